/*
 * Callbacks through which MyVideoPlayer reports playback start and buffering percent to a screen,
 * plus a pause callback.
 */
package com.zalmerio.framework.media.video;

public interface IVideoPlayer {

    /**
     * 开始播放
     */
    public void onVideoPlay();

    /**
     * 播放暂停
     */
    public void onVideoPause();

    /**
     * 缓冲更新
     *
     * @param percent 0~100
     */
    public void onVideoBufferingUpdate(int percent);

}
