package com.ixvalia.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.media.MyPictureHelper;
import com.zalmerio.framework.ui.MyCircleImageView;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.models.FaXianInfo;

import java.util.List;

public class FaXianGridAdapter extends BaseAdapter {
	private List<FaXianInfo>list = null;
	private Context mContext;
	private int columnNum;
	public FaXianGridAdapter(Context ctx, List<FaXianInfo>infoList, int columnNum ){
		mContext = ctx;
		list = infoList;
		this.columnNum = columnNum;
	}
	
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View view, ViewGroup arg2) {
		FaXianGridHolder viewHolder = null;
		if (view == null) {
			viewHolder = new FaXianGridHolder();
			if(columnNum == 5)
				view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_5, null);
			else
				view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_3, null);
			viewHolder.name = (TextView) view.findViewById(R.id.itemName);
			viewHolder.icon = (MyCircleImageView) view.findViewById(R.id.itemIcon);
			viewHolder.newMsgDot = (TextView) view.findViewById(R.id.newMsgCnt);
			view.setTag(viewHolder);
		} else {
			viewHolder = (FaXianGridHolder) view.getTag();
		}

		// Obtain the current data
		FaXianInfo info = list.get(position);
		viewHolder.name.setText(info.getName());

		MyCircleImageView imageView = viewHolder.icon;
		String imageUrl = info.getIconUrl();
		if (MyUtils.isBlank(imageUrl)) {
			imageView.setImageResource(R.drawable.default_head_online);
		} else {
			if (!imageUrl.startsWith("Local:")) {
				String fileName = imageUrl.substring(imageUrl
						.lastIndexOf("/"));
				String newsImg = Common_Define.USER_DATA_ICON
						+ fileName;
				try {
					Bitmap image = MyPictureHelper.getPicFromLocal(
							newsImg, 100,
							100);
					if (image != null) {
						Drawable drablImg = new BitmapDrawable(image);
						imageView.setImageDrawable(drablImg);
					} else {
						imageView
								.setImageResource(R.drawable.default_head_online);
					}
				} catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
					imageView
							.setImageResource(R.drawable.default_head_online);
				}
			}else{
				if (imageUrl.endsWith(":system")) {
					imageView.setImageResource(R.drawable.default_head_online);
				}else {
					int resID = Integer.parseInt(imageUrl.split(":")[1]);
					imageView.setImageResource(resID);
				}
			}

		}
		
		int newMsgCnt = info.getNewMsgCnt();
		if(newMsgCnt == 0){
			viewHolder.newMsgDot.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.newMsgDot.setText(newMsgCnt+"");
			viewHolder.newMsgDot.setVisibility(View.VISIBLE);
		}

		return view;
	}

	class FaXianGridHolder {
		TextView name;
		MyCircleImageView icon;
		TextView newMsgDot;
	}

}
