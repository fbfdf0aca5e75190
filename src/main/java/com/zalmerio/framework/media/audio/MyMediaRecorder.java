package com.zalmerio.framework.media.audio;

import android.media.MediaRecorder;

import com.zalmerio.framework.base.MyExceptionHelper;

import java.io.File;

/**
 * Records the microphone to an AAC file (hold-to-talk).
 */
public class MyMediaRecorder {

	/** Returns the running recorder, or null when recording could not start. */
	public static MediaRecorder startRecord_AAC(String path) {
		MediaRecorder recorder = new MediaRecorder();
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			return recorder;
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
			recorder.release();
			return null;
		}
	}

	public static void stopRecord(MediaRecorder recorder) {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (Exception e) {
			// stop() throws when nothing has been recorded yet
			MyExceptionHelper.printStackTrace(e);
		} finally {
			recorder.release();
		}
	}
}
