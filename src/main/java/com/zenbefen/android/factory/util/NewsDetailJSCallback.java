package com.zenbefen.android.factory.util;

/**
 * 详情 js 回调接口
 */
public interface NewsDetailJSCallback {

    /**
     * js 调用原生打开APP
     */
    boolean openApp(String schemeUrl, String package_name, String url);

    /**
     * js 调用原生打开图集
     */
    void openImageUrl(String current_url);

    /**
     * js 调用原生打开所有图集
     */
    void openImageUrls(String image_urls);

    /**
     * js 调用原生打开音频
     */
    void openAudioUrl(String audio_url);

    /**
     * js 调用原生打开视频
     */
    void openVideoUrl(String video_url);

    /**
     * js 调用原生跳转到评论列表
     */
    void goToCommentList();

    /**
     * js 调用原生分享
     */
    void goToShare(String url);

    /**
     * js 调用原生链接跳转
     */
    void goToLink(String url);

    /**
     * js 调用原生打开打赏
     */
    void goToReward();

    /**
     * js 调用原生加载更多新闻
     */
    void goToMoreNews();

}
