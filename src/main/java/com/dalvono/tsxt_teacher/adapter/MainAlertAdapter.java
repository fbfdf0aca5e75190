/*
 * Builds the rows of a notice list. Position 0 always gets a header layout, and every later
 * position gets a freshly inflated item row filled from its NoticeInfo. For type 5 notices, the
 * row's image comes from the first object of the JSON array in the notice content. That image is
 * either read from imageCache or requested from MyImageLoaderThread. Bitmaps delivered later by
 * the loader callback are cached and passed to onLoadImageFinish, which posts them to
 * updateImageHandler to be set on the view, and drawables evicted from imageCache return through
 * onItemRemove.
 */
package com.dalvono.tsxt_teacher.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.media.MyImageLoaderThread;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.MyRoundRectImageView;
import com.zalmerio.framework.utils.MyLRUCache;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.models.NoticeInfo;
import com.dalvono.tsxt_teacher.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainAlertAdapter extends BaseAdapter implements MyLRUCache.RemoveItemCallback {

	private List<NoticeInfo> list = null;
	private FragmentActivity activity;

	private View.OnClickListener clickListener;

	public MainAlertAdapter(FragmentActivity activity, List<NoticeInfo> list, View.OnClickListener onClickListener) {

		this.activity = activity;
		this.list = list;
		this.clickListener = onClickListener;
		// imageCache belongs to this adapter, so it is released together with the adapter.
		// Evicted entries are passed back to onItemRemove here.
		imageCache = new MyLRUCache<String, Object>(10, true, this);
	}

	@Override
	public int getCount() {
		// The count includes position 0, which getView fills with the header, so list element 0 is
		// never shown as a notice: five elements give the header plus four notices.
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view;

		// Every call inflates a new view instead of reusing convertView, so nothing from a
		// previously shown row needs resetting.
		if (position == 0) {
			view = activity.getLayoutInflater().inflate(R.layout.main_alert_list_header, null);
		} else {
			NoticeInfo noticeInfo = list.get(position);
			String alertTitle = noticeInfo.getTitle();

			String noticeCategoryName = noticeInfo.getNoticeCategoryName();
			String alertTime = noticeInfo.getTime();
			String alertContent = noticeInfo.getDescription();

			int noticeCategory = noticeInfo.getType();

			view = activity.getLayoutInflater().inflate(R.layout.main_alert_list_item, null);
			String formatTitleStr = "<font color='#FF6E53'>【" + noticeCategoryName + "】</font><font color='black'>" + alertTitle
					+ "</font> ";
			((TextView) view.findViewById(R.id.alertTitleView)).setText(Html.fromHtml(formatTitleStr));
			((TextView) view.findViewById(R.id.alertTimeView)).setText(MyTimeHelper.parseTimeStr(alertTime));

			if (MyUtils.isBlank(alertContent)) {
				view.findViewById(R.id.alertContentView).setVisibility(View.GONE);
			} else {
				TextView alertContentView = ((TextView) view.findViewById(R.id.alertContentView));
				alertContentView.setText(Html.fromHtml(alertContent));
				alertContentView.setVisibility(View.VISIBLE);
			}

			final MyRoundRectImageView alertImageView = ((MyRoundRectImageView) view.findViewById(R.id.alertImageView));

			if (noticeCategory == 5) {
				try {
					String alertObjectStr = noticeInfo.getContent();
					// Content must be a JSON array whose first element is an object with ImgUrl
					// and FullImgUrl; bad JSON, an empty array or a missing key throws and is
					// caught below, leaving the layout's own image.
					JSONArray testArray = new JSONArray(alertObjectStr);
					final JSONObject noticeObject = testArray.getJSONObject(0);
					final String imageUrl = noticeObject.getString("ImgUrl");

					// org.json's getString returns the text null for a JSON null value, so that
					// string is handled like a blank URL.
					if (MyUtils.isBlank(imageUrl) || imageUrl.equals("null")) {
						// Names are matched by substring in this order and the first match wins; a
						// name matching none gets the generic alert icon.
						if (noticeCategoryName.contains("荣誉")) {
							alertImageView.setImageResource(R.drawable.s2_honor_icon);
						} else if (noticeCategoryName.contains("请假")) {
							alertImageView.setImageResource(R.drawable.s2_attendence_icon);
						} else if (noticeCategoryName.contains("考勤")) {
							alertImageView.setImageResource(R.drawable.s2_attendence_icon);
						} else if (noticeCategoryName.contains("通知")) {
							alertImageView.setImageResource(R.drawable.s2_notice_icon);
						} else {
							alertImageView.setImageResource(R.drawable.s2_alert_icon);
						}
					} else {
						Object cacheDrawable = imageCache.get(imageUrl);
						if (cacheDrawable != null) {
							alertImageView.setImageDrawable((Drawable) cacheDrawable);
						} else {
							// The thumbnail file keeps the URL's last segment with its slash, so a
							// URL ending in a/b/c.jpg maps to USER_DATA_NOTICE followed by /c.jpg;
							// a URL with no slash makes substring(-1) throw, and the outer catch
							// absorbs it.
							final String thumbCacheFile = Common_Define.USER_DATA_NOTICE
									+ imageUrl.substring(imageUrl.lastIndexOf("/"));
							Bitmap cacheBitmap = MyImageLoaderThread.getInstance(this.activity).getT(imageUrl, 400, 400,
									new MyImageLoaderThread.ImageLoadCallback() {
										@Override
										public void onImageLoaded(String imagePath, Bitmap bitmap, boolean fromCache) {
											imageCache.put(imageUrl, new BitmapDrawable(bitmap));
											onLoadImageFinish(alertImageView, bitmap); // 内部处理UI更新
										}

										@Override
										public void onImageLoadError(String imagePath) {
										}
									}, thumbCacheFile);
							if (cacheBitmap != null) {
								imageCache.put(imageUrl, new BitmapDrawable(cacheBitmap));
								alertImageView.setImageBitmap(cacheBitmap);
							}
						}
						// The full-size URL rides in the content description so the click handler
						// can read it back from the clicked view.
						alertImageView.setContentDescription(noticeObject.getString("FullImgUrl"));
						alertImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String fullImageUrl = "" + ((ImageView) arg0).getContentDescription();
								String fullThumbFile = Common_Define.USER_DATA_CACHE_NOTICE
										+ fullImageUrl.substring(fullImageUrl.lastIndexOf("/"));
								MyImageViewHelper.showFullPicture(MainAlertAdapter.this.activity, alertImageView.getDrawable(),
										fullImageUrl, fullThumbFile);
							}
						});
					}

				} catch (Exception ex) {
					MyExceptionHelper.printStackTrace(ex);
				}
			} else {
				if (noticeCategoryName.contains("荣誉")) {
					alertImageView.setImageResource(R.drawable.s2_honor_icon);
				} else if (noticeCategoryName.contains("请假")) {
					alertImageView.setImageResource(R.drawable.s2_attendence_icon);
				} else if (noticeCategoryName.contains("考勤")) {
					alertImageView.setImageResource(R.drawable.s2_attendence_icon);
				} else if (noticeCategoryName.contains("通知")) {
					alertImageView.setImageResource(R.drawable.s2_notice_icon);
				} else {
					alertImageView.setImageResource(R.drawable.s2_alert_icon);
				}
			}
		}

		return view;
	}

	class MainAlertHolder {
		TextView alertTitleView;
		TextView alertTimeView;
		TextView alertContentView;
		MyRoundRectImageView alertImageView;
	}

	/**
	 * Built with the no-argument constructor while the adapter is constructed, so handleMessage
	 * runs on the constructing thread whatever thread the loader callback used.
	 */
	private Handler updateImageHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.obj != null) {
					HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
					ImageView imageView = (ImageView) map.get("ImageView");
					Bitmap bitmap = (Bitmap) map.get("Bitmap");

					if (imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			} catch (Exception ex) {
				MyExceptionHelper.printStackTrace(ex);
			}

		}
	};

	/**
	 * Packs the view and bitmap under the ImageView and Bitmap keys that handleMessage reads, so
	 * both methods must use the same key names.
	 */
	public void onLoadImageFinish(ImageView imageView, Bitmap bitmap) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ImageView", imageView);
		map.put("Bitmap", bitmap);
		Message updatePic = new Message();
		updatePic.obj = map;

		updateImageHandler.sendMessage(updatePic);
	}

	/**
	 * Field initializers run before the constructor body, so this null is replaced by the cache
	 * the constructor creates.
	 */
	private MyLRUCache<String, Object> imageCache = null;

	@Override
	public void onItemRemove(Object value) {
		// Only BitmapDrawable values are ever put into imageCache, so the cast holds; clearing the
		// callback drops the evicted drawable's reference to the view it was attached to.
		Drawable drawable = (Drawable) value;
		drawable.setCallback(null);
	}

}
