/*
 * Adapter that turns a list of ChatDetailInfo records into chat rows for one conversation. getView
 * inflates a fresh layout per row, chosen by msgType (-1 time mark, 1 text, 2 web link, 3 audio, 4
 * image, 5 multi-item article) and by whether the sender equals curUserID. Head and message images
 * are kept in a 10-entry LRU keyed by URL; evicted drawables are detached in onItemRemove. Images
 * finishing in the loader's callback go through onLoadImageFinish to updateImageHandler, which
 * sets them on the row's ImageView. Audio playback is delegated to IChatDetailAdapter, with one
 * static MediaPlayer and one animated row tracked at a time, and link rows open a web view through
 * openUrl.
 */
package com.ixvalia.common.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.zalmerio.chat.ChatDetailInfo;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyImageLoaderThread;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyLRUCache;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.SmileUtils;
import com.ixvalia.common.ui.WebViewFragment;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息详情适配器，显示指定用户的消息记录
 *
 */
public class ChatDetailAdapter extends BaseAdapter implements MyLRUCache.RemoveItemCallback {
	private static final String TAG = ".ChatDetailAdapter";
	private static final boolean DEBUG = MyLogger.DEBUG;	    
	private FragmentActivity activity = null;
	/**
	 * Compared with each row's sender ID to pick the "mine" layout (with sending spinner) or the
	 * "other" layout (with optional sender name).
	 */
	private String curUserID = "";
	/**
	 * Only the values 10 and 7 make rows from other senders show the sender's name; any other
	 * value hides it.
	 */
	private int curChatUserType = 1;
	private List<ChatDetailInfo> dataList = null;
	private IChatDetailAdapter iChatDetailAdapter = null;
	/**
	 * Static, so every adapter instance reads the same player; only saveMediaPlayer sets it, and
	 * an audio click passes it to onMediaStop before starting a new clip.
	 */
	private static MediaPlayer mediaPlayer = null;
	/**
	 * The voice icon currently animating; the next audio click resets its image before animating a
	 * new one.
	 */
	private ImageView curAudioImage = null;
	/**
	 * Animation of the playing clip, kept so the next audio click can stop it; the media listeners
	 * clear it when playback ends or fails.
	 */
	private AnimationDrawable curAudioAnim = null;
	/**
	 * Shared by head images and message images, so a head URL and an image URL compete for the
	 * same 10 slots.
	 */
	private MyLRUCache<String, Object> imageCache = null;		
	/**
	 * 
	 * @param activity
	 * @param dataList 数据列表
	 */
	public ChatDetailAdapter(FragmentActivity activity, String curUserID, int curChatUserType, 
			List<ChatDetailInfo> dataList, IChatDetailAdapter iChatDetailAdapter) {
		// Only the player is shared by all adapters, so a new adapter stops the clip an earlier
		// one started.
		this.activity = activity;
		this.curUserID = curUserID;
		this.curChatUserType = curChatUserType;
		this.dataList = dataList;
		this.iChatDetailAdapter = iChatDetailAdapter;
		// Holds 10 entries, and registers this adapter as the removal callback, so each evicted
		// value reaches onItemRemove.
		imageCache = new MyLRUCache<String, Object>(10, true, this);
	}

	/**
	 * Writes the static field, so the stored player is visible to all adapters; the audio click
	 * handler stops it through onMediaStop before the next clip plays.
	 */
	public void saveMediaPlayer(MediaPlayer mediaPlayer) {
		ChatDetailAdapter.mediaPlayer = mediaPlayer;
	}
	
	public void clearCache() {
		// Drops all cached head and message drawables; later rows reload them through
		// showHeadImage or the image loader.
		imageCache.clear(); 
	}
	
	@Override
	public int getCount() {
		// dataList is held by reference, so the count follows whatever the caller adds to or
		// removes from that list.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as IDs, so an ID changes when rows are inserted above it.
		return position;
	}

