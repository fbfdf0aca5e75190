package com.ixvalia.common.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.ixvalia.common.R;
import com.ixvalia.common.models.ClassInfo;

import java.util.List;

/**
 * 班级选择列表：点击一行切换该班级的选中状态；bSingle 为 true 时只保留一个选中项。
 */
public class ItemSelectAdapter extends BaseAdapter
{
	private FragmentActivity activity = null;
	private List<ClassInfo> list = null;
	private boolean bSingle = false;

	public ItemSelectAdapter(FragmentActivity activity, List<ClassInfo> list, boolean bSingle)
	{
		this.activity = activity;
		this.list = list;
		this.bSingle = bSingle;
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
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ItemSelectHolder holder;
		if (convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_select, null);
			holder = new ItemSelectHolder();
			holder.checkView = (ImageView) convertView.findViewById(R.id.checkBox);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemSelectHolder) convertView.getTag();
		}

		try
		{
			ClassInfo info = list.get(position);
			holder.nameView.setText(info.getName());
			holder.checkView.setImageResource(info.getCheck() ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean check = !list.get(position).getCheck();
					if (bSingle && check)
					{
						for (int i = 0; i < list.size(); i++)
							list.get(i).setCheck(false);
					}
					list.get(position).setCheck(check);
					notifyDataSetChanged();
				}
			});
		}
		catch (Exception e)
		{
			MyExceptionHelper.printStackTrace(e);
		}

		return convertView;
	}

	class ItemSelectHolder
	{
		ImageView checkView;
		TextView nameView;
	}
}
