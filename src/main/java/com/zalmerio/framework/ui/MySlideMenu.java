/*
 * Slides two layouts sideways in timed steps by changing their RelativeLayout margins. It is run
 * as execute(total, step). doInBackground splits the total into steps of |step| and publishes one
 * step every 10 ms. onProgressUpdate runs on the UI thread, works out the size of each step, and
 * rollLayout applies that step to both layouts.
 */
package com.zalmerio.framework.ui;

import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.zalmerio.framework.base.MyLogger;

public class MySlideMenu extends AsyncTask<Integer, Integer, Void> {

	RelativeLayout mainLayout;
	RelativeLayout leftLayout;
	RelativeLayout rightLayout;

	public MySlideMenu(RelativeLayout mainLayout, RelativeLayout leftLayout, RelativeLayout rightLayout) {
		super();
		this.mainLayout = mainLayout;
		this.leftLayout = leftLayout;
		this.rightLayout = rightLayout;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		if (params.length != 2) {
			MyLogger.e(true, "MySlideMenu", "error, params must have 2!");
		}
		
		// This is ceiling division: a total of 100 with a step of 30 gives 3 plus 1 for the
		// remainder, so 4 steps.
		int times = (params[0] / Math.abs(params[1]));
		if (params[0]%Math.abs(params[1]) != 0) {
			times ++;
		}
		
		// Each step is published 10 ms after the previous one.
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
			MyLogger.e(true, "MySlideMenu", "error, values must have 3!");
		}
		int distance = Math.abs(values[1]) * values[2];
		
		// The last step is trimmed so the steps add up to exactly the total. For 100 and 30, steps
		// 1 to 3 move 30 each; at step 4 the distance is 120, so the step is 30 - 20 = 10. The
		// sign follows the step's sign.
		int steDistance = values[1]<0 ? ((values[0] - distance)>0 ? values[1]:-(Math.abs(values[1])-Math.abs(values[0]-distance))) : ((values[0] - distance)>0 ? values[1]:Math.abs(values[1])-Math.abs(values[0]-distance));
		rollLayout(steDistance);
	}
	
	private void rollLayout(int margin) {
		if (leftLayout != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
			lp.leftMargin += margin;
			leftLayout.setLayoutParams(lp);
		}
		if (rightLayout != null) {
			// The right layout's left margin grows and its right margin shrinks by the same
			// amount, so it shifts without changing width.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
			lp.leftMargin += margin;
			lp.rightMargin -= margin;
			rightLayout.setLayoutParams(lp);
		}
	}
}
