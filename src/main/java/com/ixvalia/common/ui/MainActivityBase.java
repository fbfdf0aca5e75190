/*
 * Turns service results about new chat messages and push notices into alerts for the user, then
 * passes every result on to the superclass refresh. When Common_Define.RUN_IN_BACKGROUND is set,
 * alerts are status-bar notifications, and the unread state lives in the HasNewMessage shared
 * preference. Otherwise they are toasts, and the static Common_Define.HAS_NEW_MESSAGE holds that
 * state. Any alert is raised only when the result's Result code is 0.
 */
package com.ixvalia.common.ui;

import com.zalmerio.chat.ChatInfo;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.activity.MyFragmentActivityBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.zalmerio.linux.R;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.models.NoticeInfo;
import com.ixvalia.common.models.NoticeTypeInfo;
import com.ixvalia.common.service.CommonServiceTaskDefine;
import com.dalvono.tsxt_teacher.activity.MainActivity;

import java.util.Map;

public class MainActivityBase extends MyFragmentActivityBase {
	private boolean DEBUG = MyLogger.DEBUG;
	private String TAG = ".MainActivityBase";

	public MainActivityBase() {
	}

	@Override
	public void refresh(int FUNC_ID, Object param) {
		// Read once up front and used only by the foreground chat branch.
		int curFragID = MyFragmentManager.getInstance().getCurFragID();

		switch (FUNC_ID) {
		case CommonServiceTaskDefine.CHATMSG_GET:
		case CommonServiceTaskDefine.GROUPMSG_GET:
		case CommonServiceTaskDefine.WATCHMSG_GET: {
			if (Common_Define.RUN_IN_BACKGROUND) {
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>) param;
				int res = (Integer) result.get("Result");

				if (res == 0) {
					ChatInfo chatInfo = (ChatInfo) result.get("ChatInfo");

					// Of the three grouped cases, only GROUPMSG_GET takes this branch. It notifies
					// on the first new message, or when no unread flag is stored, so a burst of
					// group messages raises one notification; for example a count of 3 with the
					// flag already true shows nothing.
					if (FUNC_ID != CommonServiceTaskDefine.CHATMSG_GET && FUNC_ID != CommonServiceTaskDefine.WATCHMSG_GET) {
						boolean shouldShowNotice = false;

						if (chatInfo.getNewMsgCnt() == 1) {
							shouldShowNotice = true;
						} else {

							boolean HAS_NEW_MESSAGE = MyUtils
									.getSharedPreference(this).getBoolean(
											"HasNewMessage", false);
							if (!HAS_NEW_MESSAGE) {
								shouldShowNotice = true;
							}
						}

						if (shouldShowNotice) {
							// commit writes the flag synchronously, so the next result already
							// sees it.
							MyUtils.getSharedPreference(this).edit()
									.putBoolean("HasNewMessage", true).commit();
							String sendUserName = chatInfo.getChatUserName();

							// status bar
							MyUIHelper.showNotification(
									2,
									getApplicationContext(),
									R.drawable.ic_launcher, sendUserName
											+ "有新消息", "您有新消息", sendUserName
											+ "有新消息", MainActivity.class,
									4);
						}
					} else {
						// 有新消息提醒
						MyUtils.getSharedPreference(this).edit()
								.putBoolean("HasNewMessage", true).commit();
						// Direct chat and watch results notify on every success, regardless of the
						// flag, and put the last message text after the sender's name.
						String sendUserName = chatInfo.getChatUserName();

						// status bar
						MyUIHelper.showNotification(
								2,
								getApplicationContext(),
								R.drawable.ic_launcher, sendUserName
										+ "发来新消息", "您有新消息", sendUserName + ":"
										+ chatInfo.getLastChatInfo(),
								MainActivity.class,
								4);
					}
				}
			} else {
				// In the foreground, chat toasts are skipped entirely while the current fragment
				// ID is 4 or 5.
				if (curFragID != 5
						&& curFragID != 4) {
					@SuppressWarnings("unchecked")
					Map<String, Object> result = (Map<String, Object>) param;
					int res = (Integer) result.get("Result");

					if (res == 0) {
						ChatInfo chatInfo = (ChatInfo) result.get("ChatInfo");

						// Same first-message-or-no-flag rule as the background branch, but it uses
						// the static field; this class sets that field and never clears it.
						if (chatInfo.getNewMsgCnt() == 1
								|| !Common_Define.HAS_NEW_MESSAGE) {
							Common_Define.HAS_NEW_MESSAGE = true;
							MyUIHelper.showShortToast(
									this,
									chatInfo.getChatUserName()
											+ " 有新消息");
						}
					}
				}
			}
		}
			break;
		case CommonServiceTaskDefine.PUSHMSG_GET: {
			if (Common_Define.RUN_IN_BACKGROUND) {
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>) param;
				int res = (Integer) result.get("Result");

				if (res == 0) {
					NoticeTypeInfo noticeTypeInfo = (NoticeTypeInfo) result
							.get("NoticeTypeInfo");
					NoticeInfo noticeInfo = (NoticeInfo) result
							.get("NoticeInfo");

					int noticeTrunkType = noticeTypeInfo.getTrunkType();
					// Only the NOTICE and ALERT trunk types raise a notification; they differ in
					// title wording and in the last argument (6 versus 0). Any other type is
					// ignored.
					if (noticeTrunkType == Common_Define.NOTICE_TRUNKTYPE_NOTICE) {
						// 通知

						MyUIHelper.showNotification(
								2,
								getApplicationContext(),
								R.drawable.ic_launcher, noticeInfo
										.getNoticeCategoryName() + " 有新通知",
								"" + noticeInfo.getNoticeCategoryName(), ""
										+ noticeInfo.getTitle(),
								MainActivity.class,
								6);
					} else if (noticeTrunkType == Common_Define.NOTICE_TRUNKTYPE_ALERT) {
						// 动态

						MyUIHelper.showNotification(
								2,
								getApplicationContext(),
								R.drawable.ic_launcher, noticeInfo
										.getNoticeCategoryName() + " 有新动态",
								"" + noticeInfo.getNoticeCategoryName(), ""
										+ noticeInfo.getTitle(),
								MainActivity.class,
								0);
					}
				}
			} else {
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>) param;
				int res = (Integer) result.get("Result");

				if (res == 0) {
					NoticeTypeInfo noticeTypeInfo = (NoticeTypeInfo) result
							.get("NoticeTypeInfo");
					NoticeInfo noticeInfo = (NoticeInfo) result
							.get("NoticeInfo");

					int noticeTrunkType = noticeTypeInfo.getTrunkType();
					// In the foreground both trunk types show the same toast text, category name
					// then title; other types show nothing.
					if (noticeTrunkType == Common_Define.NOTICE_TRUNKTYPE_NOTICE) {
						// 通知
						MyUIHelper.showShortToast(this,
								noticeInfo.getNoticeCategoryName() + "： "
										+ noticeInfo.getTitle());
					} else if (noticeTrunkType == Common_Define.NOTICE_TRUNKTYPE_ALERT) {
						// 动态
						MyUIHelper.showShortToast(this,
								noticeInfo.getNoticeCategoryName() + "： "
										+ noticeInfo.getTitle());
					}
				}
			}
		}
			break;
		}

		// Runs after the handling above for every FUNC_ID, including ones not handled here, so the
		// superclass still sees all results.
		super.refresh(FUNC_ID, param);
	}
}
