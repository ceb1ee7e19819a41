/*
 * Requests the video once the content view is set, and again on each tap of the failure view. load
 * shows the loading view and sends the request. An invalid answer, an empty list or a network
 * error all end in showFailure, while the first parsed video goes to show. show hands the video,
 * the id and sign to the player fragment and turns off the screen's own action bar.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.VodDetailsTypeTwoVideoFragment;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;

import java.util.List;

/**
 * The page of a video on demand (link "vod?id=N#VodDetailsTypeTwoPlayer"): loads the video of
 * the bundle's id from the module's detail api and shows it in VodDetailsTypeTwoVideoFragment,
 * which draws its own action bar. A failed load shows the failure view, whose tap loads again.
 */
public class VodDetailsTypeTwoPlayerActivity extends BaseSimpleActivity {

    /**
     * Read once in onCreate and reused by every retry.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_details_player);
        initBaseViews();
        id = bundle.getString("id");
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
    }

    private void load() {
        mRequestLayout.setVisibility(View.VISIBLE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        mDataRequestUtil.request(ConfigureUtils.getUrl(api_data, "vod_detail") + "&id=" + id,
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        List<VodBean> vods = ValidateHelper.isValidData(mActivity, response)
                                ? VodJsonParse.getVodDetailList(response) : null;
                        // Only the first video of the list is shown, and any others are ignored.
                        if (vods == null || vods.isEmpty()) {
                            showFailure();
                        } else {
                            show(vods.get(0));
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        showFailure();
                        ValidateHelper.showFailureError(mActivity, error);
                    }
                });
    }

    private void showFailure() {
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.VISIBLE);
    }

    /** The fragment takes the place of the screen's own action bar. */
    private void show(VodBean bean) {
        mRequestLayout.setVisibility(View.GONE);
        // Turned off only once a video is ready, so the action bar stays during loading and
        // failure.
        enabledActionBar(false);
        // Each successful load puts in a new fragment, and replace swaps out any earlier one in
        // vod_player_content.
        VodDetailsTypeTwoVideoFragment fragment = new VodDetailsTypeTwoVideoFragment(id, bean);
        Bundle arguments = new Bundle();
        arguments.putString("sign", sign);
        fragment.setArguments(arguments);
        // commitAllowingStateLoss lets the transaction run without throwing when the answer
        // arrives after the activity has saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.vod_player_content, fragment)
                .commitAllowingStateLoss();
    }
}
