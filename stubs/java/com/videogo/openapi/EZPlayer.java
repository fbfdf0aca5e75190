/*
 * Stand-in for the camera cloud SDK's com.videogo.openapi.EZPlayer (a device: a plain stand-in
 * that shows no video): startRealPlay tells the handler that play starts (what 100) and succeeds
 * (what 102, arg1/arg2 = the stand-in camera's 1920x1080 picture); stopRealPlay stops, dropping
 * those messages if they are still queued; release also lets go of the handler.
 */
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

public class EZPlayer {
	private static final int MSG_REALPLAY_PLAY_START = 100;
	private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
	private static final int WIDTH = 1920;
	private static final int HEIGHT = 1080;

	private final String cameraId;
	private Handler handler;
	/** Kept for the video; this stand-in draws nothing on it. */
	private SurfaceHolder surfaceHolder;
	private boolean playing;

	EZPlayer(String cameraId) {
		this.cameraId = cameraId;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setSurfaceHold(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	/** False without a handler to report to. */
	public boolean startRealPlay() {
		if (handler == null) {
			return false;
		}
		playing = true;
		handler.sendEmptyMessage(MSG_REALPLAY_PLAY_START);
		handler.sendMessage(handler.obtainMessage(MSG_REALPLAY_PLAY_SUCCESS, WIDTH, HEIGHT, cameraId));
		return true;
	}

	public boolean stopRealPlay() {
		if (handler != null) {
			handler.removeMessages(MSG_REALPLAY_PLAY_START);
			handler.removeMessages(MSG_REALPLAY_PLAY_SUCCESS);
		}
		boolean was = playing;
		playing = false;
		return was;
	}

	/** Stops and lets go of the handler; the player is not used again. */
	public void release() {
		stopRealPlay();
		handler = null;
	}
}
