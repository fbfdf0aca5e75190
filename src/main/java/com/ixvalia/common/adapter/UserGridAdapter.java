/*
 * Shows a grid of users, each cell a name over a background that switches between two
 * caller-supplied drawables according to the user's check flag. The item layout and both
 * backgrounds are resource ids given to the constructor, and the layout must contain itemBG and
 * itemName views. Clicking a cell's background first records its position and then passes the
 * click to the caller's listener, which can read the position back through getCurSelectIndex.
 */
package com.ixvalia.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.model.UserInfo;
import com.ixvalia.common.R;

import java.util.List;

public class UserGridAdapter extends BaseAdapter 
{		
	private Activity activity =  null;	
	private	List<? extends UserInfo>	dataList = null;	
	private int itemLayoutRes = 0;
	private int itemCheckBGRes = 0;
	private int itemUnCheckBGRes = 0;
	private View.OnClickListener mOnClickListener = null;	
	/**
	 * Position of the last clicked cell. It starts at 0, so before any click it reads the same as
	 * a click on the first cell.
	 */
	private int curSelectIndex = 0;
	
	public UserGridAdapter(Activity activity,List<? extends UserInfo> dataList, int itemLayoutRes, int itemUnCheckBGRes, int itemCheckBGRes,View.OnClickListener listener)
	{
		this.activity = activity;
		this.dataList = dataList;	
		this.itemLayoutRes = itemLayoutRes;
		this.itemUnCheckBGRes = itemUnCheckBGRes;
		this.itemCheckBGRes = itemCheckBGRes;
		mOnClickListener = listener;
	}	
	
	public int getCurSelectIndex()
	{
		return curSelectIndex;
	}
	
	@Override
	public int getCount() 
	{	
		// A null list counts as empty.
		if(dataList != null)
		{
			return dataList.size();
		}
		
		return 0;
	}
	
	@Override
	public Object getItem(int position) 
	{
		if(dataList != null)
		{
			return dataList.get(position);
		}
		
		return null;
	}
	
	@Override
	public long getItemId(int position) 
	{			
		// Every item reports id 0.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{				
		GridViewHolder holder;
		
		if (convertView == null) 
		{
			holder = new GridViewHolder();
			convertView = activity.getLayoutInflater().inflate(itemLayoutRes, null);
			holder.itemBG = convertView.findViewById(R.id.itemBG);
			holder.nameView = (TextView) convertView.findViewById(R.id.itemName);			
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (GridViewHolder) convertView.getTag();
		}
		
		try
		{			
			UserInfo modle = dataList.get(position);
			holder.nameView.setText(modle.getName());
			
			if(modle.getCheck())
			{
				holder.itemBG.setBackgroundResource(itemCheckBGRes);
			}
			else
			{			
				holder.itemBG.setBackgroundResource(itemUnCheckBGRes);
			}
			
			// A new listener is attached on each bind and replaces the one from the cell's earlier
			// position, so the captured position always matches the item now shown.
			holder.itemBG.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{	
					// This is set before the outer listener runs, so getCurSelectIndex already
					// returns this cell inside that listener.
					curSelectIndex = position;
					if(mOnClickListener != null)
					{
						mOnClickListener.onClick(v);
					}
				}
			});
		}
		catch(Exception e)
		{
			MyExceptionHelper.printStackTrace(e);
		}
		
		return convertView;
	}	
	
	class GridViewHolder 
	{
		View			itemBG;
		TextView		nameView;		
	}
}
