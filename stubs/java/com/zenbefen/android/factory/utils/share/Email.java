/*
 * The email share platform. It stands in for no outside service: it hands the title and the text
 * to Android's own mail app through the mailto intent, and lives here beside the stand-ins whose
 * BaseShare it shares. Handing them over counts as a share; no app to take them is a failure.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenbefen.android.factory.R;

public class Email extends BaseShare {

    public Email(Activity activity) {
        super(activity);
    }

    @Override
    protected int getNameRes() {
        return R.string.share_email;
    }

    @Override
    public int getIcon() {
        return R.drawable.share_icon_email;
    }

    @Override
    public void send(Bundle bundle) {
        mShareListener.startShare();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("title"));
        intent.putExtra(Intent.EXTRA_TEXT, ShareUtils.getContent(mActivity, bundle.getString("title"),
                bundle.getString("content"), bundle.getString("content_url")));
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mShareListener.shareFail();
            return;
        }
        mShareListener.shareSuccess();
    }
}
