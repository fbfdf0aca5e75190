/*
 * Builds one row per notice category, showing its name, its last notice text (or a placeholder
 * when blank), its formatted last time and an unread-count badge. Rows are recycled through a
 * holder stored as the view's tag, so each widget lookup happens only once per inflated view.
 */
package com.ixvalia.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.ui.MyCircleImageView;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.R;
import com.ixvalia.common.models.NoticeTypeInfo;

import java.util.List;

public class NoticeTypeAdapter extends BaseAdapter {

	private Activity activity;
	private List<NoticeTypeInfo> list;

	public NoticeTypeAdapter(Activity activity, List<NoticeTypeInfo> list) {
		this.activity = activity;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeTypeHolder holder;
		// A view arriving here was inflated by this adapter, so its tag is always a
		// NoticeTypeHolder.
		if(convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.notice_list_item, null);
			holder = new NoticeTypeHolder();
			holder.headView = (MyCircleImageView) convertView.findViewById(R.id.headView);
			holder.newMsgCntView = (TextView) convertView.findViewById(R.id.newMsgCnt);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.chatInfoView = (TextView) convertView.findViewById(R.id.lastChatInfo);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (NoticeTypeHolder) convertView.getTag();
		}
		// Every field is written on each call, because a recycled view still shows the previous
		// row's values.
		try {
			NoticeTypeInfo item = list.get(position);
			holder.nameView.setText(item.getCategoryName());
			String chatInfo = item.getLastNoticeInfo();
			if (!MyUtils.isBlank(chatInfo)) {
				holder.chatInfoView.setText(chatInfo);
			} else {
				holder.chatInfoView.setText("<暂无内容>");
			}
			holder.timeView.setText(MyTimeHelper.parseTimeStr(item.getLastNoticeTime()));
			int newMsgCnt = item.getNewMsgCnt();
			// A count of zero hides the badge but keeps its space; counts of 100 or more are shown
			// as "99", so 250 displays as 99.
			if (newMsgCnt == 0) {
				holder.newMsgCntView.setVisibility(View.INVISIBLE);
			} else {
				if (newMsgCnt < 100) {
					holder.newMsgCntView.setText("" + newMsgCnt);
				} else {
					holder.newMsgCntView.setText("99");
				}
				// The badge is made visible again here because a recycled view may have been
				// hidden for a row with zero unread notices.
				holder.newMsgCntView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return convertView;
	}

	/**
	 * Caches the row's widgets; headView is looked up but never written in getView, so it keeps
	 * whatever the layout gives it.
	 */
	class NoticeTypeHolder {
		MyCircleImageView headView;
		TextView nameView;
		TextView newMsgCntView;
		TextView chatInfoView;
		TextView timeView;
	}
}
