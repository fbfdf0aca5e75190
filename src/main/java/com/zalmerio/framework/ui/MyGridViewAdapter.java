/*
 * Supplies grid cells for a list of ItemInfo, each showing the item name over a background that
 * uses one of two drawable resources depending on the item's check flag. Cells are inflated once
 * and reused through a holder stored in the view tag. Tapping a cell's background records its
 * position as the current selection and then forwards the click to the listener given at
 * construction; the adapter does not change check flags or refresh the grid itself.
 */
package com.zalmerio.framework.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.model.ItemInfo;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	
	private Activity activity = null;
	private List<ItemInfo> dataList = null;
	
	private int itemLayoutRes = 0;
	private int itemCheckBGRes = 0;
	private int itemUnCheckBGRes = 0;
	
	private View.OnClickListener mOnClickListener = null;
	
	/**
	 * Stays -1 until a cell is tapped.
	 */
	private int curSelectIndex = -1;
	
	/**
	 * @param activity
	 */
	public MyGridViewAdapter(Activity activity, List<ItemInfo> dataList, int itemLayoutRes, 
			int itemUnCheckBGRes, int itemCheckBGRes, View.OnClickListener listener) {
		super();
		this.activity = activity;
		this.dataList = dataList;
		this.itemLayoutRes = itemLayoutRes;
		this.itemUnCheckBGRes = itemUnCheckBGRes;
		this.itemCheckBGRes = itemCheckBGRes;
		this.mOnClickListener = listener;
	}
	
	public int getCurSelectIndex(){
		return this.curSelectIndex;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list gives an empty grid instead of failing.
		return dataList != null ? dataList.size() : 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return dataList != null ? dataList.get(position) : null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = activity.getLayoutInflater().inflate(itemLayoutRes, null);
			holder.itemBG = convertView.findViewById(R.id.itemBG);
			holder.nameView = (TextView) convertView.findViewById(R.id.itemName);
			// The holder is kept in the tag so a reused view skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		// An exception while binding is logged and the view is returned with whatever it showed
		// before.
		try {
			ItemInfo item = dataList.get(position);
			holder.nameView.setText(item.getName());
	
			if(item.getCheck()){
				holder.itemBG.setBackgroundResource(itemCheckBGRes);
			}else{
				holder.itemBG.setBackgroundResource(itemUnCheckBGRes);
			}
			
			// A new listener is set on each bind so the captured position matches the item this
			// view now shows.
			holder.itemBG.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Recorded before forwarding so the outer listener can read it through
					// getCurSelectIndex.
					curSelectIndex = position;
					if(mOnClickListener != null){
						mOnClickListener.onClick(v);
					}
				}
			});
			
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		
		return convertView;
	}

	class GridViewHolder {		
		View itemBG;
		TextView nameView;
	}

}
