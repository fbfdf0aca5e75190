/*
 * List adapter for FaXianInfo rows inflated from fuwu_list_item, each with a name, an icon and a
 * group divider. The group IDs act as sections: getView shows the divider only on a row that is
 * the first one with its group ID, and never on row 0. Icons are loaded from the cached file named
 * by the URL's last segment or from a resource ID after "Local:", and otherwise fall back to
 * picture_default; every icon is set as the image rather than as the background.
 */
package com.dalvono.tsxt_teacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.media.MyPictureHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.models.FaXianInfo;
import com.dalvono.tsxt_teacher.R;

import java.util.List;

public class FuWuListAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Held by reference and read by every count, item and section lookup.
	 */
	private List<FaXianInfo> list = null;
	private Context mContext;

	public FuWuListAdapter(Context mContext, List<FaXianInfo> list) {
		this.mContext = mContext;
		this.list = list;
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		CommunityListHolder viewHolder;
		// Recycled rows reuse the holder stored in their tag; only new rows are inflated.
		if (view == null) {
			viewHolder = new CommunityListHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.fuwu_list_item, null);
			viewHolder.groupDivider = view.findViewById(R.id.groupDivider);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
			view.setTag(viewHolder);
		} else {
			viewHolder = (CommunityListHolder) view.getTag();
		}

		// Example with group IDs [1, 2, 2]: row 1 is the first row with 2, so the divider shows;
		// row 2 hides it; row 0 always hides it.
		int section = getSectionForPosition(position);
		if (position == 0) {
			viewHolder.groupDivider.setVisibility(View.GONE);
		} else {
			if (position == getPositionForSection(section)) {
				viewHolder.groupDivider.setVisibility(View.VISIBLE);
			} else {
				viewHolder.groupDivider.setVisibility(View.GONE);
			}
		}

		FaXianInfo mContent = list.get(position);
		viewHolder.name.setText(mContent.getName());

		ImageView imageView = viewHolder.icon;
		String imageUrl = mContent.getIconUrl();
		if (!MyUtils.isBlank(imageUrl)) {
			if (!imageUrl.startsWith("Local:")) {
				// The last URL segment keeps its slash, e.g. a URL ending in "/b.png" gives
				// "/b.png", which is appended to the icon cache folder.
				String imageName = imageUrl.substring(imageUrl.lastIndexOf("/"));
				String localPath = Common_Define.USER_DATA_ICON + imageName;

				try {
					Bitmap bitmap = MyPictureHelper.getPicFromLocal(localPath,
							100, 100);
					// The loaded bitmap is shown as the image; a null result or any exception
					// falls back to picture_default.
					if (null != bitmap) {
						
						Drawable drawable = new BitmapDrawable(bitmap);
						imageView.setImageDrawable(drawable);
					} else {
						imageView.setImageResource(R.drawable.picture_default);
					}
				} catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
					imageView.setImageResource(R.drawable.picture_default);
				}

			} else {
				// The digits after the last colon are the resource ID, e.g. "Local:42" loads
				// resource 42.
				int resId = Integer.parseInt(imageUrl.substring(imageUrl
						.lastIndexOf(":") + 1));
				imageView.setImageResource(resId);
			}
		} else {
			imageView.setImageResource(R.drawable.picture_default);
		}

		return view;
	}

	class CommunityListHolder {
		public View groupDivider;
		public TextView name;
		public ImageView icon;
	}

	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getGroupID();
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first row with a matching group ID, or -1; groups therefore need to be
		// contiguous.
		for (int i = 0; i < getCount(); i++) {
			int sortPosition = list.get(i).getGroupID();
			if (sortPosition == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section labels are provided.
		return null;
	}

}
