/*
 * Fills recycled list rows from XiangCeResInfo entries, keeping each row's child views in a
 * XiangCeListHolder stored as the view tag. A row shows the author's head image, name, time and
 * optional text, followed by file thumbnails in lines of three. One click listener from the caller
 * serves every share, like, delete and thumbnail view, and each view stores its row position as
 * content description. The delete control appears only when the entry's author equals the user
 * name read from shared preferences; all other entries get the like control.
 */
package com.dalvono.tsxt_teacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.model.ResFileInfo;
import com.zalmerio.framework.ui.MyCircleImageView;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.models.XiangCeResInfo;
import com.dalvono.tsxt_teacher.R;

import java.util.List;

public class XiangCeListAdapter_Class extends BaseAdapter {

	private List<XiangCeResInfo> list = null;
	private Activity activity;
	private View.OnClickListener mOnClickListener;

	/**
	 * Shared by all instances because it is static, so the name from the latest constructor call
	 * wins; no stored name yields an empty string.
	 */
	private static String curUserName;

	public XiangCeListAdapter_Class(Activity activity, List<XiangCeResInfo> list, View.OnClickListener onClickListener) {
		this.activity = activity;
		this.list = list;
		this.mOnClickListener = onClickListener;

		SharedPreferences prefs = MyUtils.getSharedPreference(activity);
		curUserName = prefs.getString("UserName", "");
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		XiangCeListHolder holder;

		// Recycled rows reuse the holder from their tag, which is why each setting below is made
		// on both branches: a recycled row would otherwise keep the previous entry's values.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.xiangce_list_item, null);
			holder = new XiangCeListHolder();

			holder.resUserHead = ((MyCircleImageView) convertView.findViewById(R.id.res_user_head));
			holder.resUserName = ((TextView) convertView.findViewById(R.id.res_user_name));
			holder.resTime = ((TextView) convertView.findViewById(R.id.res_create_time));
			holder.resContent = ((TextView) convertView.findViewById(R.id.res_content));
			holder.resFileList = ((LinearLayout) convertView.findViewById(R.id.res_file_list));
			holder.btnShared = ((ImageButton) convertView.findViewById(R.id.btnShare));

			holder.btn_good = convertView.findViewById(R.id.btn_good);
			holder.btnGood = ((ImageButton) convertView.findViewById(R.id.btnGood));

			holder.btn_delete = convertView.findViewById(R.id.btn_delete);
			holder.btnDelete = ((ImageButton) convertView.findViewById(R.id.btnDelete));

			holder.goodCnt = ((TextView) convertView.findViewById(R.id.goodCnt));

			convertView.setTag(holder);
		} else {
			holder = (XiangCeListHolder) convertView.getTag();
		}

