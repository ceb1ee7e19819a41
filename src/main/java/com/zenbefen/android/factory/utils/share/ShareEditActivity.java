/*
 * Shows an editable share screen built from the intent's bundle and from the platform ShareUtils
 * holds. onCreate prefills the text through ShareUtils.getContent, shows the decoded thumbnail if
 * there is one, and wires the cancel and send buttons. Send writes the edited text back into the
 * same bundle before handing it to the platform.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.utils.IShare;

/**
 * The edit screen of a share (the bundle in the extra "extra"): the title, and the text to share
 * (content, link and client name), editable, which is sent through the platform being shared
 * with (ShareUtils.getIShare()).
 */
public class ShareEditActivity extends Activity {

    private Bundle bundle;
    private IShare iShare;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_edit);
        // The starter must put the bundle under "extra"; if it is absent, the getString calls
        // below fail on null.
        bundle = getIntent().getBundleExtra("extra");
        // The platform comes from ShareUtils' static state, so it must be set before this screen
        // starts.
        iShare = ShareUtils.getIShare();

        String title = bundle.getString("title");
        ((TextView) findViewById(R.id.share_edit_platform)).setText(getString(R.string.share_to, iShare.getName()));
        ((TextView) findViewById(R.id.share_edit_title)).setText(title);
        contentEdit = (EditText) findViewById(R.id.share_edit_content);
        contentEdit.setText(ShareUtils.getContent(this, title, bundle.getString("content"),
                bundle.getString("content_url")));
        // Puts the cursor after the prefilled text.
        contentEdit.setSelection(contentEdit.length());

        Bitmap bitmap = ShareUtils.getBitmapByByte(bundle.getByteArray("bitmap"));
        // When no bitmap is decoded, the thumbnail keeps the visibility the layout gives it.
        if (bitmap != null) {
            ImageView thumb = (ImageView) findViewById(R.id.share_edit_thumb);
            thumb.setImageBitmap(bitmap);
            thumb.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.share_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_edit_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites "content" with the user's text; title, content_url and the bitmap
                // bytes pass through unchanged.
                bundle.putString("content", contentEdit.getText().toString());
                iShare.send(bundle);
                // The screen closes right after send; the outcome is reported to the platform's
                // share listener, not here.
                finish();
            }
        });
    }
}
