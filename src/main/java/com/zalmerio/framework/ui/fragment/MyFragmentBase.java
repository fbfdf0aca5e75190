/*
 * A support-library Fragment base that carries a tag and a numeric ID, which MyFragmentManager
 * uses to find and remove fragments. It also applies loaded bitmaps to ImageViews by posting them
 * through a Handler. onLoadImageFinish packs the view and bitmap into a map under the keys
 * "ImageView" and "Bitmap", and updateImageHandler unpacks that map and sets the bitmap.
 */
package com.zalmerio.framework.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.zalmerio.framework.base.MyExceptionHelper;

import java.util.HashMap;

public class MyFragmentBase extends Fragment {

	/**
	 * Default tag and ID. MyFragmentManager matches fragments by these values, so two fragments
	 * left at the defaults look alike to its lookups.
	 */
	protected String					TAG 			= ".MyFragmentBase";
	protected int 						FRAG_ID 		= 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public String getFragTag()
	{
		return TAG;
	}
	
	public int getFragID()
	{
		return FRAG_ID;
	}
	
	public void onLoadImageFinish(ImageView imageview,Bitmap bitmap)
	{
		HashMap<String, Object> keyVal = new HashMap<String, Object>();
		keyVal.put("ImageView", imageview);
		keyVal.put("Bitmap", bitmap);
		
		// Sending a Message instead of setting the bitmap here moves the view update onto the
		// thread of the Handler's Looper.
		Message updatePic = new Message();
		updatePic.obj = keyVal;
		updateImageHandler.sendMessage(updatePic);
	}
	
	/**
	 * new Handler() binds to the Looper of the thread that constructs the fragment, so
	 * handleMessage runs there whichever thread called onLoadImageFinish.
	 */
	private Handler updateImageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				if(msg.obj != null)
				{
					@SuppressWarnings("unchecked")
					HashMap<String, Object> hashMap	= (HashMap<String, Object>)msg.obj;
					ImageView imageview 			= (ImageView) hashMap.get("ImageView");
					Bitmap bitmap 					= (Bitmap) hashMap.get("Bitmap");
					// A missing entry leaves the view unchanged; a cast failure is caught below
					// and only printed.
					if(imageview != null && bitmap != null)
					{
						imageview.setImageBitmap(bitmap);
					}
				}
			}
			catch(Exception e)
			{
				MyExceptionHelper.printStackTrace(e);
			}
		}	
	};
}
