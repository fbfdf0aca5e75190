/*
 * Slides one RelativeLayout sideways in timed steps by changing its left margin. execute(total,
 * step) publishes one step every 10 ms from the background thread, and onProgressUpdate applies
 * each step on the UI thread.
 */
package com.zalmerio.framework.ui;

import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.zalmerio.framework.base.MyLogger;

public class MySlideView extends AsyncTask<Integer, Integer, Void> {

	RelativeLayout slideView;

	public MySlideView(RelativeLayout slideView) {
		super();
		this.slideView = slideView;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		if (params.length != 2) {
			MyLogger.e(true, "MySlideView", "error, params must have 2!");
		}
		
		// This is ceiling division on |step|: a total of 50 with a step of -20 gives 3 steps. A
		// negative total gives no steps at all.
		int times = (params[0] / Math.abs(params[1]));
		if (params[0]%Math.abs(params[1]) != 0) {
			times ++;
		}
		
		for (int i=0; i<times; i++) {
			publishProgress(params[0], params[1], i+1);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values.length != 3) {
			MyLogger.e(true, "MySlideView", "error, values must have 3!");
		}
		int distance = Math.abs(values[1]) * values[2];
		
		// For 50 and -20, the moves are -20 and -20, and then at step 3 the distance is 60, so the
		// last move is -(20 - 10) = -10.
		int steDistance = values[1]<0 ? ((values[0] - distance)>0 ? values[1]:-(Math.abs(values[1])-Math.abs(values[0]-distance))) : ((values[0] - distance)>0 ? values[1]:Math.abs(values[1])-Math.abs(values[0]-distance));
		rollLayout(steDistance);
	}
	
	private void rollLayout(int margin) {
		if (slideView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideView.getLayoutParams();
			// Only the left margin changes, so the view moves the full step in one direction.
			lp.leftMargin += margin;
			slideView.setLayoutParams(lp);
		}
	}
}
