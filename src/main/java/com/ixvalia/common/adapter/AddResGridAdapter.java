/*
 * Backs a grid of attached resource files, where each cell shows a 120x120 thumbnail, a delete
 * button and an editable description for one ResFileInfo. The adapter keeps the caller's list
 * reference, so deletions and saved descriptions change that same list. Tapping delete removes the
 * entry, refreshes the grid, then forwards the click to the caller's listener. Pressing Enter in
 * the description hides the keyboard and stores the text on the entry at that position.
 */
package com.ixvalia.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.media.MyMediaHelper;
import com.zalmerio.framework.model.ResFileInfo;
import com.zalmerio.framework.ui.MyUIHelper;
import com.ixvalia.common.R;

import java.util.List;

public class AddResGridAdapter extends BaseAdapter {
	private List<ResFileInfo> list = null;
	private Activity activity = null;
	private OnClickListener listener = null;

	public AddResGridAdapter(Activity activity, List<ResFileInfo> list, OnClickListener listener) {
		this.activity = activity;
		this.list = list;
		this.listener = listener;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * List.remove shifts later entries down by one, and notifyDataSetChanged makes the grid rebind
	 * with the new count. A position outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public void removeItem(int position){
		list.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Stored as the row's tag so that recycled cells skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageButton deleteFile;
		ImageView fileImage;
		EditText fileDescription;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when no recycled view is offered; otherwise it reuses the holder saved by
		// setTag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.addres_grid_item, null);
			holder = new ViewHolder();
			holder.deleteFile = (ImageButton) convertView.findViewById(R.id.deleteFile);
			holder.fileImage = (ImageView) convertView.findViewById(R.id.fileImage);
			holder.fileDescription = (EditText) convertView.findViewById(R.id.fileDescription);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			ResFileInfo resFileInfo = list.get(position);
			
			// Listeners are reattached on every bind because a recycled cell still carries
			// handlers for its old position. Removal runs first, so the caller's listener already
			// sees the shortened list.
			holder.deleteFile.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					removeItem(position);
					listener.onClick(view);
				}
			});
			
			int fileType = resFileInfo.getType();
			MyMediaHelper.showThumbnail(holder.fileImage, resFileInfo.getCacheFile(), fileType,
					120, 120, true);
			holder.fileDescription.setText(resFileInfo.getDescription());

			holder.fileDescription.setOnKeyListener(new EditText.OnKeyListener() {
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					// Only Enter saves the text, and returning true consumes that key.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						MyUIHelper.hideKeyBoard(activity);
						list.get(position).setDescription(((EditText) view).getText() + "");
						return true;
					}
					return false;
				}
			});
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return convertView;
	}
}
