/*
 * Collects a comment and posts it. The send button runs send, which rejects blank text, builds the
 * address with getSendUrl from the text and the screen's bundle, and requests it through the
 * inherited request helper. A response goes on to onSent and then finish only if ValidateHelper
 * accepts it, so a rejected or failed post leaves the screen open with the typed text. getSendUrl
 * and onSent are protected, so a subclass can change the address or the after-send step.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.library.EventUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The comment composer that Go2Util.goToComment opens: a text box whose send posts the comment
 * on the bundle's content to the global comment api, then tells the module's screens
 * ("comment_action_comment", "success") and closes.
 */
public class CommentActivity extends BaseSimpleActivity {

    private EditText mContentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_edit);
        mContentEt = (EditText) findViewById(R.id.comment_edit_content);
        findViewById(R.id.comment_edit_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.comment_edit_title));
    }

    private void send() {
        // Trimmed first, so text of only spaces or line breaks counts as empty and never reaches
        // the server.
        String content = mContentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(Util.getString(R.string.comment_edit_empty));
            return;
        }
        // The request runs asynchronously and the listeners below fire later, so nothing after
        // this call may assume the comment was sent.
        mDataRequestUtil.request(getSendUrl(content), new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(mActivity, response)) {
                    // onSent runs before finish, so its toast and event go out while the activity
                    // is still alive.
                    onSent();
                    finish();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On failure the screen stays open and keeps the typed text, so the user can press
                // send again.
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /** The address that posts the comment: the global comment api with the bundle's ids. */
    protected String getSendUrl(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        // Each bundle value falls back to an empty string, so a missing id goes into the map as an
        // empty value instead of null.
        params.put("cid", bundle.getString("content_id", ""));
        params.put("column_id", bundle.getString("column_id", ""));
        params.put("content_title", bundle.getString("content_title", ""));
        params.put("app_uniqueid", bundle.getString("app_uniqueid", ""));
        params.put("mod_uniqueid", bundle.getString("mod_uniqueid", ""));
        return ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/create_comment", params);
    }

    /** Told of a comment sent, before the screen closes. */
    protected void onSent() {
        showToast(Util.getString(R.string.comment_edit_success));
        EventUtil.getInstance().post(sign, "comment_action_comment", "success");
    }
}
