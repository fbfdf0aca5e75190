/*
 * List adapter that shows FaXianInfo entries grouped by group ID, each row with a name, an icon
 * and a divider. The group IDs serve as sections: getSectionForPosition returns a row's group ID,
 * getPositionForSection finds the first row with that ID, and getView compares the two so that the
 * divider shows only above the first row of each group after row 0. Icons come from a locally
 * cached file named after the last URL segment, from a resource ID written as "Local:<id>", or
 * from a default picture.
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

public class CommunityListAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Held by reference; getCount, getItem and the section lookups all read it directly.
	 */
	private List<FaXianInfo> list = null;
	private Context mContext;

	public CommunityListAdapter(Context mContext, List<FaXianInfo> list) {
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
		// A new row is inflated only when no recycled view is given, and its three child views are
		// cached in a holder kept as the tag.
		if (view == null) {
			viewHolder = new CommunityListHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.community_list_item, null);
			viewHolder.groupDivider = view.findViewById(R.id.groupDivider);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
			view.setTag(viewHolder);
		} else {
			viewHolder = (CommunityListHolder) view.getTag();
		}

		// Example with group IDs [3, 3, 7, 7]: row 0 always hides the divider; row 2 has section 7
		// and the first row with 7 is row 2, so it shows; rows 1 and 3 hide it. Rows of one group
		// must be next to each other, because only the first matching row in the whole list
		// counts.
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
				// Keeps the last segment with its leading slash, e.g. a URL ending in "/a.png"
				// gives "/a.png", which is appended to the icon cache folder.
				String imageName = imageUrl.substring(imageUrl
						.lastIndexOf("/"));
				String localPath = Common_Define.USER_DATA_ICON + imageName;

				try {
					Bitmap bitmap = MyPictureHelper.getPicFromLocal(localPath,
							100, 100);
					if (null != bitmap) {
						@SuppressWarnings("deprecation")
						Drawable drawable = new BitmapDrawable(bitmap);
						// The loaded bitmap becomes the background and the foreground image is
						// cleared, so that no image from an earlier use of a recycled row is drawn
						// over it.
						imageView.setImageDrawable(null);
						imageView.setBackgroundDrawable(drawable);
					} else {
						imageView
								.setImageResource(R.drawable.picture_default);
					}
				} catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
					imageView
							.setImageResource(R.drawable.picture_default);
				}

			} else {
				// The integer after the last colon is used as a resource ID, e.g. "Local:123"
				// loads resource 123; a non-numeric suffix throws NumberFormatException out of
				// getView.
				int resId = Integer.parseInt(imageUrl
						.substring(imageUrl.lastIndexOf(":") + 1));
				imageView.setImageResource(resId);
			}
		} else {
			// For a blank URL the default picture is set as the background, not as the image.
			imageView.setBackgroundResource(R.drawable.picture_default);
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
		// Linear scan that returns the first row whose group ID equals section, or -1 when none
		// does.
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
		// No section objects are supplied; only the mapping between positions and sections is
		// used.
		return null;
	}

}
