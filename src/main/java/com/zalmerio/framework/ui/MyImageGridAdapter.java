/*
 * Extends SimpleAdapter so cells get their normal field binding and then a thumbnail loaded into
 * their picture view by a shared MyImageLoaderThread, with an optional full-size view in a dialog
 * when a cell is tapped. Each map in imageList supplies the thumbnail URL under "picture" and the
 * full image URL under "maxPic"; the grid's count comes from imageList while super.getView binds
 * from the constructor's data, so positions index both lists. Loads that finish later go through
 * onLoadImageFinish, which posts the view and bitmap to a Handler bound to the thread that created
 * the adapter. The loading spinner is shared state: the latest dialog stores it, and any finished
 * load hides it.
 */
package com.zalmerio.framework.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyImageLoaderThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyImageGridAdapter extends SimpleAdapter implements View.OnClickListener{
	private static final String TAG = ".MyImageGridAdapter";
	private static final boolean DEBUG = MyLogger.DEBUG;
	
	private List<HashMap<String, String>> imageList = null;
	
	private MyImageLoaderThread myImageLoaderThread;
	
	private boolean enableShowFullPic = false;
	
	/**
	 * Spinner of the most recently opened dialog.
	 */
	private ProgressBar hint_Loading = null;
	
	private String curFullPicUrl = "";
	
    private String cacheDir;
	
	private int thumbPicWidth = 0;
	private int thumbPicHeight = 0;
	
	private int fullPicWidth = 0;
	private int fullPicHeight = 0;
	
	/**
	 * Context the full-size dialog is built on, separate from the adapter's own context.
	 */
	private Context mDialogParent;
	
	public MyImageGridAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, Context dialogParent, String imageCacheName, String cacheDir, int thumbPicWidth,  int thumbPicHeight, int fullPicWidth, int fullPicHeight) {
		super(context, data, resource, from, to);
		mDialogParent = dialogParent;
		
	    imageList = new ArrayList<HashMap<String, String>>();
		
		// One loader instance shared through getInstance.
		myImageLoaderThread = MyImageLoaderThread.getInstance(context);
		this.cacheDir = cacheDir;
		
		this.thumbPicWidth = thumbPicWidth;
		this.thumbPicHeight = thumbPicHeight;
		
		this.fullPicWidth = fullPicWidth;
		this.fullPicHeight = fullPicHeight;
	}
	
	public void setImageList(List<HashMap<String, String>> list) {
		// A null or empty list is ignored and the previous images remain; the grid is not notified
		// here, so the caller refreshes it.
		if(list == null || list.size() <= 0){
			return;
		}
		imageList.clear();
		imageList.addAll(list);
	}
	
	public void enableShowFullScreen(boolean _enable){
		enableShowFullPic = _enable;
	}
	
	@Override
	public int getCount() {
		return imageList != null ? imageList.size() : 10;
	}
	
	@Override
	public Object getItem(int position) {
		return imageList != null ? imageList.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}	
	
	private String getThumbUrl(int position){
		String thumbUrl = null;
		// Out-of-range positions return null, which skips the thumbnail load.
		if (imageList != null && position >= 0 && position < imageList.size()) {
			thumbUrl = imageList.get(position).get("picture");
		}
		return thumbUrl;
	}
	
	private String getImageUrl(int position){
		String imageUrl = null;
		if (imageList != null && position >= 0 && position < imageList.size()) {
			imageUrl = imageList.get(position).get("maxPic");
		}
		return imageUrl;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// The superclass binds the from/to fields first; the picture view is then handled here.
		final View myView = super.getView(position, convertView, parent);
		
		final ImageView image = (ImageView)myView.findViewById(R.id.picture);
		// Layouts without a picture view get only the default binding.
		if(image != null){
			
			String thumbUrl = getThumbUrl(position);
			if(DEBUG){
				Log.d(TAG, "("+position+")thumbUrl="+thumbUrl);
			}
			Bitmap bitmap = null;
			// A recycled cell is now bound to this URL; a late load for its earlier URL is dropped
			image.setTag(thumbUrl);
			if(!TextUtils.isEmpty(thumbUrl)){
				try {
					// A non-null return is shown at once; otherwise the image arrives through the
					// callback.
					bitmap = myImageLoaderThread.get(thumbUrl, thumbPicWidth, thumbPicHeight, new MyImageLoaderThread.ImageLoadCallback() {

						@Override
						public void onImageLoaded(String url, Bitmap bitmap,
								boolean fromCache) {
							if(url.equals(image.getTag())){
								onLoadImageFinish(image, bitmap);
							}
						}

						@Override
						public void onImageLoadError(String message) {
							// Errors are only logged, so the cell stays blank.
							MyLogger.e(true, TAG, "onImageLoadError, message=" + message);
						}
					}, cacheDir);
				} catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
				}
			}
			
			// null clears a recycled cell's previous thumbnail until this one loads
			image.setImageBitmap(bitmap);
			
			if(enableShowFullPic){
				String imageURL = getImageUrl(position);
				// The content description carries the full-size URL to onClick, which reads it
				// back.
				image.setContentDescription(imageURL);
				image.setOnClickListener(this);
			}
		}
		return myView;
	}
	
	public void onLoadImageFinish(ImageView imageView, Bitmap bitmap) {
		
		// The keys must match the ones read in handleMessage.
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("ImageView", imageView);
		item.put("Bitmap", bitmap);
		
		Message updatePic = new Message();
		updatePic.obj = item;
		// Sent through the handler so the image view is updated on the handler's thread rather
		// than the caller's.
		updateImageHandler.sendMessage(updatePic);
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler updateImageHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			try {
				if(msg.obj != null){
					
					HashMap<String, Object> item = (HashMap<String, Object>)msg.obj;
					ImageView imageView = (ImageView)item.get("ImageView");
					Bitmap bitmap = (Bitmap)item.get("Bitmap");
					
					// A null bitmap leaves the current image unchanged, but the spinner is still
					// hidden.
					if(imageView != null && bitmap != null){
						imageView.setImageBitmap(bitmap);
					}
					
					// 加载完成后，就隐藏等待框
					if(hint_Loading != null){
						hint_Loading.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
			
			
		}; 
	};

	@Override
	public void onClick(View v) {
		
		ImageView imageView = (ImageView)v;  
        // Concatenating with an empty string turns a null description into the text "null" instead
        // of failing.
        curFullPicUrl = "" + imageView.getContentDescription();
          
        final AlertDialog dialog = new AlertDialog.Builder(mDialogParent).create();  
        // The dialog is shown before its window content is replaced with the photo layout.
        dialog.show();  
        
        Window window = dialog.getWindow();   
        
        window.setContentView(R.layout.dialog_photo_no_title);
        final ImageView img = (ImageView) window.findViewById(R.id.imageView);
        
        final TextView hint_error = ((TextView) window.findViewById(R.id.hint_error));
        hint_error.setVisibility(View.INVISIBLE);
        
        hint_Loading = ((ProgressBar) window.findViewById(R.id.hint_loading));
        // The spinner stays visible until a load completes or reports an error.
        hint_Loading.setVisibility(View.VISIBLE);
      
        Bitmap bitmap = null;
        try {
        	bitmap = myImageLoaderThread.get(curFullPicUrl, fullPicWidth, fullPicHeight, new MyImageLoaderThread.ImageLoadCallback() {
				
				@Override
				public void onImageLoaded(String url, Bitmap bitmap, boolean fromCache) {
					// No tag check here, unlike thumbnails, since each dialog has its own image
					// view.
					onLoadImageFinish(img, bitmap);
				}

				@Override
				public void onImageLoadError(String message) {
					MyLogger.e(true, TAG, "onImageLoadError, message=" + message);
					if(hint_Loading != null){
						hint_Loading.setVisibility(View.INVISIBLE);
					}
					// The error message is shown in the dialog in place of the image.
					hint_error.setText(message);
					hint_error.setVisibility(View.VISIBLE);
				}
			}, cacheDir);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
        if(bitmap != null){
        	img.setImageBitmap(bitmap);
        }
      
        View dialogView = window.findViewById(R.id.dialogView);
        // Tapping anywhere on the dialog's layout closes it.
        dialogView.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View paramView) {  
                dialog.cancel();  
            }  
        });  
          
        return;  
	}


}
