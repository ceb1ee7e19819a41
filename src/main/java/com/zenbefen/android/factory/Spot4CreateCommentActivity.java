package com.zenbefen.android.factory;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The reply to a live chat message: the comment composer, whose send posts the reply to the
 * module's comment api with the bundle's topic_id and reply_id, then closes with RESULT_OK.
 */
public class Spot4CreateCommentActivity extends CommentActivity {

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.spot_reply));
    }

    @Override
    protected String getSendUrl(String content) {
        // Missing extras are sent as empty strings, never null.
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", bundle.getString("topic_id", ""));
        params.put("reply_id", bundle.getString("reply_id", ""));
        params.put("content", content);
        return ConfigureUtils.getUrl(api_data, "comment", params);
    }

    @Override
    protected void onSent() {
        showToast(Util.getString(R.string.spot_reply_success));
        // RESULT_OK tells the caller that a reply was posted.
        setResult(RESULT_OK);
    }
}
