/*
 * Binds a list of NoticeInfo records to list rows, building each row from scratch by notice type
 * and a JSON status string, and keeps that status in step with user taps. getView reads HasRead,
 * NeedReply and HasAttach from the status and picks a layout for types 1, 2, 5 or 6. It parses the
 * content as a JSON array of entries carrying MsgUrl, ImgUrl and related keys. Images come from
 * MyImageLoaderThread, and late arrivals are posted through updateImageHandler. Taps go to
 * updateStatus, which sets HasRead to 1 in the shared list, refreshes the rows and tells the
 * INoticeAdapter callback, and to openUrl, which loads the notice page into the hosting activity's
 * detail views.
 */
package com.ixvalia.common.models;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.media.MyImageLoaderThread;
import com.zalmerio.framework.media.MyImageLoaderThread.ImageLoadCallback;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.adapter.INoticeAdapter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeAdapter extends BaseAdapter  {

	/**
	 * Supplies the inflater, shared preferences and the detail-pane views that openUrl looks up by
	 * ID.
	 */
	private FragmentActivity activity;
	/**
	 * Held by reference: updateStatus rewrites status strings in these same NoticeInfo objects, so
	 * the caller's list sees the read state change.
	 */
	private List<NoticeInfo> list;
	/**
	 * Position last passed to updateStatus; starts at 0 and is what getCurSelectItem reads back.
	 */
	private int curSelectIndex = 0;
	/**
	 * May be null; updateStatus checks before reporting a status change.
	 */
	private INoticeAdapter iNoticeAdapter = null;
	
	public NoticeAdapter(FragmentActivity activity, List<NoticeInfo> list, INoticeAdapter iNoticeAdapter) {
		this.activity = activity;
		this.list = list;
		this.iNoticeAdapter = iNoticeAdapter;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the item at the last tapped position, or at 0 before any tap; on an empty list
	 * list.get throws.
	 */
	public Object getCurSelectItem() {
		return list.get(curSelectIndex);
	}

	/**
	 * Never reuses the recycled view: the argument is discarded and a fresh layout is inflated on
	 * every call. Any exception while building, such as a status or content string that fails to
	 * parse or an image URL with no slash, is logged. The partly built row is then returned, or an
	 * empty placeholder View if nothing was inflated yet. A type other than 1, 2, 5 or 6 leaves
	 * view null, so the title lookup at the end throws and the placeholder comes back.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		view = null;
		try {
			final NoticeInfo item = list.get(position);
			final String noticeID = item.getID();
			final String noticeTitle = item.getTitle();
			final String noticeTime = item.getTime();
			final String noticeDescription = item.getDescription();
			final String noticeContent = item.getContent();
			final int noticeType = item.getType();
			
			// Concatenating with "" turns a null status into the text "null", which is not a JSON
			// object, so parsing throws and the row falls back.
			JSONObject noticeStatus = new JSONObject("" + item.getNoticeStatus());
			
			// getInt throws when a key is missing, so all four keys must be present even though
			// HasReply is never used.
			int hasRead = noticeStatus.getInt("HasRead");
			int needReply = noticeStatus.getInt("NeedReply");
			@SuppressWarnings("unused")
			int hasReply = noticeStatus.getInt("HasReply");
			int hasAttach = noticeStatus.getInt("HasAttach");
			
			if(noticeType == 1) {
				//文本通知
				view = activity.getLayoutInflater().inflate(R.layout.notice_list_item_text, null);
				view.findViewById(R.id.progress_sending).setVisibility(View.GONE);
				view.findViewById(R.id.noticeSendStatus).setVisibility(View.GONE);
				
				// Only an unread text row gets a tap handler, and tapping it just marks the notice
				// read through updateStatus.
				if(hasRead == 1){
					view.findViewById(R.id.noticeNew).setVisibility(View.GONE);
				} else {
					view.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							updateStatus(position);
						}
					});
				}
				
				view.findViewById(R.id.noticeReply).setVisibility(View.GONE);
				if(hasAttach == 0){
					view.findViewById(R.id.noticeAttach).setVisibility(View.GONE);
				}
				
				// A blank description hides its text view instead of leaving an empty gap; every
				// layout below repeats this.
				if(MyUtils.isBlank(noticeDescription)) {
					((TextView) view.findViewById(R.id.noticeDescription)).setVisibility(View.GONE);
				} else {
					((TextView) view.findViewById(R.id.noticeDescription)).setText(noticeDescription);
				}
			} else if (noticeType == 2)  {
				//单链接通知
				view = activity.getLayoutInflater().inflate(R.layout.notice_list_item_web, null);
				// Clears any row listener; for this type, reading is recorded through the look-all
				// button or, when there is no URL, the row tap set further down.
				view.setOnClickListener(null);
				
				view.findViewById(R.id.progress_sending).setVisibility(View.GONE);
				view.findViewById(R.id.noticeSendStatus).setVisibility(View.GONE);
				
				if(hasRead == 1){
					view.findViewById(R.id.noticeNew).setVisibility(View.GONE);
				}
				
				view.findViewById(R.id.noticeReply).setVisibility(View.GONE);
				if(hasAttach == 0){
					view.findViewById(R.id.noticeAttach).setVisibility(View.GONE);
				}
				
				if(MyUtils.isBlank(noticeDescription)) {
					((TextView) view.findViewById(R.id.noticeDescription)).setVisibility(View.GONE);
				} else {
					((TextView) view.findViewById(R.id.noticeDescription)).setText(noticeDescription);
				}
				
				// Only the first element of the content array is used; an empty array makes
				// getJSONObject(0) throw and the row falls back.
				JSONArray dataArray = new JSONArray(noticeContent);
				JSONObject dataObj = dataArray.getJSONObject(0);
				String MsgTitle = noticeTitle;
				String MsgUrl = dataObj.getString("MsgUrl");
				// NeedReply of 1 is carried into openUrl, where it decides whether the reply
				// button is shown.
				final boolean canReply = (needReply == 1);
				// With a URL, tapping look-all both marks the notice read and opens it; without
				// one the button is hidden and an unread row becomes tappable instead.
				if(!MyUtils.isBlank(MsgUrl)) {	
					final String funName = item.getNoticeCategoryName();
					final String url = MsgUrl;
					final String title = MsgTitle;
					view.findViewById(R.id.noticeLookAll).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							updateStatus(position);
							openUrl(noticeID, funName, title, url, canReply);
						}
					});
				} else {
					view.findViewById(R.id.noticeLookAll).setVisibility(View.GONE);
					
					if(hasRead != 1) {
						view.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								updateStatus(position);
							}
						});
					}
				}
			} else if (noticeType == 5)  {
				//图文通知
				view = activity.getLayoutInflater().inflate(R.layout.notice_list_item_mix, null);
				view.setOnClickListener(null);
				
				view.findViewById(R.id.progress_sending).setVisibility(View.GONE);
				view.findViewById(R.id.noticeSendStatus).setVisibility(View.GONE);
				
				if(hasRead == 1){
					view.findViewById(R.id.noticeNew).setVisibility(View.GONE);
				}
				
				view.findViewById(R.id.noticeReply).setVisibility(View.GONE);
				if(hasAttach == 0){
					view.findViewById(R.id.noticeAttach).setVisibility(View.GONE);
				}
				
				if(MyUtils.isBlank(noticeDescription)) {
					((TextView) view.findViewById(R.id.noticeDescription)).setVisibility(View.GONE);
				} else {
					((TextView) view.findViewById(R.id.noticeDescription)).setText(noticeDescription);
				}
				
				JSONArray dataArray = new JSONArray(noticeContent);
				JSONObject dataObj = dataArray.getJSONObject(0);
				final ImageView noticeCover = (ImageView)view.findViewById(R.id.noticeCover);
				// The cache path keeps the last slash of ImgUrl: for an ImgUrl ending in
				// "/img/cover.jpg" the suffix is "/cover.jpg", appended to USER_DATA_NOTICE. An
				// ImgUrl with no slash gives lastIndexOf -1, substring throws, and the row falls
				// back.
				String cacheFile = Common_Define.USER_DATA_NOTICE + dataObj.getString("ImgUrl").substring(dataObj.getString("ImgUrl").lastIndexOf("/"));
				final String fullCacheFile = dataObj.getString("FullImgUrl");
				final String url = dataObj.getString("MsgUrl");
				
				// A non-null return is shown at once below, while the callback hands later loads
				// to onLoadImageFinish. The cover asks for 600 by 480, against 400 by 400 for
				// array and grid images.
				Bitmap bitmap = MyImageLoaderThread.getInstance(activity).getT(dataObj.getString("ImgUrl"), 600, 480, 
                    new ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(String uri, Bitmap bitmap, boolean isCache) {
                        	onLoadImageFinish(noticeCover, bitmap);
                        }
                        @Override
                        public void onImageLoadError(String error) {}
                    }, cacheFile);
				if(bitmap != null){
					noticeCover.setImageBitmap(bitmap);
                }
				// The full-size image URL is stored as the content description as well as captured
				// for the click handler.
				noticeCover.setContentDescription(fullCacheFile);
				noticeCover.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The local save path is USER_DATA_CACHE_NOTICE plus the full image URL's
						// last segment, slash included.
						String saveFile = fullCacheFile.substring(fullCacheFile.lastIndexOf("/"));
						saveFile = Common_Define.USER_DATA_CACHE_NOTICE + saveFile;
						Drawable drawable = noticeCover.getDrawable();
						MyImageViewHelper.showFullPicture(activity, drawable, fullCacheFile, saveFile);
						
						// Viewing the cover marks the notice read only when there is no URL;
						// otherwise reading is recorded through the look-all button.
						if (MyUtils.isBlank(url)){
							updateStatus(position);
						}
					}
				});
				
				String MsgTitle = noticeTitle;

				final boolean canReply = (needReply == 1);
				if(!MyUtils.isBlank(url)) {
					final String funName = item.getNoticeCategoryName();
					final String title = MsgTitle;
					view.findViewById(R.id.noticeLookAll).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							updateStatus(position);
							openUrl(noticeID, funName, title, url, canReply);
						}
					});
				} else {
					view.findViewById(R.id.noticeLookAll).setVisibility(View.GONE);
					
					if(hasRead != 1) {
						view.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								updateStatus(position);
							}
						});
					}
				}
			} else if (noticeType == 6)  {
				//数组通知
				boolean bHasText = false;
				// This first pass picks the layout. If any entry has a title that is neither blank
				// nor the literal text "null", each entry becomes a titled sub-row; otherwise the
				// images go in a grid. For titles "", "null" and "Menu", bHasText ends true and
				// three sub-rows are built, the first two with empty titles.
				JSONArray dataArray = new JSONArray(noticeContent);
				for(int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);
					String MsgTitle = dataObj.getString("MsgTitle");
					if(!MyUtils.isBlank(MsgTitle) && !MsgTitle.equals("null")) {
						bHasText = true;
					}
					
					// every entry must carry MsgUrl; a missing key aborts the row
					dataObj.getString("MsgUrl");
				}
				
				if(bHasText) {
					view = activity.getLayoutInflater().inflate(R.layout.notice_list_item_array, null);
					
					if(hasRead == 1){
						view.findViewById(R.id.noticeNew).setVisibility(View.GONE);
					}
					
					view.findViewById(R.id.noticeReply).setVisibility(View.GONE);
					if(hasAttach == 0){
						view.findViewById(R.id.noticeAttach).setVisibility(View.GONE);
					}
					
					if(MyUtils.isBlank(noticeDescription)) {
						((TextView) view.findViewById(R.id.noticeDescription)).setVisibility(View.GONE);
					} else {
						((TextView) view.findViewById(R.id.noticeDescription)).setText(noticeDescription);
					}
					
					// Sub-rows are appended here in array order.
					LinearLayout viewGroup = (LinearLayout) view.findViewById(R.id.noticeContent);
					
					for(int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObj = dataArray.getJSONObject(i);
						String MsgTitle = dataObj.getString("MsgTitle");
						final String title = MsgTitle;
						final String url = dataObj.getString("MsgUrl");
						final String imgUrl = dataObj.getString("ImgUrl");
						
						// Each entry gets its own inflated sub-row with a 400 by 400 thumbnail and
						// its own cache file, derived from ImgUrl the same way as the cover.
						final View v = activity.getLayoutInflater().inflate(R.layout.notice_list_item_array_sub, null);
						
						// Blank or "null" titles show as empty text, matching the test in the
						// first pass.
						if(MyUtils.isBlank(MsgTitle) || MsgTitle.equals("null")) {
							((TextView) v.findViewById(R.id.subTitle)).setText("");
						} else {
							((TextView) v.findViewById(R.id.subTitle)).setText(MsgTitle);
						}
						
						final ImageView subImage = (ImageView) v.findViewById(R.id.subImage);
						String cacheFile = Common_Define.USER_DATA_NOTICE + imgUrl.substring(imgUrl.lastIndexOf("/"));
						Bitmap bitmap = MyImageLoaderThread.getInstance(activity).getT(imgUrl, 400, 400, 
		                        new ImageLoadCallback() {
		                            @Override
		                            public void onImageLoaded(String uri, Bitmap bitmap, boolean isCache) {
		                            	onLoadImageFinish(subImage, bitmap);
		                            }
		                            @Override
		                            public void onImageLoadError(String error) {}
		                        }, cacheFile);
		                if(bitmap != null){
		                	subImage.setImageBitmap(bitmap);
		                }
						
		                // Sub-rows with a URL open it with canReply fixed to false, whatever
		                // NeedReply says. Without a URL, an unread notice instead gives the whole
		                // row a read-marking tap; the same listener may be set once per such
		                // entry.
		                if (!MyUtils.isBlank(url)) {
		                	final String funName = item.getNoticeCategoryName();
		                	v.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									updateStatus(position);
									openUrl(noticeID, funName, title, url, false);
								}
		                	});
		            	} else if (hasRead != 1) {
		            		view.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									updateStatus(position);
								}
							});
		            	}
		                
					    viewGroup.addView(v);
					}
				} else {
					// Only the first three entries have image slots; getImageView returns null for
					// the rest, which are skipped, though their ImgUrl and FullImgUrl keys are
					// still read and must exist.
					view = activity.getLayoutInflater().inflate(R.layout.notice_list_item_grid, null);
		            
		            if(hasRead == 1){
						view.findViewById(R.id.noticeNew).setVisibility(View.GONE);
					}
					
					view.findViewById(R.id.noticeReply).setVisibility(View.GONE);
					if(hasAttach == 0){
						view.findViewById(R.id.noticeAttach).setVisibility(View.GONE);
					}
					
					if(MyUtils.isBlank(noticeDescription)) {
						((TextView) view.findViewById(R.id.noticeDescription)).setVisibility(View.GONE);
					} else {
						((TextView) view.findViewById(R.id.noticeDescription)).setText(noticeDescription);
					}
					
					for(int i=0;i<dataArray.length(); i++) {
						JSONObject dataObj = dataArray.getJSONObject(i);
						String itemFullImgUrl = dataObj.getString("ImgUrl");
						final String fullImageUrl = dataObj.getString("FullImgUrl");
		            	
		            	final ImageView subImage = getImageView(view, i);
		            	if(subImage != null) {
		            		String cacheFile = Common_Define.USER_DATA_NOTICE + itemFullImgUrl.substring(itemFullImgUrl.lastIndexOf("/"));
		            		Bitmap bitmap = MyImageLoaderThread.getInstance(activity).getT(itemFullImgUrl, 400, 400, 
			                        new ImageLoadCallback() {
			                            @Override
			                            public void onImageLoaded(String uri, Bitmap bitmap, boolean isCache) {
			                            	onLoadImageFinish(subImage, bitmap);
			                            }
			                            @Override
			                            public void onImageLoadError(String error) {}
			                        }, cacheFile);
			                if(bitmap != null){
			                	subImage.setImageBitmap(bitmap);
			                }
			                subImage.setContentDescription(fullImageUrl);
			                subImage.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									String saveFile = fullImageUrl.substring(fullImageUrl.lastIndexOf("/"));
									saveFile = Common_Define.USER_DATA_CACHE_NOTICE + saveFile;
									Drawable drawable = subImage.getDrawable();
									MyImageViewHelper.showFullPicture(activity, drawable, fullImageUrl, saveFile);
									// Tile taps always mark the notice read, unlike the type 5
									// cover.
									updateStatus(position);
								}
							});
		            	}
		            	
		            	// Set inside the loop, so an unread notice with at least one entry gets a
		            	// row-level read-marking tap; an empty array leaves the row without one.
		            	if (hasRead != 1) {
		            		view.setOnClickListener(new OnClickListener(){
		            			@Override
		            			public void onClick(View v) {
		            				updateStatus(position);
		            			}
		            		});
		            	}
		            }
				}
			}
			
			// The title is built as HTML. With a category name it shows the name in brackets in a
			// highlight colour followed by the black title; otherwise it shows just the black
			// title.
			String validText = "";
			
			String funName = item.getNoticeCategoryName();
			if(MyUtils.isBlank(funName)){
				validText = "<font color='black'>" + noticeTitle + "</font> ";
			} else{
				validText = "<font color='#FF6E53'>" + "【" + item.getNoticeCategoryName() + "】 </font>";
	        	validText += "<font color='black'>" + noticeTitle + "</font> ";
			}

			((TextView) view.findViewById(R.id.noticeTitle)).setText(Html.fromHtml(validText));
			((TextView) view.findViewById(R.id.noticeTime)).setText(noticeTime);
		} catch(Exception ex){
			MyExceptionHelper.printStackTrace(ex);
			if(view == null){
				view = new View(activity);
			}
		}
		return view;
	}
	
	/**
	 * Maps index 0, 1 and 2 to the three grid image views; any other index returns null.
	 */
	private ImageView getImageView(View view, int index ) {
		ImageView v = null;
		switch (index) {
		case 0: {
			v = (ImageView)view.findViewById(R.id.imageView1);
			break;
		}
		case 1: {
			v = (ImageView)view.findViewById(R.id.imageView2);
			break;
		}
		case 2: {
			v = (ImageView)view.findViewById(R.id.imageView3);
			break;
		}
		}
		return v;
	}
	
	/**
	 * Packs the view and bitmap into a map and sends it to updateImageHandler, so the image view
	 * is touched on the handler's thread whatever thread runs the loader callback.
	 */
	public void onLoadImageFinish(ImageView imageView, Bitmap bitmap) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("ImageView", imageView);
		item.put("Bitmap", bitmap);
		Message msg = new Message();
		msg.obj = item;
		updateImageHandler.sendMessage(msg);
    }
	
	/**
	 * Created by the no-argument constructor while the adapter is constructed, so it runs on the
	 * looper of the constructing thread. Messages whose view or bitmap is null are ignored.
	 */
	private Handler updateImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if(msg.obj != null) {
		    		HashMap<String, Object> item = (HashMap<String, Object>)msg.obj;
		    		ImageView imageView = (ImageView)item.get("ImageView");
		    		Bitmap bitmap = (Bitmap)item.get("Bitmap");
		    		if(imageView != null && bitmap != null){
		    			imageView.setImageBitmap(bitmap);
		    		}
				}
			} catch(Exception ex){
				MyExceptionHelper.printStackTrace(ex);
			}
		}
	};
	
	/**
	 * Records the position as the current selection even for already-read notices. For an unread
	 * one it sets HasRead to 1 and writes the re-serialized JSON back into the list item. It then
	 * refreshes the rows, so the new marker disappears and listeners are rebuilt, and reports the
	 * notice ID and new status to the callback. A second tap finds HasRead non-zero and changes
	 * nothing else.
	 */
	private void updateStatus(int position){
		try{
			curSelectIndex = position;
			NoticeInfo item = list.get(position);
			JSONObject noticeStatus = new JSONObject(item.getNoticeStatus());
			// Any non-zero value counts as read here, while getView hides the new marker only for
			// exactly 1.
			boolean hasRead = (noticeStatus.getInt("HasRead") != 0);
			if(!hasRead){
				noticeStatus.put("HasRead", 1);
				list.get(position).setNoticeStatus(noticeStatus.toString());
				notifyDataSetChanged();
				if(iNoticeAdapter != null){
					iNoticeAdapter.updateStatus(item.getID(), noticeStatus);
				}
			}
		} catch(Exception ex){
			MyExceptionHelper.printStackTrace(ex);
        }
	}
	
	/**
	 * Appends the stored UserCode as a recvCode parameter joined with "&": for "page?id=3" and
	 * code "U1" the result is "page?id=3&recvCode=U1". It then switches the activity from list to
	 * detail pane and sets the header. It writes the ID and title into the reply fields and shows
	 * the reply button only when canReply.
	 */
	private void openUrl(String id, String funName, String title, String url, boolean canReply) {
		try{
			String validUrl = url;
			SharedPreferences mainPreferences = MyUtils.getSharedPreference(activity);
			String recvCode = mainPreferences.getString("UserCode", "");
			if(!MyUtils.isBlank(recvCode)) {
	    		validUrl = url + "&recvCode=" + recvCode;
	    	}
			
			// The web view is optional, but the other detail views are looked up without null
			// checks, so a missing one throws, is logged and leaves the steps already done in
			// place.
			WebView webView = (WebView)activity.findViewById(R.id.webView);
        	if(webView != null) {
        		webView.loadUrl(validUrl);
        	}
        	
        	// INVISIBLE keeps the list's space in the layout, unlike GONE.
        	activity.findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
        	activity.findViewById(R.id.field_detail).setVisibility(View.VISIBLE);
        	
        	// Falls back to a fixed label when the notice has no category name.
        	if(MyUtils.isBlank(funName)) {
        		((TextView)activity.findViewById(R.id.title_detail)).setText("通知");
        	} else {
        		((TextView)activity.findViewById(R.id.title_detail)).setText(funName);
        	}
        	
        	((TextView) activity.findViewById(R.id.replyID)).setText(id);
        	((TextView) activity.findViewById(R.id.replyTitle)).setText(title);
        	
        	if(canReply) {
        		activity.findViewById(R.id.btnReply).setVisibility(View.VISIBLE);
    		}else{
    			activity.findViewById(R.id.btnReply).setVisibility(View.INVISIBLE);
    		}
		}catch(Exception ex){
			MyExceptionHelper.printStackTrace(ex);
        }
	}
}
