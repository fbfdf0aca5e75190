/*
 * Builds list rows for notices, picking a layout from each NoticeInfo's numeric type and filling
 * it from two JSON strings on the item: a status object with read, reply and attachment flags, and
 * (for types 2, 5 and 6) a content array of message entries with titles, URLs and image addresses.
 * Taps go to updateStatus, which sets the read flag in the shared list, redraws and notifies the
 * optional INoticeAdapter listener. Taps on linked entries also go to openUrl, which loads the
 * page into the hosting activity's WebView and swaps its list pane for a detail pane. Image loader
 * callbacks are passed through onLoadImageFinish and a Handler before any ImageView is touched.
 */
package com.ixvalia.common.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.media.MyImageLoaderThread;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.models.NoticeInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeAdapter extends BaseAdapter {

	private FragmentActivity activity;
	private List<NoticeInfo> list;
	/**
	 * Index of the row last passed to updateStatus; getCurSelectItem reads the list at this index,
	 * and it stays 0 until the first tap, so on an empty list getCurSelectItem throws.
	 */
	private int curSelectIndex = 0;
	/**
	 * May be null; updateStatus checks for null before calling it.
	 */
	private INoticeAdapter iNoticeAdapter = null;
	
	/**
	 * The list is kept by reference, and updateStatus writes the new status back into these same
	 * NoticeInfo objects.
	 */
	public NoticeAdapter(FragmentActivity activity, List<NoticeInfo> list, INoticeAdapter iNoticeAdapter) {
		this.activity = activity;
		this.list = list;
		this.iNoticeAdapter = iNoticeAdapter;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place in the list, not the
		// notice.
		return position;
	}
	
	public Object getCurSelectItem() {
		return list.get(curSelectIndex);
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// Any recycled view is dropped, so every row is inflated fresh from the layout for its
			// own type and carries no listeners from an earlier row.
			convertView = null;
			NoticeInfo item = list.get(position);
			final String noticeID = item.getID();
			String noticeTitle = item.getTitle();
			String noticeTime = item.getTime();
			String noticeDescription = item.getDescription();
			String noticeContent = item.getContent();
			int noticeType = item.getType();
		
			// Concatenating with "" turns a null status into the text "null", which fails to parse
			// as an object, so that row ends in the catch.
			JSONObject jsonStatus = new JSONObject("" + item.getNoticeStatus());
			int hasRead = jsonStatus.getInt("HasRead");
			int needReply = jsonStatus.getInt("NeedReply");
			// The value is unused, but getInt still throws if the HasReply key is missing, so that
			// row ends in the catch.
			jsonStatus.getInt("HasReply");
			int hasAttach = jsonStatus.getInt("HasAttach");
			
			// Type 1 is plain text: an unread row marks itself read on any tap, and a row already
			// read gets no click listener.
			if (noticeType == 1) {
				convertView = activity.getLayoutInflater().inflate(R.layout.notice_list_item_text, null);
				convertView.findViewById(R.id.progress_sending).setVisibility(View.GONE);
				convertView.findViewById(R.id.noticeSendStatus).setVisibility(View.GONE);
				if (hasRead == 1) {
					convertView.findViewById(R.id.noticeNew).setVisibility(View.GONE);
				} else {
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							updateStatus(position);
						}
					});
				}
				convertView.findViewById(R.id.noticeReply).setVisibility(View.GONE);
				if (hasAttach == 0) {
					convertView.findViewById(R.id.noticeAttach).setVisibility(View.GONE);
				}
				
				if (MyUtils.isBlank(noticeDescription)) {
					((TextView) convertView.findViewById(R.id.noticeDescription)).setVisibility(View.GONE);
				} else {
					((TextView) convertView.findViewById(R.id.noticeDescription)).setText(noticeDescription);
				}
			} else if (noticeType == 2){
				convertView = activity.getLayoutInflater().inflate(R.layout.notice_list_item_web, null);
				convertView.setOnClickListener(null);
				convertView.findViewById(R.id.progress_sending).setVisibility(View.GONE);
				convertView.findViewById(R.id.noticeSendStatus).setVisibility(View.GONE);
				if (hasRead == 1) {
					convertView.findViewById(R.id.noticeNew).setVisibility(View.GONE);
				}
				convertView.findViewById(R.id.noticeReply).setVisibility(View.GONE);
				if (hasAttach == 0) {
					convertView.findViewById(R.id.noticeAttach).setVisibility(View.GONE);
				}
				if (MyUtils.isBlank(noticeDescription)) {
					((TextView) convertView.findViewById(R.id.noticeDescription)).setVisibility(View.GONE);
				} else {
					((TextView) convertView.findViewById(R.id.noticeDescription)).setText(noticeDescription);
				}
				
				// Only the first content entry is used; an empty array makes getJSONObject(0)
				// throw, and the row ends in the catch.
				JSONArray webData = new JSONArray(noticeContent);
				JSONObject item0 = webData.getJSONObject(0);
				final String webTitle = noticeTitle;
				final String url = item0.getString("MsgUrl");
				final boolean canReply = needReply == 1 ? true : false;
				// With a URL, only the look-all control reacts, marking the row read and opening
				// the page. Without one, that control is hidden and an unread row marks itself
				// read on a tap.
				if(!MyUtils.isBlank(url)) {
					// 打开网页
					final String noticeCategoryName = item.getNoticeCategoryName();
					convertView.findViewById(R.id.noticeLookAll).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							updateStatus(position);
							openUrl(noticeID, noticeCategoryName, webTitle, url, canReply);
						}
					});
				} else {
					convertView.findViewById(R.id.noticeLookAll).setVisibility(View.GONE);
					if (hasRead != 1) {
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								updateStatus(position);
							}
						});
					}
				}
			} else if (noticeType == 5) {
				convertView = activity.getLayoutInflater().inflate(R.layout.notice_list_item_mix, null);
				convertView.setOnClickListener(null);
				convertView.findViewById(R.id.progress_sending).setVisibility(View.GONE);
				convertView.findViewById(R.id.noticeSendStatus).setVisibility(View.GONE);
				if (hasRead == 1) {
					convertView.findViewById(R.id.noticeNew).setVisibility(View.GONE);
				}
				convertView.findViewById(R.id.noticeReply).setVisibility(View.GONE);
				if (hasAttach == 0) {
					convertView.findViewById(R.id.noticeAttach).setVisibility(View.GONE);
				}
				if (MyUtils.isBlank(noticeDescription)) {
					((TextView) convertView.findViewById(R.id.noticeDescription)).setVisibility(View.GONE);
				} else {
					((TextView) convertView.findViewById(R.id.noticeDescription)).setText(noticeDescription);
				}
				
				JSONArray gridData = new JSONArray(noticeContent);
				JSONObject item0 = gridData.getJSONObject(0);
				final ImageView noticeCover = (ImageView) convertView.findViewById(R.id.noticeCover);
				String imgUrl = item0.getString("ImgUrl");
				String imgCacheFile = Common_Define.USER_DATA_NOTICE + imgUrl.substring(imgUrl.lastIndexOf("/"));
				final String fullImgUrl = item0.getString("FullImgUrl");
				final String url = item0.getString("MsgUrl");
				// getT can hand back a bitmap at once, which is shown below; otherwise the
				// callback delivers it later through onLoadImageFinish. A load error leaves the
				// view as inflated.
				Bitmap bitmap = MyImageLoaderThread.getInstance(activity).getT(imgUrl, 600, 480, new MyImageLoaderThread.ImageLoadCallback() {
					@Override
					public void onImageLoadError(String source) {}
					@Override
					public void onImageLoaded(String source, Bitmap bitmap, boolean fromCache) {
						onLoadImageFinish(noticeCover, bitmap);
					}
				}, imgCacheFile);
				if (bitmap != null) {
					noticeCover.setImageBitmap(bitmap);
				}
				// The full-size URL is stored as the content description as well as used by the
				// click handler.
				noticeCover.setContentDescription(fullImgUrl);
				noticeCover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String fullImgFileName = fullImgUrl.substring(fullImgUrl.lastIndexOf("/"));
						String fullImgCacheFile = Common_Define.USER_DATA_CACHE_NOTICE + fullImgFileName;
						MyImageViewHelper.showFullPicture(activity, noticeCover.getDrawable(), fullImgUrl, fullImgCacheFile);
						// A cover tap marks the row read only when there is no page link; with a
						// link, reading is recorded through the look-all control instead.
						if (MyUtils.isBlank(url)) {
							updateStatus(position);
						}
					}
				});
				final String webTitle = noticeTitle;
				final boolean canReply = needReply == 1 ? true : false;
				if(!MyUtils.isBlank(url)) {
					// 打开网页
					final String noticeCategoryName = item.getNoticeCategoryName();
					convertView.findViewById(R.id.noticeLookAll).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							updateStatus(position);
							openUrl(noticeID, noticeCategoryName, webTitle, url, canReply);
						}
					});
				} else {
					convertView.findViewById(R.id.noticeLookAll).setVisibility(View.GONE);
					if (hasRead != 1) {
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								updateStatus(position);
							}
						});
					}
				}
				
			}else if (noticeType == 6) {
				// Type 6 first scans every entry: if any MsgTitle is non-blank and not the literal
				// text "null", it uses the list layout with one sub-row per entry, otherwise the
				// image grid layout.
				JSONArray array = new JSONArray(noticeContent);
				boolean bHasText = false;
				for (int i=0; i<array.length(); i++) {
					JSONObject item0 = array.getJSONObject(i);
					String msgTitle = item0.getString("MsgTitle");
					if (!MyUtils.isBlank(msgTitle) && !msgTitle.equals("null")) {
						bHasText = true;
					}
					String msgUrl = item0.getString("MsgUrl");
					if (!MyUtils.isBlank(msgUrl) && !msgUrl.equals("null")) {
					}
				}
				if (bHasText) {
					convertView = activity.getLayoutInflater().inflate(R.layout.notice_list_item_array, null);
					if (hasRead == 1) {
						convertView.findViewById(R.id.noticeNew).setVisibility(View.GONE);
					}
					convertView.findViewById(R.id.noticeReply).setVisibility(View.GONE);
					if (hasAttach == 0) {
						convertView.findViewById(R.id.noticeAttach).setVisibility(View.GONE);
					}
					if (MyUtils.isBlank(noticeDescription)) {
						((TextView) convertView.findViewById(R.id.noticeDescription)).setVisibility(View.GONE);
					} else {
						((TextView) convertView.findViewById(R.id.noticeDescription)).setText(noticeDescription);
					}
					
					LinearLayout noticeContentView = (LinearLayout) convertView.findViewById(R.id.noticeContent);
					// Each entry adds one inflated sub-row with its title, thumbnail and, when it
					// has a URL, a click that opens the page.
					for (int i=0; i<array.length(); i++) {
						JSONObject item0 = array.getJSONObject(i);
						final String webTitle = item0.getString("MsgTitle");
						final String url = item0.getString("MsgUrl");
						String imgUrl = item0.getString("ImgUrl");
						View subView = activity.getLayoutInflater().inflate(R.layout.notice_list_item_array_sub, null);
						if (MyUtils.isBlank(webTitle) || webTitle.equals("null")) {
							((TextView)subView.findViewById(R.id.subTitle)).setText("");
						} else {
							((TextView)subView.findViewById(R.id.subTitle)).setText(webTitle);
						}
						final ImageView subImage = (ImageView)subView.findViewById(R.id.subImage);
						String imgCacheFile = Common_Define.USER_DATA_NOTICE + imgUrl.substring(imgUrl.lastIndexOf("/"));
						Bitmap bitmap = MyImageLoaderThread.getInstance(activity).getT(imgUrl, 400, 400, new MyImageLoaderThread.ImageLoadCallback() {
							@Override
							public void onImageLoadError(String source) {}
							@Override
							public void onImageLoaded(String source, Bitmap bitmap, boolean fromCache) {
								onLoadImageFinish(subImage, bitmap);
							}
						}, imgCacheFile);
						if (bitmap != null) {
							subImage.setImageBitmap(bitmap);
						}
						if(!MyUtils.isBlank(url)) {
							// 打开网页
							final String noticeCategoryName = item.getNoticeCategoryName();
							subView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									updateStatus(position);
									// Pages opened from sub-rows always hide the reply button,
									// whatever NeedReply says.
									openUrl(noticeID, noticeCategoryName, webTitle, url, false);
								}
							});
						} else {
							if (hasRead != 1) {
								// Each entry without a URL sets the same mark-read listener on the
								// whole row again; repeats just replace an identical listener.
								convertView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										updateStatus(position);
									}
								});
							}
						}
						noticeContentView.addView(subView);
					}
				} else {
					convertView = activity.getLayoutInflater().inflate(R.layout.notice_list_item_grid, null);
					if (hasRead == 1) {
						convertView.findViewById(R.id.noticeNew).setVisibility(View.GONE);
					}
					convertView.findViewById(R.id.noticeReply).setVisibility(View.GONE);
					if (hasAttach == 0) {
						convertView.findViewById(R.id.noticeAttach).setVisibility(View.GONE);
					}
					if (MyUtils.isBlank(noticeDescription)) {
						((TextView) convertView.findViewById(R.id.noticeDescription)).setVisibility(View.GONE);
					} else {
						((TextView) convertView.findViewById(R.id.noticeDescription)).setText(noticeDescription);
					}
					// Every entry is walked, but getImageView gives a view only for indexes 0 to
					// 2, so at most three thumbnails are filled; later entries only set the row
					// listener.
					for (int i=0; i<array.length(); i++) {
						JSONObject item0 = array.getJSONObject(i);
						String imgUrl = item0.getString("ImgUrl");
						final String fullImgUrl = item0.getString("FullImgUrl");
						final ImageView subImage = getImageView(convertView, i);
						if (subImage != null) {
							String imgCacheFile = Common_Define.USER_DATA_NOTICE + imgUrl.substring(imgUrl.lastIndexOf("/"));
							Bitmap bitmap = MyImageLoaderThread.getInstance(activity).getT(imgUrl, 400, 400, new MyImageLoaderThread.ImageLoadCallback() {
								@Override
								public void onImageLoadError(String source) {}
								@Override
								public void onImageLoaded(String source, Bitmap bitmap, boolean fromCache) {
									onLoadImageFinish(subImage, bitmap);
								}
							}, imgCacheFile);
							if (bitmap != null) {
								subImage.setImageBitmap(bitmap);
							}
							subImage.setContentDescription(fullImgUrl);
							subImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									String fullImgFileName = fullImgUrl.substring(fullImgUrl.lastIndexOf("/"));
									String fullImgCacheFile = Common_Define.USER_DATA_CACHE_NOTICE + fullImgFileName;
									MyImageViewHelper.showFullPicture(activity, subImage.getDrawable(), fullImgUrl, fullImgCacheFile);
									// Unlike the type 5 cover, a grid image tap always marks the
									// row read.
									updateStatus(position);
								}
							});
						}
						if (hasRead != 1) {
							convertView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									updateStatus(position);
								}
							});
						}
					}
				}
			}
			
			// The category, when present, is shown in brackets before the title in a separate
			// colour; Html.fromHtml turns the font tags into styled text.
			String title = "";
			if (MyUtils.isBlank(item.getNoticeCategoryName())) {
				title = "<font color='black'>" + noticeTitle + "</font> ";
			} else {
				title = "<font color='#FF6E53'>【" + item.getNoticeCategoryName() + "】 </font><font color='black'>" + noticeTitle + "</font> ";
			}
			((TextView)convertView.findViewById(R.id.noticeTitle)).setText(Html.fromHtml(title));
			((TextView)convertView.findViewById(R.id.noticeTime)).setText(noticeTime);
			
		} catch (Exception e) {
			// Types other than 1, 2, 5 and 6 leave convertView null, so the title lookup throws
			// and ends here; any row that fails before a layout is inflated gets a blank View, and
			// a row that fails later keeps its partly filled layout.
			MyExceptionHelper.printStackTrace(e);
			if (convertView == null) {
				convertView = new View(activity);
			}
		}
		return convertView;
	}
	
	/**
	 * Maps a grid entry index to one of the three fixed image views in the grid layout; index 3
	 * and above returns null, and callers skip null.
	 */
	private ImageView getImageView(View view, int index) {
		ImageView result = null;
		switch (index) {
		case 0:
			result = (ImageView) view.findViewById(R.id.imageView1);
			break;
		case 1:
			result = (ImageView) view.findViewById(R.id.imageView2);
			break;
		case 2:
			result = (ImageView) view.findViewById(R.id.imageView3);
			break;
		case 3:
			result = null;
			break;
		case 4:
			result = null;
			break;
		case 5:
			result = null;
			break;
		case 6:
			result = null;
			break;
		case 7:
			result = null;
			break;
		case 8:
			result = null;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Built without a Looper argument, this Handler posts to the thread that created the adapter,
	 * so bitmaps from the loader callback are set on that thread. The message object must be a map
	 * with "ImageView" and "Bitmap" keys, as onLoadImageFinish builds it.
	 */
	private Handler updateImageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.obj != null) {
					HashMap<String, Object> item = (HashMap<String, Object>) msg.obj;
					ImageView imageView = (ImageView) item.get("ImageView");
					Bitmap bitmap = (Bitmap) item.get("Bitmap");
					if (imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			} catch(Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		};
	};

	/**
	 * Wraps the view and bitmap in a map and queues it on updateImageHandler rather than setting
	 * the bitmap directly from the callback's thread.
	 */
	public void onLoadImageFinish(ImageView imageView, Bitmap bitmap) {
		// 利用消息机制加载图片
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("ImageView", imageView);
		item.put("Bitmap", bitmap);
		Message updatePic = new Message();
		updatePic.obj = item;
		updateImageHandler.sendMessage(updatePic);
	}
	
	/**
	 * Records the position as the current selection even when nothing else changes.
	 */
	private void updateStatus(int position) {
		try {
			curSelectIndex = position;
			NoticeInfo item = list.get(position);
			JSONObject noticeStatus = new JSONObject(item.getNoticeStatus());
			// Only an unread notice is changed, so repeat taps do not redraw or notify the
			// listener again.
			if (noticeStatus.getInt("HasRead") == 0) {
				noticeStatus.put("HasRead", 1);
				list.get(position).setNoticeStatus(noticeStatus.toString());
				// The redraw rebuilds rows from the updated status, which hides the new badge and
				// drops the mark-read listener for this row.
				notifyDataSetChanged();
				if (iNoticeAdapter != null) {
					iNoticeAdapter.updateStatus(item.getID(), noticeStatus);
				}
			}
		} catch(Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	/**
	 * Works on views of the hosting activity rather than the row, so that activity's layout must
	 * contain the webView, field_list, field_detail, title_detail, replyID, replyTitle and
	 * btnReply ids. A missing WebView only skips loading, but any other missing id throws, which
	 * is caught and leaves the swap unfinished.
	 */
	private void openUrl(String replyID, String title, String replyTitle, String replyURL, boolean canReply) {
		try {
			String url = replyURL;
			// The stored user code is appended with "&", so the URL is expected to have a query
			// part already. With no stored code the URL is loaded as given.
			String recvCode = MyUtils.getSharedPreference(activity).getString("UserCode", "");
			if (!MyUtils.isBlank(recvCode)) {
				url += "&recvCode=" + recvCode;
			}
			WebView webView = (WebView) activity.findViewById(R.id.webView);
			if (webView != null) {
				webView.loadUrl(url);
			}
			// The list pane is made invisible rather than removed, so its layout space stays
			// reserved.
			activity.findViewById(R.id.field_list).setVisibility(View.INVISIBLE);
			activity.findViewById(R.id.field_detail).setVisibility(View.VISIBLE);
			// A blank category name falls back to a fixed title text.
			if (MyUtils.isBlank(title)) {
				((TextView)activity.findViewById(R.id.title_detail)).setText("通知");
			} else {
				((TextView)activity.findViewById(R.id.title_detail)).setText(title);
			}
			((TextView) activity.findViewById(R.id.replyID)).setText(replyID);
			((TextView) activity.findViewById(R.id.replyTitle)).setText(replyTitle);
			// Only the reply button's visibility depends on canReply; the ID and title set above
			// are written either way.
			if (canReply) {
				activity.findViewById(R.id.btnReply).setVisibility(View.VISIBLE);
			} else {
				activity.findViewById(R.id.btnReply).setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}		
	}
}
