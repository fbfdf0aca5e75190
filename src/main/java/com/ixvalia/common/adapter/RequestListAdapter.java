/*
 * Binds a list of RequestInfo records to rows of the request_list_item layout, one row per entry
 * in list order. getView inflates a row only when it is not handed a recycled view, keeps the
 * row's child views in a RequestListHolder stored as the view's tag, and then fills in the name, a
 * colour-coded time label, HTML-rendered content and an optional check mark. Whether check marks
 * appear is fixed by the select-mode flag passed to the constructor.
 */
package com.ixvalia.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.ixvalia.common.R;
import com.ixvalia.common.models.RequestInfo;

import java.util.List;

public class RequestListAdapter extends BaseAdapter 
{		
	/**
	 * Set only by the constructor. When true, each row shows a selected or unselected check image
	 * chosen by the item's check flag.
	 */
	private boolean bSelectMode = false;  
	private	List<RequestInfo>	list = null;
	private Activity activity = null;
	
	public RequestListAdapter(Activity activity,List<RequestInfo> list, boolean bSelectMode)
	{
		this.activity = activity;
		this.list = list;	
		this.bSelectMode = bSelectMode;
	}	
		
	public int getCount() 
	{			
		return list.size();
	}
	
	public Object getItem(int position) 
	{
		return list.get(position);
	}
	
	public long getItemId(int position) 
	{			
		// The row position serves as the item id.
		return position;
	}
	
	@SuppressLint("InflateParams") 
	public View getView(int position, View convertView, ViewGroup parent) 
	{				
		RequestListHolder holder;
		
		if (convertView == null) 
		{
			convertView = activity.getLayoutInflater().inflate(R.layout.request_list_item, null);
			holder = new RequestListHolder();
			holder.checkView = (ImageView) convertView.findViewById(R.id.checkBox);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);			
			holder.contentView =  (TextView)convertView.findViewById(R.id.content);
			holder.timeView = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (RequestListHolder) convertView.getTag();
		}
		
		// Any exception while binding is logged and the row is still returned, so the fields set
		// before the failure keep their new values and the rest keep whatever the row showed
		// before.
		try
		{				
			RequestInfo modle = list.get(position);
			
			String userName = modle.getAskUserName();
			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(userName+ "：");
			
			String timeStr = MyTimeHelper.parseTimeStr(modle.getTime());
			// The label from parseTimeStr picks the colour: 今天 (today) gives red, 昨天 (yesterday)
			// gives orange, and any other label gives the deepest gray. The colour is set on every
			// bind, so a recycled row never keeps the previous item's colour.
			if(timeStr.equals("今天"))
			{
				holder.timeView.setTextColor(activity.getResources().getColor(R.color.red));
			}
			else if(timeStr.equals("昨天"))
			{
				holder.timeView.setTextColor(activity.getResources().getColor(R.color.orange));
			}
			else
			{
				holder.timeView.setTextColor(activity.getResources().getColor(R.color.gray_deepest));
			}
			
			holder.timeView.setText(timeStr);
			
			holder.contentView.setText(Html.fromHtml(modle.getContent()));
			
			if(bSelectMode)
			{
				if(modle.getCheck())
				{
					holder.checkView.setImageResource(R.drawable.pictures_selected);
				}
				else
				{
					holder.checkView.setImageResource(R.drawable.picture_unselected);
				}
				
				holder.checkView.setVisibility(View.VISIBLE);
			}			
			else
			{				
				// INVISIBLE, unlike GONE, keeps the space the check image takes in the layout.
				holder.checkView.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception e)
		{
			MyExceptionHelper.printStackTrace(e);
		}
		
		return convertView;
	}	
	
	/**
	 * Holds a row's child views so that rebinding a recycled row skips the findViewById lookups.
	 */
	class RequestListHolder 
	{		
		ImageView	checkView;
		TextView	nameView;		
		TextView	contentView;
		TextView	timeView;
	}
}
