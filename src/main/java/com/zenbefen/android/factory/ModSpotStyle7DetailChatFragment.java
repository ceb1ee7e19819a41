/*
 * Shows the comment stream of one topic as a chat list, newest at the bottom, polling for newer
 * comments every REFRESH_TIME ms while resumed in portrait. A single Handler drives the polling
 * loop and the staggered posting of comments to the danmaku via EventUtil. newInstance stores sign
 * and topic id as arguments, which getModuleData reads to load module and api config. Pull refresh
 * fetches by offset, while polls switch to last_comment_id once the newest id is known, and scroll
 * state is reported to listeners through "hasnewmessage" and "hidenewmessagesign" events. Reply
 * taps open a comment screen, or login when no token is set.
 */
package com.zenbefen.android.factory;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.Spot7DetailChatAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modspotstyle7.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;

public class ModSpotStyle7DetailChatFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

	private RecyclerViewLayout mSpot7_detail_chat_rv;
	private Spot7DetailChatAdapter spot7ChatDetailAdapter;
	private String firstNewId = null;
	private String id;
	private int stop_position;
	private ArrayList<Spot4LiveMessageBean> spot4LiveMessageList;
	private String sign;
	private static final int MSG_REFRESH = 0x00;
	private static final int MSG_DANMU = 0x01;
	/**
	 * Polling interval of 10 seconds.
	 */
	private static int REFRESH_TIME = 10 * 1000;
	/**
	 * A no-argument Handler runs its messages on the Looper of the thread that creates the
	 * fragment.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
			
			switch (msg.what) {
				case MSG_REFRESH:
					onLoadMore(mSpot7_detail_chat_rv, false);//拉取数据
					// The poll reposts itself, so it repeats every REFRESH_TIME until onPause or
					// onDestroy removes all messages.
					handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_TIME);
					break;
				case MSG_DANMU:
					// The comment arrives as a Serializable inside the message Bundle, put there
					// by the danmaku loop in onLoadMore.
					Spot4LiveMessageBean spot4LiveMessage = (Spot4LiveMessageBean) msg.getData().getSerializable("danmu");
					EventUtil.getInstance().post(sign, "DanMu_Content", spot4LiveMessage);
					break;
			}
			
			
        }
    };
	
	/**
	 * Creates the fragment with sign and topic id in its arguments; getModuleData reads them back
	 * under the same keys.
	 */
	public static final ModSpotStyle7DetailChatFragment newInstance(String sign, String id){
		ModSpotStyle7DetailChatFragment fragment = new ModSpotStyle7DetailChatFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sign",sign);
		bundle.putString("id",id);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected void getModuleData() {
		Bundle bundle = getArguments();
		if(bundle == null ){
			getActivity().finish();
		}
		this.sign = bundle.getString("sign");
		module_data = ConfigureUtils.getModuleData(sign);
		// api_data stays null when no module config exists for the sign.
		api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
		this.id = bundle.getString("id");
	}
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		// The list view and adapter are built once and reused when the view is requested again.
		if (mSpot7_detail_chat_rv == null) {
			mSpot7_detail_chat_rv = new RecyclerViewLayout(mContext);
			spot7ChatDetailAdapter = new Spot7DetailChatAdapter(mContext, sign, fdb);
			mSpot7_detail_chat_rv.setAdapter(spot7ChatDetailAdapter);
			mSpot7_detail_chat_rv.setListLoadCall(this);
			mSpot7_detail_chat_rv.setPadding(0, 0, 0, Util.dip2px(8));
			mSpot7_detail_chat_rv.setItemAnimator(new DefaultItemAnimator());
			LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
			mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			// A reversed layout puts item 0 at the bottom and starts there, so the newest message
			// sits nearest the input, as in a chat.
			mLinearLayoutManager.setReverseLayout(true);
			mSpot7_detail_chat_rv.setLayoutManager(mLinearLayoutManager);
			mSpot7_detail_chat_rv.getRecyclerview().setHasFixedSize(true);
			mSpot7_detail_chat_rv.getRecyclerview().getItemAnimator().setAddDuration(100);
			
			mSpot7_detail_chat_rv.setPullRefreshEnable(true);
			mSpot7_detail_chat_rv.setPullLoadEnable(false);

			mSpot7_detail_chat_rv.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
			setListeners();
		}
		// A View can have only one parent, so the reused list is detached from its old container
		// before being returned.
		ViewGroup parent = (ViewGroup) mSpot7_detail_chat_rv.getParent();
		if (parent != null) {
			parent.removeView(mSpot7_detail_chat_rv);
		}

		// Registered each time the view is built; onDestroy unregisters from both.
		LoginUtil.getInstance(mContext).register(this);
		EventUtil.getInstance().register(this);

		
		return mSpot7_detail_chat_rv;
	}
	
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setHide_actionBar(true);
		actionBar.setVisibility(View.GONE);
	}
	

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
		// Polling starts only in portrait, with the first fetch 100ms after resume.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(handler != null){
				handler.sendEmptyMessageDelayed(MSG_REFRESH, 100);
			}
		}
	}

	@Override
	public void onPause() {
	    super.onPause();
		if(handler != null){
			// Clears pending polls and queued danmaku messages, which also stops the
			// self-reposting loop.
			handler.removeCallbacksAndMessages(null);
		}
	}


	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private void setListeners() {
		//监听聊天区域滚动事件
		mSpot7_detail_chat_rv.getRecyclerview().setOnScrollListener(new RecyclerView.OnScrollListener() {
			boolean isSlidingToLast = false;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
					EventUtil.getInstance().post(sign, "hidenewmessagesign", true);
				}
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					stop_position = manager.findFirstCompletelyVisibleItemPosition();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (dy > 0) {
					isSlidingToLast = true;
				} else {
					isSlidingToLast = false;
				}

			}
		});
		spot7ChatDetailAdapter.setOnReplyClickListener(new Spot7DetailChatAdapter.SetOnReplyClickListener() {
			
			@Override
			public void onReplyClickLsitener(String reply_id) {
				sendReplyMsg(reply_id);
			}
		});
	}
	/**
	 * Does nothing without a topic id; otherwise either prompts login or opens the comment editor
	 * in reply mode with request code 0x70.
	 */
	private void sendReplyMsg(String reply_id) {
		
		if(id != null){
			
			Bundle bundle = new Bundle();
			bundle.putString("topic_id", id);
			bundle.putBoolean("sendComment", false);
			bundle.putString("reply_id", reply_id);
			
			if(Util.isEmpty(Variable.SETTING_USER_TOKEN)){
				CustomToast.showToast(mContext, getResources().getString(R.string.spot_live_login), 100);
				LoginUtil.getInstance(mContext).goLogin(sign, null);
			}else{
				Go2Util.startDetailActivityForResult(mContext, sign, "Spot4CreateComment", null, bundle, 0x70);
			}
			
		}
		
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		LoginUtil.getInstance(mContext).unregister(this);
		EventUtil.getInstance().unregister(this);
	}

	@Override
	public void onLoadMore(RecyclerListener recyclerLayout, final boolean isRefresh) {
		// Only pull refresh uses the current item count as offset, e.g. 40 loaded gives
		// offset=40&count=20; a poll without a known newest id asks from offset 0.
		int offset = 0;
		if(isRefresh){
			offset = spot7ChatDetailAdapter.getAdapterItemCount();
		}
		
		String url = ConfigureUtils.getUrl(api_data, "comment") + "&topic_id=" + id;
		if(isRefresh){
			url = url + "&offset=" + offset + "&count=20";
		}else{
			// Once firstNewId is known, polls ask only for comments after that id.
			if(!Util.isEmpty(firstNewId)){
				url = url + "&last_comment_id=" + firstNewId;
			}else{
				url = url + "&offset=" + offset + "&count=20";			
			}
		}
		
		final String finalUrl = url;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@TargetApi(Build.VERSION_CODES.FROYO)
			@Override
			public void successResponse(String response) {
				try {
					mSpot7_detail_chat_rv.stopRefresh();
					if (!ValidateHelper.isValidData(mContext, response, false)) {
						mSpot7_detail_chat_rv.showData(false);
						return;
					}
					spot4LiveMessageList = SpotJsonUtil.getSpot4DetailList(response);
					if (spot4LiveMessageList != null && spot4LiveMessageList.size() > 0) {
						if(isRefresh){
							spot7ChatDetailAdapter.appendData(spot4LiveMessageList);
						}else{
							if(finalUrl.contains("last_comment_id")){
								LinearLayoutManager manager = (LinearLayoutManager) mSpot7_detail_chat_rv.getRecyclerview().getLayoutManager();
								// When the user is not at the newest message, listeners are told
								// new messages exist and the list scrolls to stop_position plus
								// the count of new ones, e.g. 3 + 5 = 8.
								if (manager.findFirstCompletelyVisibleItemPosition() != 0){
									EventUtil.getInstance().post(sign, "hasnewmessage", finalUrl.contains("last_comment_id"));
									mSpot7_detail_chat_rv.getRecyclerview().scrollToPosition(stop_position + spot4LiveMessageList.size());
								}
							}
							// Element 0 is taken as the newest comment and becomes the anchor for
							// the next poll.
							firstNewId = spot4LiveMessageList.get(0).getId();
							spot7ChatDetailAdapter.appendNewData(spot4LiveMessageList);
						}
						mSpot7_detail_chat_rv.setPullLoadEnable(false);
						//处理弹幕数据
						boolean danmuopen = mSharedPreferenceService.get("danmuopen", false);
					
						// Danmaku needs both the global flag and the user's preference; each
						// comment is posted 2 seconds after the previous one, e.g. indices 0, 1, 2
						// go out at 2000, 4000 and 6000ms.
						if(Variable.HASDANMU == 1 && danmuopen){
							for(int i = 0; i < spot4LiveMessageList.size(); i++){
								Message message = new Message();
								message.what = MSG_DANMU;
								Bundle bundle = new Bundle();
								bundle.putSerializable("danmu", spot4LiveMessageList.get(i));
								message.setData(bundle);
								handler.sendMessageDelayed(message, 2*(i+1)*1000);
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs after every outcome, including the early return and any caught
					// exception, so the loading state always ends.
					mSpot7_detail_chat_rv.showData(false);
				}
				
			}
		}, null);
	}

	/**
	 * Exposes the list layout to the host.
	 */
	public RecyclerViewLayout getmSpot7_detail_chat_rv(){
		return mSpot7_detail_chat_rv;
	}
}
