/*
 * Extends the chat task service so one service runs both chat tasks and the extra tasks from
 * CommonServiceTaskDefine. initMidSchTaskService must run first. It stores the ICommonTaskService
 * callback and the SchoolDataMgr that most methods here delegate to, then initialises the chat
 * layer with this object as its event handler. excuteCustomizeTask offers each task to the parent
 * before mapping its id to a SchoolDataMgr call. The chat overrides fetch the chat server address,
 * pass offline queries on, and forward sends to the callback or to SchoolDataMgr.
 */
package com.ixvalia.common.service;

import android.content.SharedPreferences;

import com.zalmerio.chat.ChatTaskService;
import com.zalmerio.chat.IChatTaskService;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.net.MyJSONHelper;
import com.zalmerio.framework.service.ITaskServiceBase;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_InformationTypes;
import com.ixvalia.common.SchoolDataMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommonTaskService extends ChatTaskService implements IChatTaskService {

    /**
     * Passed to MyLogger.d with each log call, so debug output here follows the logger's DEBUG
     * switch.
     */
    private static final boolean DEBUG = MyLogger.DEBUG;
    private static String TAG = ".CommonTaskService";

    /**
     * Implement the offline chat message receive.
     */
    private ICommonTaskService iCommonTaskService;
    /**
     * Null until initMidSchTaskService runs, so that call must come before any task or chat call
     * that reaches this field.
     */
    private SchoolDataMgr schoolDataMgr;

    /**
     * Created empty at the end of initMidSchTaskService, so it is null before that call.
     */
    protected List<byte[]> offlineChatList;

    protected void initMidSchTaskService(
            ITaskServiceBase _iTaskServiceBase,
            ICommonTaskService _iMidSchTaskService,
            SchoolDataMgr _schoolDataMgr) {

        // Both fields are set before initChatTaskService, which receives this object as its event
        // handler, so any override reached from then on finds them in place.
        iCommonTaskService = _iMidSchTaskService;
        schoolDataMgr = _schoolDataMgr;

        initChatTaskService(_iTaskServiceBase, this/* iChatEventHandler */, _schoolDataMgr);

        offlineChatList = new ArrayList<byte[]>();
    }

    @Override
    public Object excuteCustomizeTask(ServiceTask task) {
        Object result = null;
        try {
            // tasks handled by the chat service take precedence
            result = super.excuteCustomizeTask(task);
            // A null from the parent counts as not handled, and the switch runs. Any other value,
            // even an empty string, is returned without checking the ids below.
            if (result != null) {
                return result;
            }

            // An id with no matching case leaves result null, and the caller gets null back.
            switch (task.getId()) {

                case CommonServiceTaskDefine.NOTICE_GET_TYPE:
                    result = schoolDataMgr.NoticeGetType(task.getParams());
                    break;

                case CommonServiceTaskDefine.NOTICE_TYPE_UPDATE_STATUS:
                    result = schoolDataMgr.NoticeTypeUpdateStatus(task.getParams());
                    break;

                case CommonServiceTaskDefine.NOTICE_GET_LIST:
                    result = schoolDataMgr.NoticeGetList(task.getParams());
                    break;

                case CommonServiceTaskDefine.NOTICE_UPDATE_STATUS:
                    result = schoolDataMgr.NoticeUpdateStatus(task.getParams());
                    break;

                case CommonServiceTaskDefine.NOTICE_SENDING:
                    result = schoolDataMgr.NoticeSending(task.getParams());
                    break;

                case CommonServiceTaskDefine.NOTICE_GET_SEND_LIST:
                    result = schoolDataMgr.NoticeGetSendList(task.getParams());
                    break;

                case CommonServiceTaskDefine.NOTICE_REPLYING:
                    result = schoolDataMgr.NoticeReplying(task.getParams());
                    break;

                // INTEGRAL_SEND, INTEGRAL_QUERY and INTEGRAL_QUERY_SIGNED_DAY call SchoolDataMgr
                // without the task's params; INTEGRAL_GET_LIST is the only integral case that
                // passes them.
                case CommonServiceTaskDefine.INTEGRAL_SEND:
                    result = schoolDataMgr.IntegralSend();
                    break;

                case CommonServiceTaskDefine.INTEGRAL_QUERY:
                    result = schoolDataMgr.IntegralQuery();
                    break;

                case CommonServiceTaskDefine.INTEGRAL_QUERY_SIGNED_DAY:
                    result = schoolDataMgr.IntegralSignedDayQuery();
                    break;

                case CommonServiceTaskDefine.INTEGRAL_GET_LIST:
                    result = schoolDataMgr.IntegralGetList(task.getParams());
                    break;

                case CommonServiceTaskDefine.FAXIAN_GET_LIST:
                    result = schoolDataMgr.FaXianGetList(task.getParams());
                    break;

                case CommonServiceTaskDefine.STUDENT_GET_GPS:
                    result = schoolDataMgr.StudentGetGPS(task.getParams());
                    break;

                case CommonServiceTaskDefine.PUBLISH_SENDING:
                    result = schoolDataMgr.PublishSending(task.getParams());
                    break;

                case CommonServiceTaskDefine.XIANGCE_SAVE_TO_LOCAL:
                    result = schoolDataMgr.XiangCeSaveToLocal(task.getParams());
                    break;

                // 班级相册
                case CommonServiceTaskDefine.XIANGCE_CLASS_GET_LIST:
                    result = schoolDataMgr.XiangCeGetList_Class(task.getParams());
                    break;

                case CommonServiceTaskDefine.XIANGCE_CLASS_ADD_GOOD:
                    result = schoolDataMgr.XiangCeAddGood_Class(task.getParams());
                    break;

                case CommonServiceTaskDefine.MODIFY_HEAD:
                    result = schoolDataMgr.ModifyHead(task.getParams());
                    break;

                // 最新宝贝
                case CommonServiceTaskDefine.BABYONLINE_INIT:
                    result = schoolDataMgr.BabyOnlineInit_Old(task.getParams());
                    break;

                case CommonServiceTaskDefine.BABYONLINE_GET_LIST:
                    result = schoolDataMgr.BabyOnlineGetList(task.getParams());
                    break;

                // 考勤管理，请假管理
                case CommonServiceTaskDefine.QINGJIA_STUDENT_GET_LIST:
                    result = schoolDataMgr.QingJiaGetList_Student(task.getParams());
                    break;

                case CommonServiceTaskDefine.QINGJIA_STUDENT_ADD:
                    result = schoolDataMgr.QingJiaAdd_Student(task.getParams());
                    break;

                case CommonServiceTaskDefine.KAOQIN_STUDENT_GET_LIST:
                    result = schoolDataMgr.KaoQinGetList_Student(task.getParams());
                    break;

                case CommonServiceTaskDefine.QINGJIA_CLASS_GET_LIST:
                    result = schoolDataMgr.QingJiaGetList_Class(task.getParams());
                    break;

            }

        } catch (Exception ex) {
            // The exception is logged and swallowed. The method then returns null, because the
            // parent returned null before any case ran and the throwing call never completed its
            // assignment.
            MyExceptionHelper.printStackTrace(ex);
        }

        return result;
    }

    @Override
    public Object ChatLogin(Map<String, Object> param) {

        try {

            // Sent as the reqTarget query parameter of the fixed token endpoint to learn the chat
            // server address before login.
            String method = "GetTokenIp";

            String url = "http://midsch.example/api/ServerToken" + "?reqTarget=" + method;

            String response = MyJSONHelper.getResponse(url);

            MyLogger.d(DEBUG, TAG, "Response=" + response);

            if (!MyUtils.isBlank(response)) {

                JSONObject rootObject = new JSONObject(response);
                int result = rootObject.getInt("Result");
                // Only Result 1 is accepted. A blank response, any other Result, or a missing
                // Rows, ServerIp or ServerPort (which makes the JSON getters throw) ends with the
                // empty string being returned.
                if (result == 1) {
                    JSONObject resultObject = rootObject.getJSONObject("Rows");
                    String severIp = resultObject.getString("ServerIp");
                    int severPort = resultObject.getInt("ServerPort");

                    // The address is saved under ChatSeverIp and ChatSeverPort before login is
                    // attempted, so it stays stored even if SchoolDataMgr.ChatLogin fails. Each
                    // put is committed on its own editor.
                    SharedPreferences preference = MyUtils.getSharedPreference(this);
                    preference.edit().putString("ChatSeverIp", severIp).commit();
                    preference.edit().putInt("ChatSeverPort", severPort).commit();

                    // String concatenation turns a missing key into the text "null" rather than a
                    // null reference, so SchoolDataMgr.ChatLogin receives non-null strings.
                    String loginChatID = "" + param.get("LoginChatID");
                    String password_encrypt = "" + param.get("Password_Encrypt");
                    // Handed to SchoolDataMgr.ChatLogin as is; this method does not compare
                    // loginChatID against it.
                    byte maxLengthOfUserID = 11;

                    return schoolDataMgr.ChatLogin(severIp, severPort,
                            maxLengthOfUserID, loginChatID, password_encrypt,
                            iCommonTaskService);
                }
            }

        } catch (Exception ex) {
            MyExceptionHelper.printStackTrace(ex);
        }

        // Every failure path ends here with the empty string, not null.
        return "";
    }

    @Override
    public void ChatQueryOfflineMsg(int serviceTaskID) {

        SharedPreferences preference = MyUtils.getSharedPreference(this);
        // Read before the id checks, although only the push branch uses it; 1 is used when no
        // UserType has been stored.
        int userType = preference.getInt("UserType", 1);

        // Offline chat info goes through the ICommonTaskService callback and is skipped without
        // notice when none was given. Group and push queries go to SchoolDataMgr, and any other id
        // does nothing.
        if (serviceTaskID == CommonServiceTaskDefine.QUERY_OFFLINE_CHAT_INFO) {

            if (iCommonTaskService != null) {
                iCommonTaskService.ChatQueryOffineMsg();
            }

        } else if (serviceTaskID == CommonServiceTaskDefine.QUERY_OFFLINE_GROUP_INFO) {

            schoolDataMgr.QueryOfflineMsg(Common_InformationTypes.GetOfflineGroupChat);

        } else if (serviceTaskID == CommonServiceTaskDefine.QUERY_OFFLINE_PUSH_INFO) {
            schoolDataMgr.QueryOfflineInfo(userType);
        }
    }

    @Override
    public Object ChatMsgGet(ServiceTask task) {
        // Returns null for every task; this override supplies no result of its own.
        return null;
    }

    @Override
    public Object ChatGetTargetStatus(Map<String, Object> param) {
        return null;
    }

    @Override
    public Object ChatMsgSend(Map<String, Object> param) {
        // Sending is handed to the ICommonTaskService callback, and null is returned when none is
        // set. ChatMsgSending below goes to SchoolDataMgr instead.
        if (iCommonTaskService != null) {
            return iCommonTaskService.ChatSendMsg(param);
        }
        return null;
    }

    @Override
    public Object ChatMsgSending(Map<String, Object> param) {
        return schoolDataMgr.ChatMsgSending(param);
    }

}