		try {
			XiangCeResInfo resInfo = list.get(position);

			MyImageViewHelper.showCircleHeadImage(holder.resUserHead, resInfo.getUserHead(), Common_Define.USER_DATA_HEAD);

			holder.resUserName.setText(resInfo.getUserName());

			// 格式化时间输出
			holder.resTime.setText(MyTimeHelper.parseTimeStrNoReturn(resInfo.getCreateTime()));

			// The position text on the clicked view lets the single shared listener tell which
			// entry was clicked.
			holder.btnShared.setContentDescription(position + "");
			holder.btnShared.setOnClickListener(mOnClickListener);

			// A null user name on the entry fails equals and falls to the like branch; goodCnt is
			// written only there because own entries hide the like area.
			if (curUserName.equals(resInfo.getUserName())) {
				// 仅允许删除用户自己的内容
				holder.btnDelete.setContentDescription(position + "");
				holder.btnDelete.setOnClickListener(mOnClickListener);

				holder.btn_good.setVisibility(View.INVISIBLE);
				holder.btn_delete.setVisibility(View.VISIBLE);
			} else {
				holder.goodCnt.setText(resInfo.getGoodCount() + "");

				holder.btnGood.setContentDescription(position + "");
				holder.btnGood.setOnClickListener(mOnClickListener);

				// 仅允许点赞其他用户内容
				holder.btn_delete.setVisibility(View.INVISIBLE);
				holder.btn_good.setVisibility(View.VISIBLE);
			}

			String contentStr = resInfo.getContent();
			if (MyUtils.isBlank(contentStr)) {
				holder.resContent.setVisibility(View.GONE);
			} else {
				holder.resContent.setVisibility(View.VISIBLE);
				holder.resContent.setText(resInfo.getContent());
			}

			List<ResFileInfo> fileList = resInfo.getFileList();

			// 文件LIST
			int fileCnt = fileList.size();
			if (fileCnt == 0) {
				holder.resFileList.setVisibility(View.GONE);
			} else {
				holder.resFileList.setVisibility(View.VISIBLE);
				// Line layouts from the last binding are cleared before new ones are added; with
				// zero files they remain but the container is GONE.
				holder.resFileList.removeAllViewsInLayout();
				int lineCnt;
				// Lines are fileCnt over three, rounded up: 9 files give 3 lines, and 10 give 3 +
				// 1 = 4.
				if (fileCnt % 3 == 0) {
					lineCnt = fileCnt / 3;
				} else {
					lineCnt = fileCnt / 3 + 1;
				}

				int colCnt = 3;

				for (int i = 0; i < lineCnt; i++) {
					LinearLayout lineLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.xiangce_res_line, null);

					for (int j = 0; j < colCnt; j++) {
						int fileIndex = i * colCnt + j;
						// With 10 files, the fourth line fills column 0 with index 9 and breaks at
						// index 10, leaving its other slots as the inflated layout defines them.
						if (fileIndex < fileCnt) {
							ResFileInfo fileInfo = fileList.get(fileIndex);
							ImageView imageView = getImageView(lineLayout, j);
							if (imageView != null) {
								int fileType = fileInfo.getType();

								// The tag format is position:fileIndex:fileType; a PDF at file 0
								// of row 5 gives 5:0:5.
								imageView.setContentDescription(position + ":" + fileIndex + ":" + fileType);

								if (fileType == 4) {// IMAGE
									MyImageViewHelper.showNetImage(activity, imageView, fileInfo.getThumbUrl(),
											fileInfo.getThumbFile());
								} else {

									if (fileType == 2) {// AUDIO
										imageView.setImageResource(R.drawable.file_audio);
									} else if (fileType == 1) {// VIDEO
										imageView.setImageResource(R.drawable.file_video);
									} else if (fileType == 5) {// PDF
										imageView.setImageResource(R.drawable.file_pdf);
									} else if (fileType == 6) {// WORD
										imageView.setImageResource(R.drawable.file_word);
									} else if (fileType == 3) {// DOC
										imageView.setImageResource(R.drawable.file_word);
									} else {
										imageView.setImageResource(R.drawable.file_qt);
									}
								}
								imageView.setVisibility(View.VISIBLE);
								imageView.setOnClickListener(mOnClickListener);
							}
						} else {
							break;
						}
					}
					holder.resFileList.addView(lineLayout);
				}
			}
		} catch (Exception ex) {
			// Any binding exception is printed and the row is returned partly filled.
			MyExceptionHelper.printStackTrace(ex);
		}

		return convertView;
	}

	/**
	 * Returns the slot for column 0, 1 or 2 in a line layout; any other index yields null, which
	 * the caller skips.
	 */
	private ImageView getImageView(View lineLayout, int index) {

		ImageView imageView = null;

		switch (index) {
		case 0:
			imageView = (ImageView) lineLayout.findViewById(R.id.res_image1);
			break;
		case 1:
			imageView = (ImageView) lineLayout.findViewById(R.id.res_image2);
			break;
		case 2:
			imageView = (ImageView) lineLayout.findViewById(R.id.res_image3);
			break;
		default:
			break;
		}

		return imageView;
	}

	class XiangCeListHolder {
		MyCircleImageView resUserHead;
		TextView resUserName;
		TextView resTime;
		TextView resContent;
		LinearLayout resFileList;
		ImageButton btnShared;

		View btn_good;
		ImageButton btnGood;
		TextView goodNames;
		TextView goodCnt;

		View btn_delete;
		ImageButton btnDelete;
	}
}
