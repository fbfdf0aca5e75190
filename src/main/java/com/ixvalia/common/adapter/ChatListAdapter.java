package com.ixvalia.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmerio.chat.ChatInfo;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.ui.MyCircleImageView;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.R;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {
	private List<ChatInfo> list;
	private Activity activity;
	private boolean bParent;
	public ChatListAdapter(Activity activity, List<ChatInfo> list, boolean bParent){
		this.activity = activity;
		this.list = list;
		this.bParent = bParent;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatListHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.chatlist_list_item, null);
			holder = new ChatListHolder();
			holder.headView = (MyCircleImageView)convertView.findViewById(R.id.headView);
			holder.newMsgCntView = (TextView)convertView.findViewById(R.id.newMsgCnt);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			holder.chatInfoView = (TextView)convertView.findViewById(R.id.lastChatInfo);
			holder.timeView = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}else{
			holder = (ChatListHolder)convertView.getTag();
		}
		
		try {
			ChatInfo chat = list.get(position);
			int userType = chat.getChatUserType();
			String userName = chat.getChatUserName();
			((TextView) convertView.findViewById(R.id.name)).setText(chat.getChatUserName());
			switch (userType) {
			case 5:
				holder.headView.setImageResource(R.drawable.icon_tongzhi);
				holder.nameView.setText(userName);
				break;
			default:
				MyImageViewHelper.showCircleHeadImage(holder.headView, chat.getChatUserHeadImgUrl(), Common_Define.USER_DATA_HEAD);
				switch (chat.getChatUserType()) {
				case 0:
				case 1:
					((TextView) convertView.findViewById(R.id.name)).setText("【教师】 "+userName);
					break;
				case 2:
					((TextView) convertView.findViewById(R.id.name)).setText("【家长】 "+userName);
					break;
				case 7:
					if (bParent) {
						((TextView) convertView.findViewById(R.id.name)).setText("【孩子】 "+userName);
					}else{
						if (userName.contains("\u5bb6\u957f\ufffd?")) {
							((TextView) convertView.findViewById(R.id.name)).setText("【家长】 "+userName);
						}else{
							((TextView) convertView.findViewById(R.id.name)).setText("【学生】 "+userName);
						}
					}
					break;
				default:
					((TextView) convertView.findViewById(R.id.name)).setText(userName);
					break;
				}
				break;
			}
			
			
			holder.timeView.setText(MyTimeHelper.parseTimeStr(chat.getLastChatTime()));
			
			int newMsgCnt = chat.getNewMsgCnt();
			if(newMsgCnt == 0){
				holder.newMsgCntView.setVisibility(View.INVISIBLE);
			}else{
				if(newMsgCnt < 100){
					holder.newMsgCntView.setText(""+newMsgCnt);
				}else{
					holder.newMsgCntView.setText("99");
				}
				holder.newMsgCntView.setVisibility(View.VISIBLE);
			}
			
			holder.chatInfoView.setText(chat.getLastChatInfo());
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return convertView;
	}

	class ChatListHolder{
		MyCircleImageView headView;
		TextView newMsgCntView;
		TextView nameView;
		TextView chatInfoView;
		TextView timeView;
	}
}
