/*
 * Builds a contribution list screen: a paged list topped by two header grids (modules and tags),
 * plus a floating copy of the tag grid laid over the list once it is scrolled down. The view tree
 * is built once, on the first getContentView call, and that build immediately fires three
 * requests: the module list, the tag list and the first page of contributions. The floating grid
 * and the tag header grid share one adapter, so one tag load fills both. The first contribution
 * page is cached in the database keyed by its URL and shown before the network answer on a first
 * load. A bus event with this module's sign triggers a fresh reload.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.ContributeStyle4Adapter;
import com.zenbefen.android.factory.adapter.ContributeThemeAdapter;
import com.zenbefen.android.factory.adapter.ContributeTopModuleAdapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.ContributeModuleBean;
import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;

/**
 * 投稿列表(全部)
 */
public class ModContributeStyle4AllFragment extends BaseSimpleFragment implements DataLoadListener  {

    /**
     * Root container; the floating layout and the list are both added to it at index 0, so the
     * list ends up behind the floating layout.
     */
    private RelativeLayout mContributeLayout;
    private ListViewLayout mContributeList; //投稿的列表
    private ContributeStyle4Adapter adapter;
    private View headerview,mFloatLayout;
    private TextView contribute_hot_title,header_topic_title,header_tag_title;
    private NoScrollGridView tag_grid,header_topic_grid,header_tag_grid;
    private ContributeTopModuleAdapter moduleAdapter;
    private ContributeThemeAdapter themeAdapter;
    private String sortId;
    /**
     * Filled by loadTab with the parsed tags; stays null until a valid tag response arrives.
     */
    public ArrayList<ContributeTagBean> tagList;
    private View topicHeaderView;

    @Override
    protected View getContentView(LayoutInflater inflater) {

        // The view tree and the event-bus registration happen only once; later calls reuse the
        // same view, so registration is not repeated.
        if(mContentView == null){
            mContributeLayout = new RelativeLayout(mContext);
            mContributeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            initView();
            mContentView = mContributeLayout;
            EventUtil.getInstance().register(this);
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }


    private void initView() {

        // One adapter serves both the floating tag grid and the tag header grid, keeping the two
        // in step.
        themeAdapter = new ContributeThemeAdapter(mContext,sign);
        mFloatLayout = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_list_floatlayout, null);
        mFloatLayout.setVisibility(View.GONE);
        contribute_hot_title = (TextView) mFloatLayout.findViewById(R.id.contribute_hot_title);
        tag_grid = (NoScrollGridView) mFloatLayout.findViewById(R.id.contribute_header_topic_grid);
        tag_grid.setAdapter(themeAdapter);

        // Added at index 0 now; the list added below at index 0 pushes this layout to index 1, so
        // it draws on top of the list.
        mContributeLayout.addView(mFloatLayout,0);


        mContributeList = new ListViewLayout(mContext, null,0,0);
        mContributeList.setListLoadCall(this);
        adapter = new ContributeStyle4Adapter(mContext,module_data.get("uniqueid"));
        mContributeList.setAdapter(adapter);
        mContributeList.setEmptyText("无发布数据");
        mContributeList.setEmptyTextColor("#999999");
        mContributeList.setEmptyHeadImage(R.drawable.default_null_icon);
        // Pull-to-load starts off and is turned on only after a page of at least 10 items arrives.
        mContributeList.getListView().setPullLoadEnable(false);
        mContributeList.getListView().setDividerHeight(0);
        mContributeLayout.addView(mContributeList,0);

        headerview = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_headerlayout, null);
        header_topic_grid = (NoScrollGridView) headerview.findViewById(R.id.contribute_header_topic_grid);
        header_topic_title= (TextView) headerview.findViewById(R.id.contribute_header_topic_title);
        moduleAdapter = new ContributeTopModuleAdapter(mContext,sign);
        header_topic_grid.setAdapter(moduleAdapter);
        mContributeList.getListView().addHeaderView(headerview);

        // Inflated through the host activity, so the fragment must be attached when the views are
        // built.
        topicHeaderView = getActivity().getLayoutInflater().inflate(R.layout.contribute_style4_topic_layout, null);
        header_tag_title = (TextView) topicHeaderView.findViewById(R.id.contribute_hot_title2);
        header_tag_grid = (NoScrollGridView) topicHeaderView.findViewById(R.id.contribute_header_topic_grid2);
        header_tag_grid.setAdapter(themeAdapter);
        mContributeList.getListView().addHeaderView(topicHeaderView);


