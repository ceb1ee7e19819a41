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

import java.util.HashMap;
import java.util.Map;

/**
 * The reply to a live chat message: a text box whose send posts the reply to the module's comment
 * api with the bundle's topic_id and reply_id, then closes with RESULT_OK.
 */
public class Spot4CreateCommentActivity extends BaseSimpleActivity {

    private EditText mContentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spot4_create_comment);
        mContentEt = (EditText) findViewById(R.id.spot4_create_comment_content);
        findViewById(R.id.spot4_create_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.spot_reply));
    }

    private void send() {
        String content = mContentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(Util.getString(R.string.spot_reply_empty));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", bundle.getString("topic_id", ""));
        params.put("reply_id", bundle.getString("reply_id", ""));
        params.put("content", content);
        mDataRequestUtil.request(ConfigureUtils.getUrl(api_data, "comment", params),
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isValidData(mActivity, response)) {
                            showToast(Util.getString(R.string.spot_reply_success));
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        ValidateHelper.showFailureError(mActivity, error);
                    }
                });
    }
}
