package com.zalmerio.framework.media;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.utils.MyFileHelper;

import java.util.List;

/**
 * Lists the scanned media folders (content view with the ListView id_list_dir); a tap hands the
 * folder to OnImageDirSelected. A touch outside closes it.
 */
public class ListImageDirPopupWindow extends PopupWindow {

	public interface OnImageDirSelected {
		public void selected(ImageFloder floder);
	}

	private List<ImageFloder> floders;
	private OnImageDirSelected onImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, List<ImageFloder> floders, View contentView) {
		super(contentView, width, height, true);
		this.floders = floders;
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);

		ListView listDir = (ListView) contentView.findViewById(R.id.id_list_dir);
		listDir.setAdapter(new DirAdapter());
		listDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onImageDirSelected != null) {
					onImageDirSelected.selected(ListImageDirPopupWindow.this.floders.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected onImageDirSelected) {
		this.onImageDirSelected = onImageDirSelected;
	}

	private class DirAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return floders.size();
		}

		@Override
		public Object getItem(int position) {
			return floders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_selecter_list_dir_item, parent, false);
			}
			ImageFloder floder = floders.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
			image.setImageResource(R.drawable.pic_dir);
			String first = floder.getFirstImagePath();
			MyMediaHelper.showThumbnail(image, first, MyFileHelper.getFileType(first), 0, 0, false);
			((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(floder.getName());
			((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(floder.getCount() + "");
			return convertView;
		}
	}
}