        // Titles and the scroll listener need the views created above; the three loads come last
        // and run independently of each other.
        initDefaultData2View();
        setListener();
        getSortList();
        loadTab();
        onLoadMore(mContributeList, true);
    }
    private void setListener(){
        mContributeList.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts header rows too, so the float appears only once the
                // headers have scrolled away: at position 2 it stays hidden, at 3 it shows.
                if (firstVisibleItem >= 3) {
                    mFloatLayout.setVisibility(View.VISIBLE);
                }else {
                    mFloatLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initDefaultData2View() {
        try {
            // The configured value is split on commas: the first part titles the module grid, the
            // second titles both tag grids. A value with no comma makes titlearr[1] throw, and the
            // catch below then resets all three titles, including the one already set.
            String[] titlearr = ConfigureUtils.getMultiValue(module_data,"attrs/contributeModuleViewTitle","龙城圈,热门话题").split(",");
            header_topic_title.setText(titlearr[0]);
            contribute_hot_title.setText(titlearr[1]);
            header_tag_title.setText(titlearr[1]);
        }catch (Exception e){
            header_topic_title.setText("龙城圈");
            contribute_hot_title.setText("热门话题");
            header_tag_title.setText("热门话题");
        }
    }

    /**
     * 获取模块列表
     */
    private void getSortList() {
        String url = ConfigureUtils.getUrl(api_data, "contribute_top_module");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {

                // An invalid response removes the module header entirely; a valid but empty list
                // leaves the header in place with an empty grid.
                if(!ValidateHelper.isValidData(mActivity, result)){
                    if(headerview != null) {
                        mContributeList.getListView().removeHeaderView(headerview);
                    }
                    return;
                }
                ArrayList<ContributeModuleBean> list = ContributeJsonUtil.getModuleList(result);
                if (list == null || list.size() == 0) {
                    return;
                }
                moduleAdapter.appendData(list);

                // Once the header grid has content, the list is told to ignore its empty state
                // before being shown.
                mContributeList.setIsIgnoreEmpty(true);
                mContributeList.showData(true);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorCode) {
                ValidateHelper.showFailureError(mActivity, errorCode);
            }
        });
    }

    public void loadTab() {

      // Final because the callback below also uses the URL as the key for saving the raw response.
      final String  url = ConfigureUtils.getUrl(api_data, "contribute_column");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                try{
                    // The raw response is saved before parsing, so it is stored even when it holds
                    // no tags.
                    if (ValidateHelper.isValidData(mActivity, result,false)) {
                        //Set to DB
                        Util.save(fdb, DBListBean.class, result,url);
                        tagList = ContributeJsonUtil.getSubmitTag(result);
                       if(tagList == null || tagList.size() == 0){
                          return ;
                       }
                        // Appending to the shared adapter fills both the floating grid and the tag
                        // header grid.
                        themeAdapter.appendData(tagList);
                        mContributeList.setIsIgnoreEmpty(true);
                        mContributeList.showData(true);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }, null);
    }


    @Override
    public void onLoadMore(final DataListView xListLayout,final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter != null) {
            // Refresh always requests offset 0; load-more uses the current item count, so with 20
            // items loaded the URL ends in "&offset=20".
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getCount();
            }
            String params = "";
            // The full URL doubles as the cache key, and because refresh always uses offset 0,
            // only first-page responses share one key.
            final String url = ConfigureUtils.getUrl(api_data, "contribute_show") + "&offset=" + offset + params;

            //从数据库中先读取
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {

                DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
                if (dbListBean != null) {
                    ArrayList<ContributeBean> list = ContributeJsonUtil.getSubmitList(dbListBean.getData());
                    if (list != null && list.size() != 0) {
                        adapter.clearData();
                        // The progress height is 60 scaled by screen density; at a density of 2.0
                        // that is 120 pixels.
                        xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                        xListLayout.setRefreshTime(dbListBean.getSave_time());
                        adapter.appendData(list);
                        xListLayout.showData(false);
                    }
                }
            }

            // When the layout reports itself as local, no network request is made and only cached
            // data, if any, is shown.
            if (!xListLayout.isLocal()) {
                mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String result) {
                      try {
                          try {
                              // On an invalid response, a refresh clears the old rows, while a
                              // load-more shows a "no more data" toast and stops further paging.
                              if (!ValidateHelper.isValidData(mActivity, result)) {
                                  if (isRefresh) {
                                      adapter.clearData();
                                  }
                                  if(!isRefresh){
                                      CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                                      xListLayout.setPullLoadEnable(false);
                                  }
                                  return;
                              }
                              // Only refresh responses are cached, matching the offset 0 key that
                              // the cache lookup above uses.
                              if (isRefresh) {
                                  // insert into DB
                                  Util.save(fdb, DBListBean.class, result, url);
                              }
                              //get adapter data
                              ArrayList<ContributeBean> list =ContributeJsonUtil.getSubmitList(result);
                              if(list.size() == 0){
                                  if (isRefresh) {
                                      adapter.clearData();
                                  }
                                  if(!isRefresh){
                                      CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                                  }
                              }else{
                                  // Old rows are cleared only when new ones are ready, so a
                                  // refresh with data swaps the content in a single step.
                                  if (isRefresh) {
                                      adapter.clearData();
                                      xListLayout.updateRefreshTime();
                                  }
                                  adapter.appendData(list);
                              }
                              // Fewer than 10 rows is taken as the last page: a page of 7 disables
                              // pull-to-load, a page of 10 keeps it on.
                              xListLayout.setPullLoadEnable(list.size() >= 10);
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                          // The finally block also runs after the early return above and after
                          // caught exceptions, so every successful response ends with showData.
                          return;
                      }finally {

                          // If either header grid holds items, the empty state is suppressed so
                          // the headers stay visible even when no contributions came back.
                          if(moduleAdapter.getCount()>0 || themeAdapter.getCount()>0){
                              mContributeList.setIsIgnoreEmpty(true);
                          }
                          //showData
                          xListLayout.showData(true);
                      }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String errorCode) {
                        // A failed request switches the layout to its failure state and leaves any
                        // rows already shown in the adapter.
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity, errorCode);
                    }
                });
            }
        }
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Only an event matching this module's sign with the key "refrshList" and the string
        // payload "success" triggers a reload from offset 0.
        if(EventUtil.isEvent(event,sign,"refrshList")){
            if(event.object instanceof String && TextUtils.equals((String) event.object,"success")){
                onLoadMore(mContributeList, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made when the view was first built.
        EventUtil.getInstance().unregister(this);
    }
}