	/** 
	 * 提供每一个Item的显示内容
	 */
    @SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
    	// A fresh view is inflated for every row and convertView is never reused. An unknown
    	// msgType gets an empty row, and an exception returns whatever view was built before it.
    	convertView = null;
    	try {
    		// An out-of-range position throws here and is caught below, giving an empty View.
    		ChatDetailInfo info = dataList.get(position);
    		final String sendUserID = info.getSendUserID();
    		int msgType = info.getMsgType();
    		String msgContent = info.getMsgContent();
    		String sendUserName = info.getSendUserName();
    		String headImgUrl = info.getSendUserHeadImgUrl();
    		// A flag of 0 shows the sending spinner on the user's own text, audio and image rows;
    		// any other value hides it.
    		int flag = info.getFlag();
    		
    		/**
    		 * 1、时间显示：直接显示在中间的一条信息
    		 */   		 
    		if (msgType == -1) {    			    		 
    			// Time rows carry no avatar or sender: msgContent is shown as plain text.
    			convertView = activity.getLayoutInflater().inflate(R.layout.chatdetail_list_item_timemask, null);
    			TextView text = (TextView)convertView.findViewById(R.id.text);
    			text.setText(msgContent);   			    			
    		}
    		/**
    		 * 2、文字内容：区分自己或他人发送的消息内容
    		 */
    		else if (msgType == 1) {    			
    			
    			/**
    			 * 信息样式：有头像、信息内容、送达标志，都是简单的布局，没有其它多余的点
    			 */
    			if (sendUserID.equals(curUserID)) {
    				convertView = activity.getLayoutInflater().inflate(R.layout.chatdetail_list_item_text_mine, null); 
    				if (flag == 0) {
    					convertView.findViewById(R.id.progress_sending).setVisibility(View.VISIBLE);					
    				} else {
    					convertView.findViewById(R.id.progress_sending).setVisibility(View.GONE);
    				}
    			}
    			else {
    				convertView = activity.getLayoutInflater().inflate(R.layout.chatdetail_list_item_text_other, null);   
    				// Only rows from others can show a sender name; the user's own rows never do.
    				if (curChatUserType == 10 || curChatUserType == 7) {
    					TextView tvSendUserName = (TextView)convertView.findViewById(R.id.sendUserName);
    					tvSendUserName.setText(sendUserName);
    					tvSendUserName.setVisibility(View.VISIBLE);
    				} else {
    					convertView.findViewById(R.id.sendUserName).setVisibility(View.GONE);
    				}
    			}
    			    					
    			/**
    			 * 显示头像
    			 */
    			ImageView headView = (ImageView) convertView.findViewById(R.id.headView);
    			// On a miss, whatever showHeadImage returns is stored under the URL, so later rows
    			// with the same avatar take the cached branch and set it directly as the
    			// background.
    			Object cachedDrawable = imageCache.get(headImgUrl);
				if (cachedDrawable != null) {
					headView.setBackgroundDrawable((Drawable)cachedDrawable);					
				} else {
					MyLRUCache<String, Object> cache = imageCache;
					cache.put(headImgUrl, MyImageViewHelper
						.showHeadImage(headView, headImgUrl, Common_Define.USER_DATA_HEAD));
				}
				/**
				 * 显示信息内容
				 */
    			Spannable span = SmileUtils.getSmiledText(activity, msgContent);
                // 设置内容
				TextView textContent = (TextView) convertView.findViewById(R.id.text);
                // The SPANNABLE buffer type keeps the spans built by getSmiledText from
                // msgContent.
                textContent.setText(span, BufferType.SPANNABLE);
    		}
    		/**
    		 * 3、网址链接：显示一个网页链接组件、网页名称，并对外显示一个网页链接按钮
    		 */
    		else if (msgType == 2) {
    			
    			if (sendUserID.equals(curUserID)) {
    				convertView = activity.getLayoutInflater().inflate(R.layout.chatdetail_list_item_url_mine, null);
    			} else {
    				convertView = activity.getLayoutInflater().inflate(R.layout.chatdetail_list_item_url_other, null);
    				if (curChatUserType == 10 || curChatUserType == 7) {
    					TextView tvSendUserName = (TextView)convertView.findViewById(R.id.sendUserName);
    					tvSendUserName.setText(sendUserName);
    					tvSendUserName.setVisibility(View.VISIBLE);
    				} else {
    					convertView.findViewById(R.id.sendUserName).setVisibility(View.GONE);
    				}
    			}
    			
    			/**
    			 * 显示头像
    			 */
    			ImageView headView = (ImageView) convertView.findViewById(R.id.headView);
    			Object cachedDrawable = imageCache.get(headImgUrl);
				if (cachedDrawable != null) {
					headView.setBackgroundDrawable((Drawable)cachedDrawable);					
				} else {
					MyLRUCache<String, Object> cache = imageCache;
					cache.put(headImgUrl, MyImageViewHelper
							.showHeadImage(headView, headImgUrl, Common_Define.USER_DATA_HEAD));
				}
    			
				/**
				 * 显示时间
				 */
				TextView tvTime = (TextView)convertView.findViewById(R.id.time);
				tvTime.setText(info.getMsgTime());
				
      			/**
    			 * 显示网页标题及链接
    			 */
    			MyLogger.d(DEBUG, TAG, "getView(), type=web, content=" + msgContent);
    			// msgContent must be a JSON object with WebTitle and WebUrl; a parse failure or
    			// missing key throws, is caught below, and the row keeps its head and time but no
    			// title or click handler.
    			JSONObject jsonObject = new JSONObject(msgContent);
    			// Concatenation turns any JSON value into text, e.g. a numeric title 42 becomes
    			// "42".
    			final String webTitle = "" + jsonObject.get("WebTitle");
    			TextView textTitle = (TextView) convertView.findViewById(R.id.title);
    			textTitle.setText(webTitle);
    			final String url = jsonObject.getString("WebUrl");
    			View btnLookAll = convertView.findViewById(R.id.btn_look_all);
    			btnLookAll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Title and URL are captured per row, so each button opens its own link.
						openUrl(webTitle, url);
					}
				});
    		}	
    		/**
    		 * 4、音频内容：点击后开始播放网络音频文件，并显示播放动画
    		 */
    		else if (msgType == 3) {
    			
    			if (sendUserID.equals(curUserID)) {
    				convertView = activity.getLayoutInflater().inflate(R.layout.chatdetail_list_item_audio_mine, null);
    				if (flag == 0) {
    					convertView.findViewById(R.id.progress_sending).setVisibility(View.VISIBLE);					
    				} else {
    					convertView.findViewById(R.id.progress_sending).setVisibility(View.GONE);
    				}
    			}
    			else {
    				convertView = activity.getLayoutInflater().inflate(R.layout.chatdetail_list_item_audio_other, null);    		
    				if (curChatUserType == 10 || curChatUserType == 7) {
    					TextView tvSendUserName = (TextView)convertView.findViewById(R.id.sendUserName);
    					tvSendUserName.setText(sendUserName);
    					tvSendUserName.setVisibility(View.VISIBLE);
    				} else {
    					convertView.findViewById(R.id.sendUserName).setVisibility(View.GONE);
    				}
    			}
    			
    			/**
    			 * 显示头像
    			 */
    			ImageView headView = (ImageView) convertView.findViewById(R.id.headView);
    			Object cachedDrawable = imageCache.get(headImgUrl);
				if (cachedDrawable != null) {
					headView.setBackgroundDrawable((Drawable)cachedDrawable);					
				} else {
					MyLRUCache<String, Object> cache = imageCache;
					cache.put(headImgUrl, MyImageViewHelper
							.showHeadImage(headView, headImgUrl, Common_Define.USER_DATA_HEAD));
				}
				
				/**
				 * 显示内容
				 */
                final ImageView voiceView = (ImageView) convertView.findViewById(R.id.imageView);
                // For audio rows msgContent is the clip's URL and is also set as the content
                // description.
                voiceView.setContentDescription(msgContent);
                final String audioUrl = msgContent;
                final boolean isMyMsg = sendUserID.equals(curUserID);
                // The idle frame differs for the user's own clips and for others'.
                voiceView.setImageResource(isMyMsg ? 
                		R.drawable.frame_audio3 : R.drawable.frame_audio3_other);
                // 为播放按钮添加点击事件               
                if (!MyUtils.isBlank(audioUrl)) {
	                // A blank URL gets no listener, so the icon stays idle and cannot be clicked.
	                voiceView.setOnClickListener(new OnClickListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View v) {
							MyLogger.e(DEBUG, TAG, "OnClick");
							/**
							 * 1、停止上一个动画
							 */
							if (curAudioAnim != null) {
								// Stopping the earlier animation first keeps at most one voice
								// icon animating across the list.
								curAudioAnim.stop();
								curAudioAnim = null;
							}
							if (curAudioImage != null) {
								// The reset frame is picked from the clicked row's isMyMsg, not
								// from the row being reset.
								curAudioImage.setImageResource(isMyMsg ? 
										R.drawable.frame_audio3 : R.drawable.frame_audio3_other);
								curAudioImage = null;
							}
							/**
							 * 2、按照音频文件的名称规则，来构建临时音频缓存文件
							 */
							String audioName = audioUrl.substring(audioUrl.lastIndexOf("/"));
							final String cacheFile = Common_Define.USER_DATA_CACHE_CHAT + audioName;					
							/**
							 * 3、开始播放音频，并启动播放动画
							 */
							voiceView.setImageResource(isMyMsg ? 
									R.anim.frame_audio : R.anim.frame_audio_other);								
							final AnimationDrawable animNotice = (AnimationDrawable) voiceView.getDrawable();
							// Any player saved through saveMediaPlayer is stopped before the new
							// clip is requested.
							if (ChatDetailAdapter.mediaPlayer != null) {
								iChatDetailAdapter.onMediaStop(2, ChatDetailAdapter.mediaPlayer);	
							}
							// The listeners close over this row's icon and animation, so when the
							// clip ends or fails, that row returns to idle and the tracked fields
							// are cleared.
							iChatDetailAdapter.onMediaPlay(2, audioUrl, cacheFile, 
							new OnErrorListener() {
								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									// Each end path stops the animation, restores the idle frame,
									// clears both tracking fields, and stops the player through
									// the callback.
									MyLogger.d(DEBUG, TAG, "MediaPlayer, error=" + what + ",extra=" + extra);
									animNotice.stop();
									voiceView.setImageResource(isMyMsg ? 
											R.drawable.frame_audio3 : R.drawable.frame_audio3_other);
									curAudioAnim = null;
									curAudioImage = null;
									iChatDetailAdapter.onMediaStop(2, mp);
									// Returning false from onError makes MediaPlayer also call the
									// completion listener, which repeats the same reset.
									return false;
								}
							}, 
							new OnInfoListener() {
								@Override
								public boolean onInfo(MediaPlayer mp, int what, int extra) {
									MyLogger.d(DEBUG, TAG, "MediaPlayer, info=" + what + ",extra=" + extra);
									// Only the player's notice that the audio is not playing ends
									// the animation and stops playback; buffering and other notices
									// don't.
									if (what == MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING) {
										animNotice.stop();
										voiceView.setImageResource(isMyMsg ? 
												R.drawable.frame_audio3 : R.drawable.frame_audio3_other);
										curAudioAnim = null;
										curAudioImage = null;
										iChatDetailAdapter.onMediaStop(2, mp);
									}
									// Returning false marks the notice as unhandled; the reset
									// above depends only on the what code.
									return false;
								}
							},
							new OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									animNotice.stop();
									voiceView.setImageResource(isMyMsg ? 
											R.drawable.frame_audio3 : R.drawable.frame_audio3_other);
									curAudioAnim = null;
									curAudioImage = null;
									iChatDetailAdapter.onMediaStop(2, mp);
								}
							});
							// The animation starts after onMediaPlay returns; an error reported
							// synchronously inside that call would stop it before it starts.
							animNotice.start();
							/**
							 * 4、将当前显示的音频播放动画保存下来
							 */
							curAudioImage = voiceView;
							curAudioAnim = animNotice;								
						}
					});
                }
    		}
    		/**
    		 * 5、图片内容：直接按照网址加载图片，缓存文件按照原文件名命名，
    		 *    点击后显示大图
    		 */
    		else if (msgType == 4) {
    			
    			if (sendUserID.equals(curUserID)) {
    				convertView = activity.getLayoutInflater().inflate(R.layout.chatdetail_list_item_image_mine, null);
    				if (flag == 0) {
    					convertView.findViewById(R.id.progress_sending).setVisibility(View.VISIBLE);					
    				} else {
    					convertView.findViewById(R.id.progress_sending).setVisibility(View.GONE);
    				}
    			}
    			else {
    				convertView = activity.getLayoutInflater().inflate(R.layout.chatdetail_list_item_image_other, null);    				
    				if (curChatUserType == 10 || curChatUserType == 7) {
    					TextView tvSendUserName = (TextView)convertView.findViewById(R.id.sendUserName);
    					tvSendUserName.setText(sendUserName);
    					tvSendUserName.setVisibility(View.VISIBLE);
    				} else {
    					convertView.findViewById(R.id.sendUserName).setVisibility(View.GONE);
    				}
    			}
    			
    			/**
    			 * 显示头像
    			 */
    			ImageView headView = (ImageView) convertView.findViewById(R.id.headView);
    			Object cachedDrawable = imageCache.get(headImgUrl);
				if (cachedDrawable != null) {
					headView.setBackgroundDrawable((Drawable)cachedDrawable);					
				} else {
					MyLRUCache<String, Object> cache = imageCache;
					cache.put(headImgUrl, MyImageViewHelper
							.showHeadImage(headView, headImgUrl, Common_Define.USER_DATA_HEAD));
				}
    			
    			/**
    			 * 显示图片内容
    			 */
    			final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);    			
    			// For image rows msgContent is the thumbnail URL and also the cache key.
    			final String imageUrl = msgContent;
                Object drawable = imageCache.get(imageUrl);
                if (drawable != null) {
                	imageView.setImageDrawable((Drawable)drawable);
                } else {
                	// A blank URL leaves the layout's default image but still gets the click
                	// handler below.
                	if (!MyUtils.isBlank(imageUrl)) {
    	    			/**
    	    			 * 构造缩略图文件名
    	    			 */
    	    			String cacheThumbFile = Common_Define.USER_DATA_CHAT + imageUrl
    	    					.substring(imageUrl.lastIndexOf("/"));
    	    			// Thumbnails go under USER_DATA_CHAT and full pictures under
    	    			// USER_DATA_CACHE_CHAT, each named from the URL's last path segment with
    	    			// its slash.
    	    			MyLogger.d(DEBUG, TAG, "cacheThumbFile=" + cacheThumbFile);
    	    			// The code handles both outcomes of getT: a non-null bitmap is shown and
    	    			// cached at once, while the callback caches it and hands it to
    	    			// onLoadImageFinish.
    	    			Bitmap bitmap = MyImageLoaderThread.getInstance(activity)
        						.getT(imageUrl, 400, 400, 
        							new MyImageLoaderThread.ImageLoadCallback() {
									@Override
									public void onImageLoaded(String url, Bitmap bitmap, 
											boolean fromCache) {
										Drawable bitmapDrawable = new BitmapDrawable(bitmap);
										MyLRUCache<String, Object> cache = imageCache;
										cache.put(imageUrl, bitmapDrawable);
										onLoadImageFinish(imageView, bitmapDrawable);
									}
									
									// Load errors are ignored, so the view keeps its layout image
									// and the URL stays uncached, to be tried again on the next
									// getView.
									@Override
									public void onImageLoadError(String errMsg) {									
									}
								}, cacheThumbFile);
                        // A bitmap returned directly is cached under the image URL, so the next
                        // getView for this row takes the cached branch.
                        if (bitmap != null) {
                        	Drawable bitmapDrawable = new BitmapDrawable(bitmap);
                        	MyLRUCache<String, Object> cache = imageCache;
							cache.put(imageUrl, bitmapDrawable);
    						imageView.setImageDrawable(bitmapDrawable);
                        }
                	}
                }
                // Set even when loading failed, so the view always carries its URL.
                imageView.setContentDescription(msgContent);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 去掉缩略图标记，得到原图地址
						String fullImageUrl = imageUrl.replace("_min", "");
						// replace drops every "_min", e.g. "a/pic_min.jpg" gives "a/pic.jpg", and
						// the full picture is stored as "/pic.jpg" in the chat cache directory.
						String cacheFullFile = Common_Define.USER_DATA_CACHE_CHAT + fullImageUrl
								.substring(fullImageUrl.lastIndexOf("/"));
						// The drawable shown at click time, thumbnail or layout default, is handed
						// over along with the full URL.
						MyImageViewHelper.showFullPicture(activity, imageView.getDrawable(), 
								fullImageUrl, cacheFullFile);
					}
				});
    		} 
    		else if (msgType == 5) {
    			
    			// Article rows always use the "other" layout, with no sender name or sending
    			// spinner.
    			convertView = activity.getLayoutInflater().inflate(R.layout.chatdetail_list_item_mix_other, null);
    			/**
    			 * 显示头像
    			 */
    			ImageView headView = (ImageView) convertView.findViewById(R.id.headView);
    			Object cachedDrawable = imageCache.get(headImgUrl);
				if (cachedDrawable != null) {
					headView.setBackgroundDrawable((Drawable)cachedDrawable);					
				} else {
					MyLRUCache<String, Object> cache = imageCache;
					cache.put(headImgUrl, MyImageViewHelper
							.showHeadImage(headView, headImgUrl, Common_Define.USER_DATA_HEAD));
				}
				
				/**
				 * 显示时间
				 */
				TextView tvTime = (TextView)convertView.findViewById(R.id.time);
				// Unlike text rows, link and article rows show the message time.
				tvTime.setText(info.getMsgTime());
				
				/**
				 * 找出记录条数
				 */
				JSONObject rootObject = new JSONObject(msgContent);
				// msgContent must be a JSON object with MsgCount; a count of zero or less skips
				// the items and leaves only head and time.
				int msgCount = (Integer) rootObject.getInt("MsgCount");
				if (msgCount > 0) {
    				JSONArray jsonArray = rootObject.getJSONArray("Data");
    				// The loop runs over the Data array's length, not MsgCount, and every pass
    				// writes the same title, image and button, so with three items the row shows
    				// the third.
    				for (int i=0; i<jsonArray.length(); i++) {

	    				JSONObject jsonObject = jsonArray.getJSONObject(i);    			
	        			String categoryStr = "";
	        			// MsgCategory is read from the root for every item; get throws when the
	        			// key is absent, and a blank value gives no prefix, while "News" gives
	        			// "【News】" before the title.
	        			if (rootObject.get("MsgCategory") != null) {
	        				if (!MyUtils.isBlank("" + rootObject.get("MsgCategory"))) {
	        					categoryStr = "【" + rootObject.get("MsgCategory") + "】";
	        				}
	        			}
	    				final String msgTitle = categoryStr + jsonObject.get("MsgTitle");    				
	        			TextView textTitle = (TextView) convertView.findViewById(R.id.title);
	        			textTitle.setText(msgTitle);
	        			
	        			/**
	        			 * 根据网络图片地址，设置显示的图像
	        			 */
	                    final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
	                    
	                    // Each item must carry ImgUrl and MsgUrl; a missing key throws and aborts
	                    // the rest of the row.
	                    final String imageUrl = jsonObject.getString("ImgUrl");
		    			String cacheThumbFile = Common_Define.USER_DATA_CHAT + imageUrl
    	    					.substring(imageUrl.lastIndexOf("/"));
		    			MyLogger.d(DEBUG, TAG, "cacheThumbFile=" + cacheThumbFile);
		    			// Article images bypass imageCache, so each getView asks the loader again.
		    			Bitmap bitmap = MyImageLoaderThread.getInstance(activity)
		    					.getT(imageUrl, 400, 400, 
		    						new MyImageLoaderThread.ImageLoadCallback() {
									@Override
									public void onImageLoaded(String url, Bitmap bitmap, 
											boolean fromCache) {												
										// The loaded bitmap is not cached here; it is only posted
										// to the main-thread handler.
										onLoadImageFinish(imageView, new BitmapDrawable(bitmap));
									}							
									@Override
									public void onImageLoadError(String errMsg) {									
									}
								}, cacheThumbFile);
	                    if (bitmap != null) {
	                    	// A bitmap the loader has at hand shows without going through the
	                    	// handler.
	                    	imageView.setImageBitmap(bitmap);
	                    }
	                    
	        			// Captured per pass, so after the loop the button opens the last item's
	        			// link.
	        			final String url = jsonObject.getString("MsgUrl");
	        			View btnLookAll = convertView.findViewById(R.id.btn_look_all);
	        			btnLookAll.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MyLogger.d(DEBUG, TAG, "openUrl=" + url);
								openUrl(msgTitle, url);
							}
						});
	    			}
				}								
    		}
    	} catch (Exception e) {
    		MyExceptionHelper.printStackTrace(e);
    	}
    	// Rows whose msgType matches no branch, or that failed before inflating, become a blank
    	// View so the list never receives null.
    	return convertView != null ? convertView : new View(activity);
	}

    public void onLoadImageFinish(ImageView imageView, Drawable bitmapDrawable) {
    	// The map keys "ImageView" and "BitmapDrawable" must match the ones handleMessage reads.
    	HashMap<String, Object> imageInfo = new HashMap<String, Object>();
    	imageInfo.put("ImageView", imageView);
    	imageInfo.put("BitmapDrawable", bitmapDrawable);
        /**
         * 发送了一个消息
         */
        Message updatePic = new Message();
        updatePic.obj = imageInfo;
        // Posting defers the image update to the handler's looper instead of the loader callback's
        // thread.
        updateImageHandler.sendMessage(updatePic);
    }
    
	/**
	 * 在主线程中更新图片内容
	 */
    private Handler updateImageHandler = new Handler(){

		// The handler is created during adapter construction without an explicit Looper, so
		// messages run on the thread that built the adapter.
		@Override
        public void handleMessage(Message msg) {
            try {
                if(msg.obj != null){
                	HashMap<String, Object> imageInfo = (HashMap<String, Object>)msg.obj;
                	ImageView imageView = (ImageView)imageInfo.get("ImageView");
                	// The value is cast to BitmapDrawable; every caller in this adapter passes
                	// one, and any other Drawable would throw and be logged below.
                	BitmapDrawable bitmapDrawable = (BitmapDrawable)imageInfo.get("BitmapDrawable");
                	// A missing view or drawable in the message is skipped without error.
                	if (imageView != null && bitmapDrawable != null) {
                		imageView.setImageDrawable(bitmapDrawable);
                	}
                }
            } catch (Exception e) {
            	MyExceptionHelper.printStackTrace(e);
            }
        }        
    };
    
    /**
     * Opens a link by storing its title and URL, then switching to the web view fragment.
     */
    private void openUrl(String title, String url) {
		try {
			JSONObject curWebViewItem = new JSONObject();
			// The JSON saved is {"StartFrom":5,"Title":title,"Url":url} under the key
			// "CurWebView".
			curWebViewItem.put("StartFrom", 5);
			curWebViewItem.put("Title", title);
			curWebViewItem.put("Url", url);
			// commit writes synchronously, so the entry is stored before the fragment switch
			// below.
			MyUtils.getSharedPreference(activity)
				.edit().putString("CurWebView", curWebViewItem.toString()).commit();
			
			// An already registered ".WebViewFragment" is reused; otherwise a new one is created.
			Fragment fragment = MyFragmentManager.getInstance()
					.getFragmentByName(".WebViewFragment");
			if (fragment == null) {
				fragment = new WebViewFragment();
			}
			// Any failure here, including JSON or preference errors, is logged and the current
			// screen stays.
			MyFragmentManager.getInstance().changeFragment(activity, fragment, 0);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
    }

	/**
	 * 缓存项被移除时，解除图片的回调
	 */
	@Override
	public void onItemRemove(Object value) {
		((Drawable)value).setCallback(null);
	}
}
