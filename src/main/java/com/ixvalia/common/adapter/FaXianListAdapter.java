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
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.media.MyPictureHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;
import com.ixvalia.common.models.FaXianInfo;

import java.util.List;

public class FaXianListAdapter extends BaseAdapter implements SectionIndexer {
	private List<FaXianInfo>list = null;
	private Context mContext;
	
	public FaXianListAdapter(Context ctx, List<FaXianInfo>infoList ){
		mContext = ctx;
		list = infoList;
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
		FaXianListHolder viewHolder = null;
		if (view == null) {
			viewHolder = new FaXianListHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.faxian_list_item, null);
			viewHolder.groupDivider = view.findViewById(R.id.groupDivider);
			viewHolder.listDivider = view.findViewById(R.id.listDivider);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
			view.setTag(viewHolder);
		} else {
			viewHolder = (FaXianListHolder) view.getTag();
		}
		
		// 分组首项显示分组分隔线,其余项显示列表分隔线
		int section = getSectionForPosition(position);
		if (position == 0) {
			viewHolder.groupDivider.setVisibility(View.GONE);
			viewHolder.listDivider.setVisibility(View.GONE);
		}else if(position == getPositionForSection(section)){
			viewHolder.groupDivider.setVisibility(View.VISIBLE);
			viewHolder.listDivider.setVisibility(View.GONE);
		}else{
			viewHolder.groupDivider.setVisibility(View.GONE);
			viewHolder.listDivider.setVisibility(View.VISIBLE);
		}
		
		// Obtain the current data
		FaXianInfo info = list.get(position);
		viewHolder.name.setText(info.getName());
		
		ImageView imageView = viewHolder.icon;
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
		

		return view;
	}

	class FaXianListHolder {
		View groupDivider;
        View listDivider;
		TextView name;
		ImageView icon;
	}

	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getGroupID();
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {  
			int sortStr = list.get(i).getGroupID();  
            if (sortStr == section) {  
                return i;  
            }  
        }  
        return -1;  
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
