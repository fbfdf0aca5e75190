/*
 * Adapter that fills each img_text_msg_item row from an ImgTextMsg: day, title, introduction and
 * action text, plus an image background that alternates between two drawables by row parity. Rows
 * are recycled through a holder kept in the view tag, and any exception during binding is logged,
 * with the view returned as it stands.
 */
package com.dalvono.tsxt_teacher.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.models.ImgTextMsg;

import java.util.List;

public class HomeImgTextAdapter extends BaseAdapter {

	private List<ImgTextMsg> itemList;
	/**
	 * The Activity supplies the layout inflater used for new rows.
	 */
	private Activity context;

	public HomeImgTextAdapter(List<ImgTextMsg> itemList, Activity context) {
		this.itemList = itemList;
		this.context = context;

	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public ImgTextMsg getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			HomeImgTextHolder holder;

			// Inflates and looks up the child views only for new rows; recycled rows get them back
			// from the tag.
			if (convertView == null) {
				holder = new HomeImgTextHolder();
				convertView = context.getLayoutInflater().inflate(
						R.layout.img_text_msg_item, null);
				holder.imgTxtMsgDay = (TextView) convertView
						.findViewById(R.id.imgTxtMsgDay);
				holder.imgTxtMsgTitle = (TextView) convertView
						.findViewById(R.id.imgTxtMsgTitle);
				holder.imgTxtMsgIntroduction = (TextView) convertView
						.findViewById(R.id.imgTxtMsgIntroduction);
				holder.imgTxtOptText = (TextView) convertView
						.findViewById(R.id.imgTxtOptText);
				holder.imgTxtMsgImg = (ImageView) convertView
						.findViewById(R.id.imgTxtMsgImg);
				convertView.setTag(holder);
			} else {
				holder = (HomeImgTextHolder) convertView.getTag();
			}

			ImgTextMsg item = getItem(position);

			holder.imgTxtMsgDay.setText(item.getMsgTime());
			// Even rows get feature_guide_4t and odd rows get feature_guide_1, e.g. rows 0 and 2
			// share one picture; the item's own data plays no part in choosing the image.
			if (position % 2 == 0) {
				holder.imgTxtMsgImg
						.setBackgroundResource(R.drawable.feature_guide_4t);
			} else {
				holder.imgTxtMsgImg
						.setBackgroundResource(R.drawable.feature_guide_1);
			}
			holder.imgTxtMsgIntroduction.setText(item.getMsgIntroduction());
			holder.imgTxtMsgTitle.setText(item.getMsgTitle());
			holder.imgTxtOptText.setText(item.getOptText());
		} catch (Exception e) {
			// Errors are only logged under the tag "GreenHouse"; the row keeps whatever was set
			// before the failure.
			Log.d("GreenHouse", "error:" + e.toString());
		}

		return convertView;
	}

	/**
	 * 日期,标题,摘要,操作,图片
	 */
	class HomeImgTextHolder {
		/**
		 * Filled once when the row is inflated and reused each time the row is recycled.
		 */
		TextView imgTxtMsgDay, imgTxtMsgTitle, imgTxtMsgIntroduction,
				imgTxtOptText;
		ImageView imgTxtMsgImg;
	}
}
