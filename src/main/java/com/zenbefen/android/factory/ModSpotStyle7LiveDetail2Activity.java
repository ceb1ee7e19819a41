package com.zenbefen.android.factory;

import android.os.Bundle;

import com.zenbefen.android.factory.base.BaseSimpleActivity;

/**
 * A spot's live page: the live chat of the spot of the bundle's "id"
 * (ModSpotStyle7DetailChatFragment) under the action bar, titled with the module's name.
 */
public class ModSpotStyle7LiveDetail2Activity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spot7_live_detail);
        // After a recreation the fragment manager restores the chat fragment itself. Adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.spot7_live_detail_content, ModSpotStyle7DetailChatFragment.newInstance(sign, bundle.getString("id")))
                    .commit();
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Without module data the title is left blank.
        actionBar.setTitle(module_data != null ? module_data.get("name") : "");
    }
}
