package com.ixvalia.common.adapter;

import android.media.MediaPlayer;

public interface IChatDetailAdapter {
	void onMediaStop(int msgIndex, MediaPlayer mediaPlayer);
	void onMediaPlay(int msgIndex, String filePath, String format
			, MediaPlayer.OnErrorListener errorListener, MediaPlayer.OnInfoListener infoListener
			, MediaPlayer.OnCompletionListener completionListener);
}
