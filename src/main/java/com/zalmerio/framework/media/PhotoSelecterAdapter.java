/*
 * Fills a grid with thumbnails of the named files in dirPath and lets the user toggle each one in
 * a selection list shared with the caller. getView builds the full path as dirPath + "/" + name.
 * It paints the thumbnail and the selected look from whether that path is already in selectList,
 * then binds one toggle listener to both the picture and the check mark. The toggle changes
 * selectList in place, so the caller sees every change, and then reports the new size through the
 * callback.
 */
package com.zalmerio.framework.media;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.ui.MyUIHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Grid of the files of one folder. A tap adds the file's full path to the shared selection list
 * (up to maxSelect entries) or removes it again, and reports the new count.
 */
public class PhotoSelecterAdapter extends BaseAdapter {

	/**
	 * Gets the list size after each add or remove; it is not called when a tap is refused at the
	 * limit.
	 */
	public interface PhotoSelecterCallback {
		public void onSelectChange(int selectCnt);
	}

	private Context context;
	private int fileType;
	private List<String> fileNames;
	private int itemLayout;
	private String dirPath;
	/**
	 * Owned by the caller and changed in place; it holds full paths, not bare file names.
	 */
	private LinkedList<String> selectList;
	private int maxSelect;
	private PhotoSelecterCallback callback;

	public PhotoSelecterAdapter(Context context, int fileType, List<String> fileNames, int itemLayout,
			String dirPath, LinkedList<String> selectList, int maxSelect, PhotoSelecterCallback callback) {
		this.context = context;
		this.fileType = fileType;
		this.fileNames = fileNames;
		this.itemLayout = itemLayout;
		this.dirPath = dirPath;
		this.selectList = selectList;
		this.maxSelect = maxSelect;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return fileNames.size();
	}

	@Override
	public Object getItem(int position) {
		return fileNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A view is inflated only when none is recycled; a recycled view keeps its old
			// listeners until they are replaced below.
			convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
		}
		final ImageView image = (ImageView) convertView.findViewById(R.id.id_item_image);
		final ImageView select = (ImageView) convertView.findViewById(R.id.id_item_select);
		final String path = dirPath + "/" + fileNames.get(position);

		// The placeholder goes in first, so a recycled cell doesn't keep the previous file's
		// picture.
		image.setImageResource(R.drawable.pictures_no);
		MyMediaHelper.showThumbnail(image, path, fileType, 0, 0, false);
		showSelected(image, select, selectList.contains(path));

		View.OnClickListener toggle = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectList.contains(path)) {
					selectList.remove(path);
				} else if (selectList.size() < maxSelect) {
					selectList.add(path);
				} else {
					MyUIHelper.showShortToast(context, "最多选择" + maxSelect + "个");
					return;
				}
				showSelected(image, select, selectList.contains(path));
				if (callback != null) {
					callback.onSelectChange(selectList.size());
				}
			}
		};
		image.setOnClickListener(toggle);
		select.setOnClickListener(toggle);
		return convertView;
	}

	private static void showSelected(ImageView image, ImageView select, boolean selected) {
		select.setImageResource(selected ? R.drawable.pictures_selected : R.drawable.picture_unselected);
		if (selected) {
			image.setColorFilter(Color.parseColor("#77000000"));
		} else {
			image.clearColorFilter();
		}
	}
}
