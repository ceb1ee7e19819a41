/*
 * The SMS share platform. It stands in for no outside service: it hands the text to Android's own
 * messaging app through the sms intent, and lives here beside the stand-ins whose BaseShare it
 * shares. Handing the text over counts as a share; no app to take it is a failure.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenbefen.android.factory.R;

public class SMS extends BaseShare {

    public SMS(Activity activity) {
        super(activity);
    }

    @Override
    protected int getNameRes() {
        return R.string.share_sms;
    }

    @Override
    public int getIcon() {
        return R.drawable.share_icon_sms;
    }

    @Override
    public void send(Bundle bundle) {
        mShareListener.startShare();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", ShareUtils.getContent(mActivity, bundle.getString("title"),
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
