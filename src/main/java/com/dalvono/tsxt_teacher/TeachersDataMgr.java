/*
 * Logs a teacher in, turns server JSON into rows for contacts, classes, students, parents, notices
 * and album items, and answers UI calls with maps whose Result is usually 0 on success and 5 or 6
 * otherwise. Incoming chat, group and watch messages get sender details from those tables; they
 * and push notices are stored through inherited save methods. Outgoing chat, notices and album
 * media are stored locally and queued, along with publications and replies, as ServiceTask entries
 * on TaskService. Most requests carry ts, ak and an MD5 sn over them plus sk, read from shared
 * preferences alongside UserCode and CurUserInfo, which must exist before most calls can succeed.
 */
package com.dalvono.tsxt_teacher;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyPictureHelper;
import com.zalmerio.framework.model.PictureInfo;
import com.zalmerio.framework.model.ResFileInfo;
import com.zalmerio.framework.net.MyHttpUtils;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.SchoolDataMgr;
import com.ixvalia.common.models.ContactInfo;
import com.ixvalia.common.models.FaXianInfo;
import com.ixvalia.common.models.GroupInfo;
import com.ixvalia.common.models.KaoQinInfo;
import com.ixvalia.common.models.KaoQinSubInfo;
import com.ixvalia.common.models.ParentInfo;
import com.ixvalia.common.models.RequestInfo;
import com.ixvalia.common.models.StudentInfo;
import com.ixvalia.common.models.XiangCeResInfo;
import com.dalvono.tsxt_teacher.service.ServiceTaskDefine;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is one shared instance: the constructor is protected and getInstance hands out the single
 * manager. Fields used here but not declared here, such as service and mHttpUtils, come from
 * SchoolDataMgr, as do the table, chat and notice helpers called throughout.
 */
public class TeachersDataMgr extends SchoolDataMgr{
    private static final String TAG = ".TeachersDataMgr";
    /**
     * The flag is copied once when the class is initialised, so every MyLogger.d call in this
     * class passes the same value for the life of the process.
     */
    private static final boolean DEBUG = MyLogger.DEBUG;
    
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built manager: a thread that sees a non-null reference also sees the service field set by
     * the constructor.
     */
    protected static volatile TeachersDataMgr dataMgr = null;
    
    /**
     * 构造方法
     */
    protected TeachersDataMgr(TaskService service){
    	// The service is kept for shared preferences, notifications and the application context
    	// used by the methods below. The constructor does nothing else, so the database is only
    	// opened later, by initAllTables.
    	this.service = service;
    }
    
    /**
     * 实例化接口
     * @return 管理器
     */
    public static TeachersDataMgr getInstance(TaskService service){
        // The unsynchronised test keeps later calls lock-free, and the second test inside the lock
        // stops two threads that both saw null from building two managers. Only the first caller's
        // service is stored; a later call that passes another service still gets the first
        // manager.
        if(dataMgr == null){
            synchronized (TeachersDataMgr.class) {
                if(dataMgr == null){
                	dataMgr = new TeachersDataMgr(service);
                }
            }
        }
        return dataMgr;
    }
    
    /**
     * The credentials go in a synchronous POST to SERVICE_API_PATH + "login", and the method
     * returns the raw response body, or "" if anything throws. An empty return makes the JSON
     * parse in parseLoginResult fail, which leaves Result 6 with no ErrMsg.
     */
    public String login(String loginID, String password){
    	String result = "";
    	try{
            // ts is whole seconds since the epoch, given as text. For example, 12345678 ms divides
            // down to 12345, so ts is "12345".
            String ts = new StringBuilder(String.valueOf(System.currentTimeMillis() / 1000L)).toString();
    		
            RequestParams params = new RequestParams();
            params.addBodyParameter("username", loginID);
            // When TSXT_Define.isVVEnter is set, the password is sent as given; otherwise its MD5
            // from MyUtils.getMd5Value is sent. The isVVEnter query parameter (yes or no) reports
            // the same choice, so the two must stay in step.
            if(TSXT_Define.isVVEnter)
            {
            	params.addBodyParameter("password", password);
            }
            else
            {
            	params.addBodyParameter("password", MyUtils.getMd5Value(password));
            }
            // ts and the fixed ver, hid, net and apt values go in the query string, while username
            // and password travel in the POST body. The four fixed values are the same on every
            // login.
            params.addQueryStringParameter("ts", ts);
            params.addQueryStringParameter("ver", "1");
            params.addQueryStringParameter("hid", "1");
            params.addQueryStringParameter("net", "1");
            params.addQueryStringParameter("apt", "0");
            params.addQueryStringParameter("isVVEnter", TSXT_Define.isVVEnter?"yes":"no");
            
            // sendSync blocks, so login returns only after the server answers or the request fails
            // into the catch below.
            ResponseStream responseStream = mHttpUtils.sendSync(
                    HttpRequest.HttpMethod.POST,
                    Common_Define.SERVICE_API_PATH + "login",
                    params);
            result = responseStream.readString();
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Decodes one binary chat packet from sendUserID. The first byte of a 4-byte header selects
     * the kind, and the bytes from index 4 onward are the payload. Kind 0 only raises a
     * notification, 1 is UTF-8 text, 2 is a JPEG stored with a thumbnail, and 3 and 4 are voice
     * files. Stored kinds get sender details from getChatUserInfo and go through saveChatInfo.
     * Null is returned for kind 0, for any unlisted kind, for a payload that could not be saved,
     * or on any exception.
     */
    public Map<String, Object> ChatMsgGet(String sendUserID, byte[] info) {
        try {
            // copyOfRange pads with zeros when info is shorter than 4 bytes, so even a 2-byte
            // packet yields a header. The payload slicing below then throws, or leaves the content
            // empty, and the method returns null.
            byte[] bMsgType = Arrays.copyOfRange(info, 0, 4);
            // The byte is read through its decimal text, so it is signed: 0x02 gives 2, while a
            // byte of 0x80 or above gives a negative number that matches no branch and ends in
            // null.
            int type = Integer.parseInt(bMsgType[0] + "");
            JSONObject msgObject = new JSONObject();
            msgObject.put("SendUserID", sendUserID);
            // MsgTimeStr is the time of receipt on this device, since nothing in the packet is
            // read as a time.
            msgObject.put("MsgTimeStr", MyTimeHelper.getCurTime());
            String contentStr = "";
            
            //推送
            if (type == 0){
                // Kind 0 shows the payload as a notification titled 温馨提示 and is not stored.
                // Control skips the save below and reaches the final return null.
                String contentStr1 = new String(info, 4, info.length - 4, "utf-8");
                MyUIHelper.showNotification(2, 
                        service.getApplicationContext(), R.drawable.ic_launcher, 
                        "温馨提示", "温馨提示", contentStr1, 
                        null, 0);
                
            } else {
                //文本
                if (type == 1){
                    // Text keeps MsgType 1, and the whole payload decoded as UTF-8 becomes the
                    // content.
                    msgObject.put("MsgType", 1);
                    contentStr = new String(info, 4, info.length - 4, "utf-8");
                    
                } else {
                    
                    //图片
                    if (type == 2){
                        // The packet kinds and the stored MsgType values differ: kind 1 is stored
                        // as 1, 2 as 4, 3 as 3 and 4 as 3.
                        msgObject.put("MsgType", 4);
                        //生成目标路径
                        String desFileName = MyUtils.makeDesFileName(
                                MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()),
                                0, MyUtils.getSharedPreference(service).getString("UserCode", ""));
                        // The full image goes to the chat cache folder, under a name built from
                        // the current time and the UserCode preference. The thumbnail uses the
                        // same base name with _min.jpg, in USER_DATA_CHAT.
                        String filePath = Common_Define.USER_DATA_CACHE_CHAT + "/" + desFileName + ".jpg";
                        
                        try{
                            byte[] content = Arrays.copyOfRange(info, 4, info.length);
                            // A thumbnail is made only after the full file has been written; it is
                            // bounded to 400 by 400 and saved as JPEG at quality 100. The message
                            // content is the thumbnail path, not the full image path. If the write
                            // fails, contentStr stays empty and the message is dropped.
                            boolean bol = saveByteAsFile(content, filePath);
                            if (bol){
                                //保存微缩图
                                String cacheFilePath_min = Common_Define.USER_DATA_CHAT + "/" + desFileName + "_min.jpg";
                                MyPictureHelper.saveBitmap(cacheFilePath_min, 
                                        MyPictureHelper.getPicFromLocal(filePath, 400, 400),
                                        Bitmap.CompressFormat.JPEG, 100);
                                
                                contentStr = cacheFilePath_min;
                            }
                        } catch (Exception ee){
                            MyExceptionHelper.printStackTrace(ee);
                        }
                        
                    } else {
                        //语音
                        if (type == 3){
                            // Kind 3 voice is stored with MsgType 3 in an .aac file named the same
                            // way as the image, and the content is the saved file path itself.
                            msgObject.put("MsgType", 3);
                            //生成目标路径
                            String filePath = Common_Define.USER_DATA_CACHE_CHAT + "/"
                                    + MyUtils.makeDesFileName(
                                            MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()),
                                            0, MyUtils.getSharedPreference(service).getString("UserCode", ""))
                                    + ".aac";
                            
                            try{
                                byte[] content = Arrays.copyOfRange(info, 4, info.length);
                                boolean bol = saveByteAsFile(content, filePath);
                                if (bol){
                                    
                                    contentStr = filePath;
                                }
                            } catch (Exception ee){
                                MyExceptionHelper.printStackTrace(ee);
                            }
                        } else {
                            // Kind 4 differs from kind 3 only in the .amr extension. Both are
                            // stored with MsgType 3, so the stored message keeps the difference
                            // only in the file suffix.
                            if (type == 4){
                                msgObject.put("MsgType", 3);
                                //生成目标路径
                                String filePath = Common_Define.USER_DATA_CACHE_CHAT + "/"
                                        + MyUtils.makeDesFileName(
                                                MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()),
                                                0, MyUtils.getSharedPreference(service).getString("UserCode", ""))
                                        + ".amr";
                                
                                try{
                                    byte[] content = Arrays.copyOfRange(info, 4, info.length);
                                    boolean bol = saveByteAsFile(content, filePath);
                                    if (bol){
                                        
                                        contentStr = filePath;
                                    }
                                } catch (Exception ee){
                                    MyExceptionHelper.printStackTrace(ee);
                                }
                            }
                        }
                    }
                }
                
                // Empty content marks every path that produced nothing to store, namely an
                // unlisted kind or a failed file write. Such packets are not saved, and the method
                // returns null.
                if (!MyUtils.isBlank(contentStr)){
                    msgObject.put("MsgContent", contentStr);
                    // getChatUserInfo fills the seven keys read here and falls back to an
                    // administrator placeholder when no table matches. A key left out by a failed
                    // lookup makes getString throw, and the method then returns null.
                    JSONObject chatUserInfo = getChatUserInfo(sendUserID);
                    msgObject.put("SendUserName", chatUserInfo.getString("SendUserName"));
                    msgObject.put("SendUserHeadImageUrl", chatUserInfo.getString("SendUserHeadImageUrl"));
                    //保存
                    Map<String, Object> result = saveChatInfo(
                            chatUserInfo.getString("ChatUserCode"), chatUserInfo.getString("ChatUserName"),
                            chatUserInfo.getInt("ChatUserType"), chatUserInfo.getString("ChatUserHeadImageUrl"), 
                            msgObject, 1, 
                            chatUserInfo.getString("TargetUserArray"), MyUtils.getSharedPreference(service).getString("UserName", ""));
                    // The save above passes 1 as its sixth argument, as GroupMsgGet and
                    // WatchMsgGet do for incoming messages, while ChatSendMsg passes 0 for a
                    // message it queues. TotalNewMsgCnt is read after that save and returned in
                    // the same map.
                    result.put("TotalNewMsgCnt", getTotalNewMsgCnt());
                    return result;
                }
                
            }
            
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return null;
    }
    
    /**
     * Group payloads are JSON text decoded with the platform default charset, and RecvUserID names
     * the group. A message for a group that getGroupInfo does not know is dropped with null, as is
     * a payload that fails to parse. Known groups are saved as chat type 10, with the group's name
     * and getMyName() as the local sender name.
     */
    public Map<String, Object> GroupMsgGet(byte[] info) {
        try {
            String infoStr = new String(info);
            JSONObject chartInfo = new JSONObject(infoStr);
            String groupId = chartInfo.getString("RecvUserID");
            GroupInfo groupInfo = getGroupInfo(groupId);
            if (groupInfo != null){
                
                // The test runs on the raw text, so the key name appearing anywhere in it, even
                // inside the message content, counts as present and keeps the default name out.
                // The default is the group name followed by 的家长.
                if (!infoStr.contains("SendUserName")){
                    chartInfo.put("SendUserName", groupInfo.getName() + "的家长");
                }
                
                // Every group message gets the fixed Local:system head image, which replaces any
                // value the payload carried.
                chartInfo.put("SendUserHeadImageUrl", "Local:system");
                //保存
                Map<String, Object> map = saveChatInfo(
                        groupId, groupInfo.getName(), 
                        10, "", 
                        chartInfo, 1, 
                        "", groupInfo.getMyName());
                
                map.put("TotalNewMsgCnt", getTotalNewMsgCnt());
                return map;
            }
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
            
        return null;
    }
    
    /**
     * Watch payloads are JSON whose Rows object is the message itself. Sender details come only
     * from the student table: a sender ID not found there yields an empty object, getString
     * throws, and null is returned. The save passes an empty target list and the teacher's
     * UserName preference.
     */
    public Map<String, Object> WatchMsgGet(byte[] info) {
        try {
            String infoStr = new String(info);
            JSONObject rootObject = new JSONObject(infoStr);
            JSONObject msgObject = rootObject.getJSONObject("Rows");
            String sendUserId = msgObject.getString("SendUserID");
            //信息
            JSONObject chatUserInfo = getChatChildInfo(sendUserId);
            msgObject.put("SendUserName", chatUserInfo.getString("SendUserName"));
            msgObject.put("SendUserHeadImageUrl", chatUserInfo.getString("SendUserHeadImageUrl"));
            //保存
            Map<String, Object> map = saveChatInfo(
                    chatUserInfo.getString("ChatUserCode"), chatUserInfo.getString("ChatUserName"), 
                    chatUserInfo.getInt("ChatUserType"), chatUserInfo.getString("ChatUserHeadImageUrl"), 
                    msgObject, 1, 
                    "", MyUtils.getSharedPreference(service).getString("UserName", ""));
            
            map.put("TotalNewMsgCnt", getTotalNewMsgCnt());
            return map;
            
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
            
        return null;
    }
    
    /**
     * Tries the contact table, then students, then parents, and stops at the first non-empty
     * result; each lookup returns an empty object when nothing matches. With no match at all, the
     * sender becomes 管理员 with ChatUserType 1, no head image and an empty target list, keyed by the
     * raw sendUserId.
     */
    public JSONObject getChatUserInfo(String sendUserId) {
        JSONObject chatUserInfo = getChatTeacherInfo(sendUserId);
        if (chatUserInfo.length() == 0) chatUserInfo = getChatChildInfo(sendUserId);
        if (chatUserInfo.length() == 0) chatUserInfo = getChatParentInfo(sendUserId);
        
        if (chatUserInfo.length() == 0) {
            try{
                chatUserInfo.put("SendUserName", "管理员");
                chatUserInfo.put("SendUserHeadImageUrl", "");
                
                chatUserInfo.put("ChatUserCode", sendUserId);
                chatUserInfo.put("ChatUserName", "管理员");
                chatUserInfo.put("ChatUserType", 1);
                chatUserInfo.put("ChatUserHeadImageUrl", "");
                chatUserInfo.put("TargetUserArray", "");
            } catch (Exception e){
                MyExceptionHelper.printStackTrace(e);
            }
        }
        return chatUserInfo;
    }

    /**
     * Looks the sender up in ContactTable1. An 11-character key is matched against Telephone, and
     * any other key against UserCode. For example, P0112345678901 becomes 12345678901 and is
     * matched as a phone number, while T100 stays T100 and is matched as a UserCode.
     */
    protected JSONObject getChatTeacherInfo(String sendUserId) {
        ContactInfo contactInfo = null;
        JSONObject chatUserInfo = new JSONObject();

        if (chatUserInfo.length() == 0)
        {
            String keyStr = sendUserId;
            if (sendUserId.startsWith("M") || sendUserId.startsWith("P"))
            {
                // An M or P ID shorter than three characters makes substring throw. Nothing here
                // catches it, so the exception reaches the caller, and ChatMsgGet then returns
                // null.
                keyStr = sendUserId.substring(3);
            }
            
            Cursor cr_person = null;
            if(keyStr.length()==11)
            {
                // Single quotes are doubled so an ID containing ' stays inside the SQL string
                // literal; for example, O'Neil becomes O''Neil.
                cr_person = queryData("ContactTable1", "Telephone='" + keyStr.replace("'", "''") + "'", "", "");
            }
            else
            {
                cr_person = queryData("ContactTable1", "UserCode='" + keyStr.replace("'", "''") + "'", "", "");
            }
            // Every matching row is parsed in turn and each one overwrites the same keys, so with
            // duplicates the last row wins. ChatUserType comes from the contact's own user type,
            // and TargetUserArray is left empty.
            if (cr_person != null && cr_person.getCount() > 0) {
                while (cr_person.moveToNext()) {
                    try{
                        contactInfo = parseContactInfo(cr_person);
                        if (contactInfo != null){
                            chatUserInfo.put("SendUserName", contactInfo.getName());
                            chatUserInfo.put("SendUserHeadImageUrl", contactInfo.getHeadImgUrl());
                            
                            chatUserInfo.put("ChatUserCode", contactInfo.getID());
                            chatUserInfo.put("ChatUserName", contactInfo.getName());
                            chatUserInfo.put("ChatUserType", contactInfo.getUserType());
                            chatUserInfo.put("ChatUserHeadImageUrl", contactInfo.getHeadImgUrl());
                            chatUserInfo.put("TargetUserArray", "");
                        }
                    } catch (Exception e){
                        MyExceptionHelper.printStackTrace(e);
                    }
                }
            }
            // The per-row catch keeps the loop from leaving early on a bad row, so the cursor is
            // closed on every path that obtained one.
            if (cr_person != null) cr_person.close();
        }
        
        return chatUserInfo;
    }
    
    /**
     * Parents are matched by Telephone against the full ID, with no prefix stripping. A match
     * fixes ChatUserType 2 and builds a one-entry TargetUserArray JSON string whose TargetUserId
     * is the incoming ID itself, with type 2 and Checked 1. String.valueOf turns a null ID into
     * the text null rather than throwing.
     */
    protected JSONObject getChatParentInfo(String sendUserId) {
        ParentInfo childInfo = null;
        JSONObject chatUserInfo = new JSONObject();
        
        if (chatUserInfo.length() == 0){
            Cursor cr = queryData("ParentTable", "Telephone='" + String.valueOf(sendUserId).replace("'", "''") + "'", "", "");
            if (cr != null && cr.getCount() > 0){
                while (cr.moveToNext()){
                    try{
                        childInfo = parseParentInfo(cr);
                        if (childInfo != null){
                            chatUserInfo.put("SendUserName", childInfo.getName());
                            chatUserInfo.put("SendUserHeadImageUrl", childInfo.getHeadImgUrl());
                            
                            chatUserInfo.put("ChatUserCode", childInfo.getID());
                            chatUserInfo.put("ChatUserName", childInfo.getName());
                            chatUserInfo.put("ChatUserType", 2);
                            chatUserInfo.put("ChatUserHeadImageUrl", childInfo.getHeadImgUrl());
                            
                            JSONArray targetUserArray = new JSONArray();
                            JSONObject targetUser = new JSONObject();
                            targetUser.put("TargetUserId", sendUserId);
                            targetUser.put("TargetUserName", childInfo.getName());
                            targetUser.put("TargetUserType", 2);
                            targetUser.put("Checked", 1);
                            targetUserArray.put(targetUser);
                            
                            chatUserInfo.put("TargetUserArray", targetUserArray.toString());
                        }
                    } catch (Exception e){
                        MyExceptionHelper.printStackTrace(e);
                    }
                }
            }
            if (cr != null) cr.close();
        }
            
        return chatUserInfo;
    }
    
    /**
     * Students are matched by UserCode. A match fixes ChatUserType 7 and builds a one-entry
     * TargetUserArray whose TargetUserId is the student's getWatchSN() value, not the incoming ID,
     * with type 7 and Checked 1. With several matching rows, the last one wins.
     */
    protected JSONObject getChatChildInfo(String sendUserId) {
        StudentInfo childInfo = null;
        JSONObject chatUserInfo = new JSONObject();
        
        if (chatUserInfo.length() == 0){
            Cursor cr = queryData("StudentTable", "UserCode='" + String.valueOf(sendUserId).replace("'", "''") + "'", "", "");
            if (cr != null && cr.getCount() > 0){
                while (cr.moveToNext()){
                    try{
                        childInfo = parseStudentInfo(cr);
                        if (childInfo != null){
                            chatUserInfo.put("SendUserName", childInfo.getName());
                            chatUserInfo.put("SendUserHeadImageUrl", childInfo.getHeadImgUrl());
                            
                            chatUserInfo.put("ChatUserCode", childInfo.getID());
                            chatUserInfo.put("ChatUserName", childInfo.getName());
                            chatUserInfo.put("ChatUserType", 7);
                            chatUserInfo.put("ChatUserHeadImageUrl", childInfo.getHeadImgUrl());
                            
                            JSONArray targetUserArray = new JSONArray();
                            JSONObject targetUser = new JSONObject();
                            targetUser.put("TargetUserId", childInfo.getWatchSN());
                            targetUser.put("TargetUserName", childInfo.getName());
                            targetUser.put("TargetUserType", 7);
                            targetUser.put("Checked", 1);
                            targetUserArray.put(targetUser);
                            
                            chatUserInfo.put("TargetUserArray", targetUserArray.toString());
                        }
                    } catch (Exception e){
                        MyExceptionHelper.printStackTrace(e);
                    }
                }
            }
            if (cr != null) cr.close();
        }
            
        return chatUserInfo;
    }
    
    /**
     * Writes the whole array to path and returns true only when the write and both closes finish
     * without an exception. A missing parent folder raises FileNotFoundException and any other I/O
     * error raises IOException; both are printed and give false. The finally block closes the
     * output again, which has no effect after a successful close and releases the file when the
     * write failed.
     */
    private boolean saveByteAsFile(byte[] be, String path){
        boolean result = false;
        FileOutputStream out = null;
        try {
            InputStream inStream = new ByteArrayInputStream(be);
            out = new FileOutputStream(path);
            byte[] b = new byte[inStream.available()];
            inStream.read(b);
            out.write(b);
            out.close();
            inStream.close();
            
            result = true;
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return result;
    }
    /////////////////////////////////////////////////////通知/////////////////////////////////////////////////////////
    public Map<String, Object> PushMsgGet(String infoStr) {
    	// Result 6 stays the answer for text that is not JSON or is an empty object such as {}.
    	// Any other object goes to saveNoticeInfo with true as its third argument, and that
    	// method's map replaces this one whole.
    	Map<String, Object> result = new HashMap<String, Object>();
    	result.put("Result", 6);
        try {
            JSONObject jsonObject = new JSONObject(infoStr);
            if (jsonObject.length() > 0){
            	// The school code is the teacher's own (CurUserInfo). An unreadable one throws, and
            	// Result stays 6.
                String schoolCode = new JSONObject(MyUtils.getSharedPreference(service).getString("CurUserInfo", "")).getString("SchoolCode");
                
                //更新通知
                result = saveNoticeInfo(jsonObject, schoolCode, true);
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        return result;
    }
    
    /**
     * Records a message the teacher is sending and, unless MsgType is -1, queues it for background
     * delivery. param must carry Integer values for ChatUserType and MsgType; a missing one fails
     * unboxing and returns Result 6 with nothing saved. The content comes from the inherited
     * makeMsgContent. The caller's param map is changed: MsgObject and ChatMsgID are added before
     * the map becomes the task's data.
     */
    public Map<String, Object> ChatSendMsg(Map<String, Object> param){
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 6);
        try {
            JSONObject curUserInfo = new JSONObject(
                    MyUtils.getSharedPreference(service).getString("CurUserInfo", ""));
            
            // Text fields use + "", so a missing ChatUserCode becomes the text null and is still
            // used as the receiver.
            String chatUserCode = param.get("ChatUserCode") + "";
            String chatUserName = param.get("ChatUserName") + "";
            int chatUserType = (Integer) param.get("ChatUserType");
            String chatUserHeadImageUrl = param.get("ChatUserHeadImageUrl") + "";
            String sendUserName = param.get("SendUserName") + "";
            int msgType = (Integer) param.get("MsgType");
            Object msgContent = makeMsgContent("", msgType, param);
            
            String curTime = MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime());
            JSONObject msgObject = new JSONObject();
            // A few lines below, this first SendUserID is replaced by the teacher's UserCode, so
            // the stored copy carries the UserCode while the queued copy built later keeps
            // CHAT_LOGIN_ID.
            msgObject.put("SendUserID", Common_Define.CHAT_LOGIN_ID);
            msgObject.put("MsgContent", msgContent);
            msgObject.put("MsgType", msgType);
            // MsgTime and MsgTimeStr hold the same formatted current time, in both the stored copy
            // and the queued copy.
            msgObject.put("MsgTime", curTime);
            msgObject.put("MsgTimeStr", curTime);
            
            msgObject.put("RecvUserID", chatUserCode);
            msgObject.put("SendUserID", curUserInfo.get("UserCode"));
            msgObject.put("SendUserName", curUserInfo.get("UserName"));
            msgObject.put("SendUserHeadImageUrl", curUserInfo.get("HeadImageUrl"));
            msgObject.put("Flag", 1);
            
            // MsgType -1 is saved with 1 as the sixth argument and is not queued, so nothing is
            // sent for it. Every other type is saved with 0 and then queued.
            if (msgType == -1){
                result = saveChatInfo(
                        chatUserCode, chatUserName, 
                        chatUserType, chatUserHeadImageUrl, 
                        msgObject, 1, "", sendUserName);
                
            } else {
                result = saveChatInfo(
                        chatUserCode, chatUserName, 
                        chatUserType, chatUserHeadImageUrl, 
                        msgObject, 0, "", sendUserName);
                
                List<ServiceTask> taskList = new ArrayList<ServiceTask>(); 
                JSONObject msgObjectSending = new JSONObject();
                msgObjectSending.put("SendUserID", Common_Define.CHAT_LOGIN_ID);
                msgObjectSending.put("MsgContent", msgContent);
                msgObjectSending.put("MsgType", msgType);
                msgObjectSending.put("MsgTime", curTime);
                msgObjectSending.put("MsgTimeStr", curTime);
                
                // The task gets a slimmer copy of the message, without the receiver and sender
                // display fields, plus the ChatMsgID value taken from saveChatInfo's map.
                param.put("MsgObject", msgObjectSending);
                param.put("ChatMsgID", result.get("ChatMsgID"));
                taskList.add(new ServiceTask(ServiceTaskDefine.CHATMSG_SENDING, param));
                // The first argument is false here, as in the notice methods, while the album add
                // methods pass true.
                TaskService.AddToTaskQuene(false, taskList);
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    //数据
    /**
     * 初始化表
     */
    public void initAllTables(boolean needInit){
        // The database is opened only if it is closed, so repeated calls reuse the open one. The
        // path comes from the Database preference, or is USER_DATA_PATH/Database.db when that
        // preference is blank. With needInit, the school tables are dropped and recreated, and
        // initCommonTables receives the same flag.
        if (!isDatabaseOpen()){
            String dbPath = MyUtils.getSharedPreference(service).getString("Database", "");
            if (MyUtils.isBlank(dbPath)){
                dbPath = Common_Define.USER_DATA_PATH + "/" + "Database.db";
            }
            openDatabase(service, dbPath);
        }
        
        if (needInit){
            //删除表
            deleteSchoolTable();
            
            //创建表
            createSchoolTable();
        }
        
        initCommonTables(needInit);
    }
    
    /**
     * Creates the five teacher-side tables. The student table is created under the name
     * StudentTable, the same name queried in getChatChildInfo and dropped in deleteSchoolTable.
     */
    protected void createSchoolTable(){
        //联系人
        createContactTable();
        
        //班级
        createClassTable();
        
        //学生
        createStudentTable("StudentTable");
        
        //家长
        createParentTable();
        
        //微通告表
        createNoticeSendTable();
    }

    /**
     * Drops the contact, class, student and parent tables; the notice-send table made by
     * createSchoolTable is not dropped here.
     */
    protected void deleteSchoolTable(){
        deleteContactTable();
        deleteTable("ClassTable");
        deleteTable("StudentTable");
        deleteTable("ParentTable");
    }
    
    /**
     *  解析登录结果
     */
    public Map<String, Object> parseLoginResult(String loginID, String password, String loginResult, boolean needInit) {
        // A message equal to success in any letter case sends the result object to parseUserData.
        // A non-empty user object gives Result 0, and then saveUserData and initAllTables run in
        // that order with the same needInit. Any other message is passed back as ErrMsg with
        // Result 6. Text that is not JSON, such as the empty string from a failed login, gives
        // Result 6 with no ErrMsg.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 6);
        
        MyLogger.d(DEBUG, TAG, "loginResult received");
        
        try {
            JSONObject rootObject = new JSONObject(loginResult);
            if(rootObject.getString("message").equalsIgnoreCase("success"))
            {
                JSONObject jsonObject = rootObject.getJSONObject("result");
                JSONObject userInfo = parseUserData(jsonObject);
                
                if (userInfo != null && userInfo.length() > 0){
                    result.put("Result", 0);
                    result.put("ErrMsg", "登录成功");
                    
                    //保存
                    saveUserData(loginID, password, userInfo, needInit);
                    initAllTables(needInit);
                } else {
                    result.put("ErrMsg", "获取用户信息失败");
                }
            }
            else
            {
            	result.put("ErrMsg", rootObject.getString("message"));
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Builds the local user object from the login result, then calls teacher/info to add school
     * and class details. A missing code, name, mobile, ak, sk or role throws JSONException and
     * returns null, which parseLoginResult reports as 获取用户信息失败. A failed teacher/info call is only
     * logged: the user object is still returned, just without SchoolCode, SchoolName, ShortMobile,
     * ClassCode, ClassName and Work.
     */
    protected JSONObject parseUserData(JSONObject jsonObject) {
        JSONObject userInfo = null;
        try {
            userInfo = new JSONObject();
            userInfo.put("UserCode", jsonObject.getString("code"));
            userInfo.put("UserName", jsonObject.getString("name"));
            userInfo.put("UserType", 1);
            
            // Sex is fixed to 男, so a blank headPic below always resolves to Local:boy.
            String sex = "男";
            userInfo.put("Sex", sex);
            
            String headImgUrl = "Local:man";
            try {
                headImgUrl = getJSONString(jsonObject, "headPic");
                if (MyUtils.isBlank(headImgUrl)){
                    if (sex.equals("男")) {
                        headImgUrl = "Local:boy";
                    } else {
                        headImgUrl = "Local:girl";
                    }
                } else {
                    // A remote picture goes to downloadFileAsync, saved under USER_DATA_HEAD with
                    // the URL's last segment including its slash; for example, .../img/a.png is
                    // saved as USER_DATA_HEAD + /a.png. HeadImageUrl still stores the remote URL,
                    // and a value that already starts with Local: is kept as is.
                    if (!headImgUrl.startsWith("Local:")){
                        //下载头像
                        String picName = headImgUrl.substring(headImgUrl.lastIndexOf("/"));
                        downloadFileAsync(
                                headImgUrl, 
                                Common_Define.USER_DATA_HEAD + picName);
                    }
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
            userInfo.put("HeadImageUrl", headImgUrl);
            
            String userMobile = jsonObject.getString("mobile");
            userInfo.put("UserMobile", userMobile);
            
            String ak = jsonObject.getString("ak");
            userInfo.put("ak", ak);
            String sk = jsonObject.getString("sk");
            userInfo.put("sk", sk);
            // role is read with get and turned into text, so a numeric 2 is stored as the string
            // 2; a missing role still throws.
            String role = jsonObject.get("role") + "";
            userInfo.put("Role", role);
            
            //获取教师信息(加入班级及专业课)
            try {
                // The signature below is computed over this exact ts string, so the same value
                // must also be sent as the ts parameter.
                String ts = "" + System.currentTimeMillis() / 1000;
              //---------------------------------
              // sn签名：md5("ts={ts}&ak={ak}&sk={sk}")
              //---------------------------------
                String queryString = new StringBuilder("ts=").append(ts).append("&ak=").append(ak).append("&sk=").append(sk).toString();
                // sk enters only the hashed text and is not sent; the server is given only ts, ak
                // and sn.
                String sn = MyUtils.getMd5Value(queryString);

                RequestParams params = new RequestParams();
                params.addQueryStringParameter("ts", ts);
                params.addQueryStringParameter("ak", ak);
                params.addQueryStringParameter("sn", sn);
                
                ResponseStream responseStream = mHttpUtils.sendSync(
                        HttpRequest.HttpMethod.GET,
                        Common_Define.SERVICE_API_PATH + "teacher/info",
                        params);
                String response=responseStream.readString();
                MyLogger.d(DEBUG, TAG, "getTeacherInfo, response="+response);
                JSONObject rootObject = new JSONObject(response);
                // Only a success reply adds the school and class fields. Any other reply leaves
                // userInfo without them, and no error is reported.
                if(rootObject.getString("message").equalsIgnoreCase("success"))
                {
                	JSONObject resultObject = rootObject.getJSONObject("result");
                	
                	userInfo.put("SchoolCode", resultObject.get("schoolCode"));
                    userInfo.put("SchoolName", resultObject.get("schoolName"));
                    userInfo.put("ShortMobile", resultObject.getString("shortPhoneNum"));
                    JSONArray classTeacher = resultObject.getJSONArray("classTeacher");
                    String classCode = "";
                    String className = "";
                    String work = "";
                    // Joins the classes into three parallel comma-separated lists in one pass. For
                    // example, entries {A1, Class A, Art} and {B2, Class B, Music} give ClassCode
                    // A1,B2, ClassName Class A,Class B and Work Art,Music. With no classes, all
                    // three stay empty strings.
                    for (int i = 0; i < classTeacher.length(); i++) {
                    	JSONObject classObject = classTeacher.getJSONObject(i);
                    	if(!MyUtils.isBlank(classCode)){
                    		classCode += ",";
                    	}
                        if(!MyUtils.isBlank(className)){
                        	className += ",";
                        }
                        if(!MyUtils.isBlank(work)){
                        	work += ",";
                        }
                        
                        classCode += classObject.getString("classCode");
                        className += classObject.getString("className");
                        work += classObject.getString("courseName");
                    }
                    userInfo.put("ClassCode", classCode);
                    userInfo.put("ClassName", className);
                    userInfo.put("Work", work);
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
            
        } catch (JSONException e) {
            MyExceptionHelper.printStackTrace(e);
            userInfo = null;
        }
        
        return userInfo;
    }
    
    /**
     * Pulls the teacher list, then the classes with their students and parents, then the notice
     * lists, using SchoolCode and SchoolName from CurUserInfo. Result is 0 whatever happens:
     * failures inside the steps are only logged, and an unreadable CurUserInfo skips all three.
     * ClassInit's first argument is true only when UserType is 0.
     */
    public Map<String, Object> DataInit(){
    	Map<String, Object> result = new HashMap<String, Object>();
    	result.put("Result", 0);
    	
    	try{
    		SharedPreferences preference = MyUtils.getSharedPreference(service);
    		JSONObject curUserInfo = new JSONObject(preference.getString("CurUserInfo", ""));
    		
        	//老师
            TeacherInit(curUserInfo.getString("SchoolCode"), curUserInfo.getString("SchoolName"));
            //班级
            ClassInit((curUserInfo.getInt("UserType")==0?true:false), curUserInfo.getString("SchoolCode"), curUserInfo.getString("SchoolName"));
            //通知
            NoticeInit(curUserInfo.getString("SchoolCode"), curUserInfo.getString("SchoolName"), false);
    	}catch(Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
    	
    	return result;
    }
    
    public Map<String, Object> ContactsRefresh(){
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 6);
        
        try{
            // The contact table is emptied and refilled in one transaction, kept only when
            // TeacherInit fetched the whole list; otherwise the old contacts stay and 更新失败 is
            // given.
            db.beginTransaction();
            deleteContactTable();
            createContactTable();
            
            //重新获取老师
            SharedPreferences preference = MyUtils.getSharedPreference(service);
            JSONObject curUserInfo = new JSONObject(preference.getString("CurUserInfo", ""));
            if(TeacherInit(curUserInfo.getString("SchoolCode"), curUserInfo.getString("SchoolName"))){
                db.setTransactionSuccessful();
                result.put("Result", 0);
                result.put("ErrMsg", "更新完成");
            }else{
                result.put("ErrMsg", "更新失败，请重试");
            }
        }catch(Exception e){
            MyExceptionHelper.printStackTrace(e);
            result.put("ErrMsg", "更新失败，请重试");
        }finally{
            if(isDatabaseOpen() && db.inTransaction()) db.endTransaction();
        }
        return result;
    }
    
    /**
     * Fetches the school's teacher list and adds one contact row per teacher. It returns true only
     * when the reply says success and every entry was read and passed to addContactInfo. A bad
     * entry throws out of the loop, so the entries before it stay added and the method returns
     * false. Each teacher is stored with user type 1, sex 男, a blank birthday, signature, brief
     * description and parent phones, and the school code and name passed in.
     */
    private boolean TeacherInit(String schoolCode, String schoolName){
    	try
        {
        	String ts = "" + (new Date()).getTime();
        	String ak = MyUtils.getSharedPreference(service).getString("ak", "");
        	String sk = MyUtils.getSharedPreference(service).getString("sk", "");
        	
        	// schoolCode sits between ak and sk in the signed text, as in
        	// ts=T&ak=A&schoolCode=S&sk=K. It is also sent as its own query parameter, while sk is
        	// not sent.
        	String queryString = "ts=" + ts + "&ak=" + ak + "&schoolCode=" + schoolCode + "&sk=" + sk;
        	String sn = MyUtils.getMd5Value(queryString);
        	
        	RequestParams params = new RequestParams();
        	params.addQueryStringParameter("ts", ts);
        	params.addQueryStringParameter("ak", ak);
        	params.addQueryStringParameter("sn", sn);
        	params.addQueryStringParameter("schoolCode", schoolCode);
        	
        	ResponseStream responseStream = mHttpUtils.sendSync(
                    HttpRequest.HttpMethod.GET,
                    Common_Define.SERVICE_API_PATH + "addressBook/teacherList",
                    params);
            String response = responseStream.readString();
            MyLogger.d(DEBUG, TAG, "TeacherInit, response="+response);
            
            JSONObject rootObject = new JSONObject(response);
            if(rootObject.getString("message").equalsIgnoreCase("success"))
            {
            	JSONArray jsonArray = rootObject.getJSONArray("result");
            	for (int i = 0; i < jsonArray.length(); i++) {
            		JSONObject jsonObject = jsonArray.getJSONObject(i);
            		String userCode = jsonObject.getString("code");
                    String userName = jsonObject.getString("name");
                    int userType = 1;
                    String sex = "男";
                    String birthday = "";
                    String headImgUrl = jsonObject.getString("headPic");
                    String signature = "";
                    String userMobile = jsonObject.getString("mobile");
                    String shortMobile = jsonObject.getString("shortPhoneNum");
                    JSONArray classTeacher = jsonObject.getJSONArray("classTeacher");
                    String classCode = "";
                    String className = "";
                    String work = "";
                    // The same comma joining as in parseUserData gives each teacher's ClassCode,
                    // ClassName and Work lists.
                    for (int j = 0; j < classTeacher.length(); j++) {
                    	JSONObject classObject = classTeacher.getJSONObject(j);
                    	if(!MyUtils.isBlank(classCode)){
                    		classCode += ",";
                    	}
                        if(!MyUtils.isBlank(className)){
                        	className += ",";
                        }
                        if(!MyUtils.isBlank(work)){
                        	work += ",";
                        }
                        
                        classCode += classObject.getString("classCode");
                        className += classObject.getString("className");
                        work += classObject.getString("courseName");
                    }
                    
                    String briefDesc = "";
                    String fatherMobile = "";
                    String motherMobile = "";
                    
                    addContactInfo(
                    		userCode, userName, 
                    		userType, sex,
                    		headImgUrl, birthday, 
                    		userMobile, signature, 
                    		shortMobile, 
                    		classCode, className, 
                    		briefDesc, 
                    		fatherMobile, motherMobile,
                    		schoolCode, schoolName,
                    		work, "");
            	}
            	return true;
            }
        }catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        return false;
    }
    
    /**
     * Fetches the classes with their students and those students' parents, and writes class,
     * parent and student rows. Each level has its own catch, so a bad class, student or parent
     * entry is logged and skipped while the rest continue, and nothing is reported back. result
     * may arrive as a JSON array or as text holding one, since it is read with getString and then
     * parsed again.
     */
    private void ClassInit(boolean bManager, String schoolCode, String schoolName){
    	try
        {
    		String ts = "" + (new Date()).getTime();
        	String ak = MyUtils.getSharedPreference(service).getString("ak", "");
        	String sk = MyUtils.getSharedPreference(service).getString("sk", "");
        	
        	String queryString = "ts=" + ts + "&ak=" + ak + "&sk=" + sk;
        	String sn = MyUtils.getMd5Value(queryString);
        	
        	RequestParams params = new RequestParams();
        	params.addQueryStringParameter("ts", ts);
        	params.addQueryStringParameter("ak", ak);
        	params.addQueryStringParameter("sn", sn);
        	
        	ResponseStream responseStream = mHttpUtils.sendSync(
            		HttpRequest.HttpMethod.GET,
                    Common_Define.SERVICE_API_PATH + "addressBook/classABList",
                    params);
            String response = responseStream.readString();
            MyLogger.d(DEBUG, TAG, "ClassInit, response=" + response);
            
            JSONObject rootObject = new JSONObject(response);
        	if(rootObject.getString("message").equalsIgnoreCase("success"))
            {
        		JSONArray jsonArray = new JSONArray(rootObject.getString("result"));
                for (int i = 0; i < jsonArray.length(); i++) {
                	try{
                		JSONObject jsonObject = jsonArray.getJSONObject(i);
                		
                		// id goes through its text form, so both 5 and "5" parse. A non-numeric id
                		// throws and skips this class together with its students. Each class is
                		// stored with an empty grade and schoolType 2.
                		int id = Integer.parseInt(jsonObject.get("id")+"");
						String classCode = jsonObject.get("classCode") + "";
                		String className = jsonObject.get("className") + "";
                		String grade = "";
                		int schoolType = 2;
                		addClassInfo(id, classCode, className, grade, schoolType, "");
						
						if (jsonObject.has("studentList") && jsonObject.get("studentList") + ""!=null){
							JSONArray studentArray = jsonObject.getJSONArray("studentList");
							for (int j = 0; j < studentArray.length(); j++) {
								try{
									JSONObject studentObject = studentArray.getJSONObject(j);
									String telephone = "";
									
									//家长列表出错时仍保存学生
									try{
										if (studentObject.has("parentList") && studentObject.get("parentList") + ""!=null){
											JSONArray parentArray = studentObject.getJSONArray("parentList");
											for (int k = 0; k < parentArray.length(); k++) {
												try{
													JSONObject parentObject = parentArray.getJSONObject(k);
													// Each parent row records the student's code and
													// name and the relation text from
													// relativeCustomName. Values are taken with get plus
													// "", so a JSON null is stored as the text null.
													String code = parentObject.get("code") + "";
													String name = parentObject.get("name") + "";
													String sex = "男";
													String birthday = "";
													String headImgUrl = parentObject.get("headPic") + "";
													String mobile = parentObject.get("mobile") + "";
													String signature = "";
													String studentCode = studentObject.get("studentCode") + "";
													String studentName = studentObject.get("studentName") + "";
													String relativeCustomName = parentObject.get("relativeCustomName") + "";//关系（爸爸、妈妈等）
													String chatAccount = "";
													
													addParentInfo(code, name, sex, headImgUrl, mobile, birthday, 
	                                                        signature, studentCode, studentName, 
	                                                        relativeCustomName, chatAccount);
													
													// The first parent's mobile becomes the student's
													// telephone. It is set after addParentInfo, so if
													// reading the first parent or that call throws, the
													// student keeps an empty telephone even when a later
													// parent succeeds.
													if(k==0){
														telephone = parentObject.get("mobile") + "";
													}
												}catch(Exception e){
													MyExceptionHelper.printStackTrace(e);
												}
											}
										}
									}catch(Exception e){
										MyExceptionHelper.printStackTrace(e);
									}
			
									// Each student is saved with sex 男, the class code and name of
									// the enclosing class entry, and the school passed in. Zeros
									// and blanks fill the remaining fields.
									addStudentInfo(studentObject.get("studentCode")+"", studentObject.get("studentName") + "", "男", 
			                                studentObject.get("studentHeadPic") + "", "", telephone, 
			                                "", "", "", "", 
			                                jsonObject.get("classCode") + "", jsonObject.get("className") + "", 
			                                "", "", schoolCode, schoolName, 
			                                0, 0, 0, "", "");
								}catch(Exception e){
									MyExceptionHelper.printStackTrace(e);
								}
							}
						}
                	}catch(Exception e){
                		MyExceptionHelper.printStackTrace(e);
                	}
                }
            }
            
        }catch (Exception e){
        	MyExceptionHelper.printStackTrace(e);
        }
    }
    
    /**
     * Runs initNoticeList before initAlertList, with the same school and bParent; DataInit calls
     * it with bParent false.
     */
    public void NoticeInit(String schoolCode, String schoolName, boolean bParent){
        //微通告
        initNoticeList(schoolCode, bParent);
        
        //园所通知
        initAlertList(schoolCode, schoolName, bParent);
    }
    
    /**
     * 微通告发送
     * @param param
     * @return
     */
    public Map<String, Object> NoticeSend(Map<String, Object> param){
        // Stores a notice the teacher is sending, queues NOTICE_SENDING for it, and returns Result
        // 0 once it is queued. IsParentNotice is echoed into the result and must be an Integer in
        // param; a missing value throws and Result stays 6. SchoolCode and UserCode must be
        // non-blank in CurUserInfo, or nothing is stored or queued. The caller's param map is
        // changed: NoticeTime and the filtered ImageList are put into it before it becomes the
        // task's data.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 6);
        result.put("IsParentNotice", param.get("IsParentNotice"));
        
        try {
            SharedPreferences preference = MyUtils.getSharedPreference(service);
            JSONObject curUserInfo = new JSONObject(
                    preference.getString("CurUserInfo", ""));
            
            String schoolCode = curUserInfo.getString("SchoolCode");
            String sendCode = curUserInfo.getString("UserCode");
            // Format 2 stays for a notice without a processed picture, and becomes 5 once the
            // first image has been turned into a thumbnail.
            int noticeFormat = 2;
            int isParent = (Integer) param.get("IsParentNotice");
            
            String curTime = MyTimeHelper.getCurTime();
            if (!MyUtils.isBlank(schoolCode) && !MyUtils.isBlank(sendCode)){
                //拼接contenturlarray
                JSONArray noticeContent = new JSONArray();
                //压缩图片
                List<PictureInfo> imageList = new ArrayList<PictureInfo>();
                
                // Pictures without a location are dropped, and only the first remaining one is
                // resized and thumbnailed; the others pass to the task untouched. If ImageList is
                // present but every entry is blank, the content array stays empty and the format
                // stays 2.
                if (param.get("ImageList") != null){
                    List<PictureInfo> oldImageList = (List<PictureInfo>) param.get("ImageList");
                    for (int i = 0; i < oldImageList.size(); i++){
                        if (!MyUtils.isBlank(oldImageList.get(i).getLocation())){
                            imageList.add(oldImageList.get(i));
                        }
                    }
                    
                    //只处理第一张图片
                    if (imageList.size() > 0){
                        // picItem is the caller's PictureInfo object, so the location change below
                        // is also seen through the caller's list.
                        PictureInfo picItem = imageList.get(0);
                        String srcFile = picItem.getLocation() + "";
                        
                        String desFileName = picItem.getName() + "";

                        //创建目标文件
                        if (!MyUtils.isBlank(srcFile) && !MyUtils.isBlank(desFileName)){
                            // The resized copy lives in USER_DATA_CACHE_NOTICE under the picture's
                            // own name. When the source already is that cache file, the resize is
                            // skipped.
                            String cacheFilePath = Common_Define.USER_DATA_CACHE_NOTICE + "/" + desFileName;
                            if (!srcFile.equals(cacheFilePath)){
                                //读取, 缩放并保存
                                String[] command = {"chmod" ,"777" ,srcFile};
                                ProcessBuilder builder = new ProcessBuilder(command);
                                Process process = builder.start();
                                process.waitFor();
                                process.destroy();
                                // The picture is re-encoded as JPEG at quality 100 within 1920 by
                                // 1920. The first list entry is then pointed at the copy, so the
                                // task receives the copy's path.
                                MyPictureHelper.saveBitmap(
                                        cacheFilePath, 
                                        MyPictureHelper.getPicFromLocal(srcFile, 1920, 1920), 
                                        Bitmap.CompressFormat.JPEG, 100);
                                
                                imageList.get(0).setLocation(cacheFilePath);
                            }
                            
                            //微缩图，用于列表展示
                            String cacheFilePath_min = Common_Define.USER_DATA_NOTICE + "/" + desFileName;
                            // Only a .jpg name gets a separate thumbnail name: a.jpg becomes
                            // a_min.jpg in USER_DATA_NOTICE, while a.png keeps its name. The
                            // thumbnail is made from the original source rather than the 1920
                            // copy, and its path is the ImgUrl stored in the notice content.
                            cacheFilePath_min = cacheFilePath_min.replace(".jpg", "_min.jpg");
                            MyPictureHelper.saveBitmap(
                                    cacheFilePath_min, 
                                    MyPictureHelper.getPicFromLocal(srcFile, 400, 400),
                                    Bitmap.CompressFormat.JPEG, 100);
                            
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ImgUrl", cacheFilePath_min);
                            jsonObject.put("MsgUrl", "");
                            noticeContent.put(jsonObject);
                            
                            noticeFormat = 5;
                        }
                    }
                    
                } else {
                    // Without an ImageList, the content still holds one entry with an empty ImgUrl
                    // and MsgUrl.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ImgUrl", "");
                    jsonObject.put("MsgUrl", "");
                    noticeContent.put(jsonObject);
                }
                
                
                // The inherited parsers build the new row's statuses from an empty string, and
                // they are stored in text form. The row is written before the task is queued, with
                // 0 and isParent as its last two values.
                JSONObject noticeStatus = parseNoticeStatus("");
                JSONObject noticeSendStatus = parseNoticeSendStatus("");
                
                //保存数据库
                addSendNoticeInfo(curTime, 
                        noticeFormat, 
                        "" + param.get("NoticeTitle"), 
                        "" + param.get("NoticeContent"), 
                        noticeContent.toString(), 
                        noticeStatus.toString(), 
                        noticeSendStatus.toString(),
                        0,
                        isParent);
                
                // The task is queued only after the local row exists. It gets the whole param map,
                // which now carries NoticeTime equal to the stored row's time and the filtered
                // ImageList.
                List<ServiceTask> taskList = new ArrayList<ServiceTask>();
                param.put("NoticeTime", curTime);
                param.put("ImageList", imageList);
                taskList.add(new ServiceTask(ServiceTaskDefine.NOTICE_SENDING, param));
                TaskService.AddToTaskQuene(false, taskList);
                
                result.put("Result", 0);
                result.put("ErrMsg", "请求已提交,后台发送中...");
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Queues a NOTICE_REPLYING task for the teacher's reply without storing anything locally. It
     * checks only the UserCode preference, not CurUserInfo. ImageList is copied as given, blank
     * entries included, into a new list that replaces the caller's entry in param.
     */
    public Map<String, Object> NoticeReply(Map<String, Object> param, boolean bParent){
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 6);
        
        try {
            SharedPreferences preference = MyUtils.getSharedPreference(service);
            String sendCode = preference.getString("UserCode", "");
            if (!MyUtils.isBlank(sendCode)){
                //压缩图片
                List<PictureInfo> imageList = new ArrayList<PictureInfo>();
                if (param.get("ImageList") != null){
                    imageList.addAll((List<PictureInfo>) param.get("ImageList"));
                }
                
                List<ServiceTask> taskList = new ArrayList<ServiceTask>();
                param.put("ImageList", imageList);
                taskList.add(new ServiceTask(ServiceTaskDefine.NOTICE_REPLYING, param));
                TaskService.AddToTaskQuene(false, taskList);
                
                result.put("Result", 0);
                result.put("ErrMsg", "请求已提交,后台发送中...");
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    
    /**
     * 微通告发送
     * @param param
     * @return
     */
    public Map<String, Object> PublishSend(Map<String, Object> param){
        // Prepares a publication the way NoticeSend prepares a notice: the same SchoolCode and
        // UserCode check and the same first-image resize and thumbnail. No local row is written
        // and no format is chosen. PUBLISH_SENDING receives param with NoticeTime, the filtered
        // ImageList, and CategoryID and ClassCode turned into strings.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 6);
        
        try {
            SharedPreferences preference = MyUtils.getSharedPreference(service);
            JSONObject curUserInfo = new JSONObject(
                    preference.getString("CurUserInfo", ""));
            
            String schoolCode = curUserInfo.getString("SchoolCode");
            String sendCode = curUserInfo.getString("UserCode");
            
            String curTime = MyTimeHelper.getCurTime();
            if (!MyUtils.isBlank(schoolCode) && !MyUtils.isBlank(sendCode)){
                //拼接contenturlarray
                JSONArray noticeContent = new JSONArray();
                //压缩图片
                List<PictureInfo> imageList = new ArrayList<PictureInfo>();
                
                if (param.get("ImageList") != null){
                    List<PictureInfo> oldImageList = (List<PictureInfo>) param.get("ImageList");
                    for (int i = 0; i < oldImageList.size(); i++){
                        if (!MyUtils.isBlank(oldImageList.get(i).getLocation())){
                            imageList.add(oldImageList.get(i));
                        }
                    }
                    
                    //只处理第一张图片
                    if (imageList.size() > 0){
                        PictureInfo picItem = imageList.get(0);
                        String srcFile = picItem.getLocation() + "";
                        
                        String desFileName = picItem.getName() + "";

                        //创建目标文件
                        if (!MyUtils.isBlank(srcFile) && !MyUtils.isBlank(desFileName)){
                            String cacheFilePath = Common_Define.USER_DATA_CACHE_NOTICE + "/" + desFileName;
                            if (!srcFile.equals(cacheFilePath)){
                                //读取, 缩放并保存
                                String[] command = {"chmod" ,"777" ,srcFile};
                                ProcessBuilder builder = new ProcessBuilder(command);
                                Process process = builder.start();
                                process.waitFor();
                                process.destroy();
                                MyPictureHelper.saveBitmap(
                                        cacheFilePath, 
                                        MyPictureHelper.getPicFromLocal(srcFile, 1920, 1920), 
                                        Bitmap.CompressFormat.JPEG, 100);
                                
                                // The caller's PictureInfo now points at the resized copy that is
                                // handed to the task.
                                imageList.get(0).setLocation(cacheFilePath);
                            }
                            
                            //微缩图，用于列表展示
                            String cacheFilePath_min = Common_Define.USER_DATA_NOTICE + "/" + desFileName;
                            // The thumbnail naming is the same as in NoticeSend: a.jpg gives
                            // a_min.jpg in USER_DATA_NOTICE, read from the original source.
                            cacheFilePath_min = cacheFilePath_min.replace(".jpg", "_min.jpg");
                            MyPictureHelper.saveBitmap(
                                    cacheFilePath_min, 
                                    MyPictureHelper.getPicFromLocal(srcFile, 400, 400),
                                    Bitmap.CompressFormat.JPEG, 100);
                            
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ImgUrl", cacheFilePath_min);
                            jsonObject.put("MsgUrl", "");
                            noticeContent.put(jsonObject);
                        }
                        
                    }
                    
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ImgUrl", "");
                    jsonObject.put("MsgUrl", "");
                    noticeContent.put(jsonObject);
                }
                
                parseNoticeStatus("");
                parseNoticeSendStatus("");
                
                List<ServiceTask> taskList = new ArrayList<ServiceTask>();
                // Any value is forced to text before queuing, so an Integer 12 becomes "12" and a
                // missing value becomes "null".
                param.put("CategoryID", param.get("CategoryID") + "");
                param.put("ClassCode", param.get("ClassCode") + "");
                param.put("NoticeTime", curTime);
                param.put("ImageList", imageList);
                taskList.add(new ServiceTask(ServiceTaskDefine.PUBLISH_SENDING, param));
                TaskService.AddToTaskQuene(false, taskList);
                
                result.put("Result", 0);
                result.put("ErrMsg", "请求已提交,后台发送中...");
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Lists every row of ContactTable1 sorted by SortLetter in ascending order, skipping rows that
     * fail to parse. Result is 5 when no row could be read, and 0 with the list otherwise.
     */
    public Map<String, Object> ContactsGetList(Map<String, Object> param) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 5);
        
        List<ContactInfo> list = new ArrayList<ContactInfo>();
        
        Cursor cr = queryData("ContactTable1", "", "SortLetter ASC", "");
        if (cr != null && cr.getCount() > 0){
            while (cr.moveToNext()){
                try{
                    ContactInfo contactInfo = parseContactInfo(cr);
                    if (contactInfo != null)
                    {
                        list.add(contactInfo);
                    }
                } catch (Exception e){
                    MyExceptionHelper.printStackTrace(e);
                }
            }
        }
        if (cr != null) cr.close();
        
        if (list.size() > 0){
            result.put("Result", 0);
            result.put("List", list);
        }
        
        return result;
    }

    /**
     * Always answers Result 5, with no other entries.
     */
    public Map<String, Object> MainGetModelStatus() {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 5);
        return result;
    }
    
    /**
     * Builds the fixed main menu of five entries, IDs 2000 to 2004, each shown with display mode 1
     * under parent 0. Targets are Local: route names, and icons are Local: followed by the
     * drawable's integer resource ID. Result is 0 with the list unless building it throws.
     */
    public static Map<String, Object> MainGetList(JSONObject curUserInfo) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 5);
        
        try{
            List<FaXianInfo> list = new ArrayList<FaXianInfo>();
            
            FaXianInfo info = new FaXianInfo();
            info.setID("2000");
            info.setName("园所管理");
            info.setDisplayMode(1);
            info.setIsDisplay(1);
            info.setParentID("0");
            info.setTargetUrl("Local:Notice2");
            info.setIconUrl("Local:" + R.drawable.icon_gonggeneg);
            list.add(info);
            
            FaXianInfo info1 = new FaXianInfo();
            info1.setID("2001");
            info1.setName("沟通");
            info1.setDisplayMode(1);
            info1.setIsDisplay(1);
            info1.setParentID("0");
            info1.setTargetUrl("Local:Chat");
            info1.setIconUrl("Local:" + R.drawable.icon_shh);
            list.add(info1);
            
            FaXianInfo info2 = new FaXianInfo();
            info2.setID("2002");
            info2.setName("学生考勤");
            info2.setDisplayMode(1);
            info2.setIsDisplay(1);
            info2.setParentID("0");
            info2.setTargetUrl("Local:KaoQin_Class");
            info2.setIconUrl("Local:" + R.drawable.icon_xsgk);
            list.add(info2);
            
            FaXianInfo info3 = new FaXianInfo();
            info3.setID("2003");
            info3.setName("班级相册");
            info3.setDisplayMode(1);
            info3.setIsDisplay(1);
            info3.setParentID("0");
            info3.setTargetUrl("Local:XiangCe_Class");
            info3.setIconUrl("Local:" + R.drawable.icon_bjxc);
            list.add(info3);
            
            FaXianInfo info4 = new FaXianInfo();
            info4.setID("2004");
            info4.setName("沙箱课程");
            info4.setDisplayMode(1);
            info4.setIsDisplay(1);
            info4.setParentID("0");
            info4.setTargetUrl("Local:ShaYou");
            info4.setIconUrl("Local:" + R.drawable.icon_shk);
            list.add(info4);
            
            if (list.size() > 0){
                result.put("List", list);
                result.put("Result", 0);
            }
        } catch(Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Builds three entries, IDs 3001 to 3003: a local new-notice screen and two web pages for
     * messages. The two web entries use display mode 2 and URLs whose query carries SchoolCode,
     * UserCode and Role from curUserInfo. If any of these is missing, or Role cannot be read as an
     * int, the whole list is dropped and Result stays 5.
     */
    public static Map<String, Object> FaXianGetList(String password, JSONObject curUserInfo) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 5);
        
        try{
            List<FaXianInfo> list = new ArrayList<FaXianInfo>();
            
            FaXianInfo info = new FaXianInfo();
            info.setID("3001");
            info.setName("新建通知");
            info.setDisplayMode(1);
            info.setIsDisplay(1);
            info.setParentID("0");
            info.setTargetUrl("Local:SendNotice");
            info.setIconUrl("Local:" + R.drawable.icon_wtg);
            list.add(info);
            
            FaXianInfo info1 = new FaXianInfo();
            info1.setID("3002");
            info1.setName("新建教师短信");
            info1.setDisplayMode(2);
            info1.setIsDisplay(1);
            info1.setParentID("0");
            info1.setTargetUrl("Local:SendParentSMS");
            info1.setTargetUrl("http://www.kindergarten-portal.example/message/sendTeacherMessage?schoolCode=" + curUserInfo.getString("SchoolCode") + "&teacherCode=" + curUserInfo.getString("UserCode") + "&role=" + curUserInfo.getInt("Role") + "&pwd=" + MyUtils.getMd5Value(password));
            info1.setIconUrl("Local:" + R.drawable.icon_dsjdjmss);
            list.add(info1);
            
            FaXianInfo info2 = new FaXianInfo();
            info2.setID("3003");
            info2.setName("新建家长短信");
            info2.setDisplayMode(2);
            info2.setIsDisplay(1);
            info2.setParentID("0");
            info2.setTargetUrl("http://www.kindergarten-portal.example/message/sendparentsMessage?schoolCode=" + curUserInfo.getString("SchoolCode") + "&teacherCode=" + curUserInfo.getString("UserCode") + "&role=" + curUserInfo.getInt("Role") + "&pwd=" + MyUtils.getMd5Value(password));
            info2.setIconUrl("Local:" + R.drawable.icon_xjjmdjm);
            list.add(info2);
            
            if (list.size() > 0){
                result.put("List", list);
                result.put("Result", 0);
            }
        } catch(Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    public static Map<String, Object> FuWuGetList(JSONObject curUserInfo) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 5);
        //暂未实现
        return result;
    }
    
    /**
     * Builds two web entries, IDs 6001 and 6002, with display mode 2. Only UserName is
     * URL-encoded, with Uri.encode; UserCode, UserMobile, SchoolCode and Role are appended as they
     * are. A missing key makes get or getString throw, and Result stays 5 with no list.
     */
    public static Map<String, Object> CommunityGetList(JSONObject curUserInfo) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 5);
        
        try{
            List<FaXianInfo> list = new ArrayList<FaXianInfo>();
            
            FaXianInfo info = new FaXianInfo();
            info.setID("6001");
            info.setName("幼教课堂");
            info.setDisplayMode(2);
            info.setIsDisplay(1);
            info.setParentID("0");
            info.setTargetUrl("http://www.kindergarten-portal.example/Service/List?columnId=40&columnName=幼教课堂&schoolCode=" + curUserInfo.get("SchoolCode"));
            info.setIconUrl("Local:" + R.drawable.icon_yjkt);
            list.add(info);
            
            FaXianInfo info1 = new FaXianInfo();
            info1.setID("6002");
            info1.setName("沙箱游戏课程");
            info1.setDisplayMode(2);
            info1.setIsDisplay(1);
            info1.setParentID("0");
            info1.setTargetUrl("http://www.kindergarten-portal.example/SandboxGameApp/Index?teacherCode=" + curUserInfo.get("UserCode") + "&teacherName=" + Uri.encode(curUserInfo.getString("UserName")) + "&mobile=" + curUserInfo.get("UserMobile") + "&schoolCode=" + curUserInfo.get("SchoolCode") + "&role=" + curUserInfo.get("Role"));
            info1.setIconUrl("Local:" + R.drawable.icon_shykc);
            list.add(info1);
            
            if (list.size() > 0){
                result.put("List", list);
                result.put("Result", 0);
            }
        } catch(Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }

    //班级相册
    public Map<String, Object> XiangCeDelete_Class(Map<String, Object> param) {
        // Deletes one class album item on the server, then its local XiangCe_Class row. ItemID has
        // the form bindCode:itemId, and only the part after the colon is sent: C01:57 sends 57,
        // while the local delete matches the full C01:57. An ItemID without a colon throws at the
        // index and Result stays 6. position is copied into the result unchanged.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 6);
        result.put("position", param.get("position"));
        
        try
        {
            String itemID = (param.get("ItemID") + "").split(":")[1];
        	
        	String ts = "1";
            String ak = MyUtils.getSharedPreference(service).getString("ak", "");
            String sk = MyUtils.getSharedPreference(service).getString("sk", "");

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("ts", ts);
            params.addQueryStringParameter("ak", ak);
            
            //---------------------------------
            // sn签名：md5("ts={ts}&ak={ak}&sk={sk}")
            //---------------------------------
            String queryString = "ts=" + ts + "&ak=" + ak + "&sk=" + sk;
            String sn = MyUtils.getMd5Value(queryString);
            
            params.addQueryStringParameter("sn", sn);
            params.addBodyParameter("classAlbumItemId", itemID);
            
        	ResponseStream responseStream = mHttpUtils.sendSync(
    				HttpRequest.HttpMethod.POST,
                    Common_Define.SERVICE_API_PATH + "classAlbum/deleteItem",
                    params);

            String response = responseStream.readString();
            MyLogger.d(DEBUG, TAG, "XiangCeDelete_Class, response=" + response);
            
            JSONObject rootObject = new JSONObject(response);
        	
            if(rootObject.getString("message").equalsIgnoreCase("success"))
            {
            	result.put("Result", 0);
                result.put("ErrMsg", "删除成功");
                
                //删除数据
                deleteData("XiangCe_Class", "ID='" + param.get("ItemID") + "'");
            }
            else
            {
            	MyLogger.d(DEBUG, TAG, "XiangCeDelete_Class, albumID=" + itemID);
            	// A refusal returns the server's result field as ErrMsg and keeps the local row.
            	result.put("ErrMsg", rootObject.get("result") + "");
            }
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Removes chosen images from an album item. Every ID in ImageIDList is sent as a repeated
     * imageIds body field in one request. On success the local row is rewritten with its file list
     * minus the removed IDs; for example, files 1, 2 and 3 with ImageIDList [2] keep 1 and 3. A
     * null ImageIDList throws before sending, and Result stays 6 with 未知错误.
     */
    public Map<String, Object> XiangCeDeleteSub_Class(Map<String, Object> param) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 6);
        result.put("ErrMsg", "未知错误");
        
        try
        {
        	String[] temp = ((param.get("ItemID")+"").split(":"));
            String bindCode = temp[0];
            String itemID = temp[1];
            
            String ts = "1";
            String ak = MyUtils.getSharedPreference(service).getString("ak", "");
            String sk = MyUtils.getSharedPreference(service).getString("sk", "");

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("ts", ts);
            params.addQueryStringParameter("ak", ak);
            
            //---------------------------------
            // sn签名：md5("ts={ts}&ak={ak}&sk={sk}")
            //---------------------------------
            String queryString = "ts=" + ts + "&ak=" + ak + "&sk=" + sk;
            String sn = MyUtils.getMd5Value(queryString);
            
            params.addQueryStringParameter("sn", sn);
            params.addBodyParameter("classAlbumItemId", itemID);
            
            List<String> imageIDList = (List<String>) param.get("ImageIDList");
            for(String imageID : imageIDList){
                params.addBodyParameter("imageIds", imageID);
            }
            
            ResponseStream responseStream = mHttpUtils.sendSync(
    				HttpRequest.HttpMethod.POST,
                    Common_Define.SERVICE_API_PATH + "classAlbum/deleteImage",
                    params);

            String response = responseStream.readString();
            MyLogger.d(DEBUG, TAG, "XiangCeDeleteSub_Class, response=" + response);
            
            JSONObject rootObject = new JSONObject(response);
            
            if(rootObject.getString("message").equalsIgnoreCase("success"))
            {
                try
                {
                	result.put("Result", 0);
                    result.put("ErrMsg", "删除成功");
                    
                    Cursor cr_detail = queryData("XiangCe_Class", "ID='" + param.get("ItemID") + "'", "", "");
                    if (cr_detail != null && cr_detail.getCount() > 0){
                        while (cr_detail.moveToNext()){
                            try{
                                XiangCeResInfo item = parseXiangCeResInfo(cr_detail);
                                // The row is saved back with the bare server ID and with bindCode
                                // passed separately, the same form XiangCeAddText_Class uses when
                                // it first saves an item.
                                item.setID(itemID);
                                
                                List<ResFileInfo> oldFileList = new ArrayList<ResFileInfo>();
                                oldFileList.addAll(item.getFileList());
                                
                                item.getFileList().clear();
                                for (int i = 0; i < oldFileList.size(); i++){
                                    ResFileInfo fileInfo = oldFileList.get(i);
                                    if (!imageIDList.contains(fileInfo.getID())){
                                        item.addFile(fileInfo);
                                    }
                                }
                                //保存
                                addXiangCeInfo("XiangCe_Class", bindCode, item, "");
                            } catch (Exception e){
                                MyExceptionHelper.printStackTrace(e);
                            }
                        }
                    }
                    if (cr_detail != null) cr_detail.close();
                }catch(Exception e)
                {
                	MyExceptionHelper.printStackTrace(e);
                }
            }
            else
            {
            	result.put("ErrMsg", rootObject.get("result") + "");
            }
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Changes an album item's title on the server and, on success, the Content of the matching
     * local row. A refusal leaves Result 6 with 未知错误, and the server's text is not passed on.
     */
    public Map<String, Object> XiangCeEditContent_Class(Map<String, Object> param) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 6);
        result.put("ErrMsg", "未知错误");
        
        try
        {
        	String[] temp = ((param.get("ItemID")+"").split(":"));
            String bindCode = temp[0];
            String itemID = temp[1];
            
            String ts = "1";
            String ak = MyUtils.getSharedPreference(service).getString("ak", "");
            String sk = MyUtils.getSharedPreference(service).getString("sk", "");

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("ts", ts);
            params.addQueryStringParameter("ak", ak);
            
            //---------------------------------
            // sn签名：md5("ts={ts}&ak={ak}&sk={sk}")
            //---------------------------------
            String queryString = "ts=" + ts + "&ak=" + ak + "&sk=" + sk;
            String sn = MyUtils.getMd5Value(queryString);
            
            params.addQueryStringParameter("sn", sn);
            params.addBodyParameter("title", param.get("Content") + "");
            params.addBodyParameter("classAlbumItemId", itemID);
            
            ResponseStream responseStream = mHttpUtils.sendSync(
    				HttpRequest.HttpMethod.POST,
                    Common_Define.SERVICE_API_PATH + "classAlbum/updateItem",
                    params);

            String response = responseStream.readString();
            MyLogger.d(DEBUG, TAG, "XiangCeEditContent_Class, response=" + response);
            
            JSONObject rootObject = new JSONObject(response);
            
            if(rootObject.getString("message").equalsIgnoreCase("success"))
            {
                try
                {
                	result.put("Result", 0);
                    result.put("ErrMsg", "修改成功");
                    
                    Cursor cr_detail = queryData("XiangCe_Class", "ID='" + param.get("ItemID") + "'", "", "");
                    if (cr_detail != null && cr_detail.getCount() > 0){
                        while (cr_detail.moveToNext()){
                            try{
                                XiangCeResInfo item = parseXiangCeResInfo(cr_detail);
                                item.setID(itemID);
                                item.setContent(param.get("Content") + "");
                                //保存
                                addXiangCeInfo("XiangCe_Class", bindCode, item, "");
                            } catch (Exception e){
                                MyExceptionHelper.printStackTrace(e);
                            }
                        }
                    }
                    if (cr_detail != null) cr_detail.close();
                }catch(Exception e)
                {
                	MyExceptionHelper.printStackTrace(e);
                }
            }
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Creates an empty album item for ClassCode, with Content as its title, and returns its server
     * ID as ItemID with Result 0. The text, photo, audio and video add methods all start here and
     * carry on only when Result is 0. A success reply without a readable result object keeps
     * Result 6.
     */
    public Map<String, Object> xiangCeAddRecord_Class(Map<String, Object> param) {
        Map<String, Object> result = new HashMap<String, Object>();
        //返回 itemID
        result.put("Result", 6);
        result.put("ErrMsg", "未知错误");
        
        try
        {
            String ts = "" + System.currentTimeMillis() / 1000L;
            String ak = MyUtils.getSharedPreference(service).getString("ak", "");
            String sk = MyUtils.getSharedPreference(service).getString("sk", "");
            
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("ts", ts);
            params.addQueryStringParameter("ak", ak);
            
            //---------------------------------
            // sn签名：md5("ts={ts}&ak={ak}&sk={sk}")
            //---------------------------------
            String queryString = "ts=" + ts + "&ak=" + ak + "&sk=" + sk;
            String sn = MyUtils.getMd5Value(queryString);
            
            params.addQueryStringParameter("sn", sn);
            
            params.addBodyParameter("title", param.get("Content") + "");
            params.addBodyParameter("classCode", param.get("ClassCode") + "");
            
            ResponseStream responseStream = mHttpUtils.sendSync(
    				HttpRequest.HttpMethod.POST,
                    Common_Define.SERVICE_API_PATH + "classAlbum/addItem",
                    params);

            String response = responseStream.readString();
            MyLogger.d(DEBUG, TAG, "XiangCeAdd_Class, response=" + response);
            
            JSONObject rootObject = new JSONObject(response);
            
            if(rootObject.getString("message").equalsIgnoreCase("success"))
            {
            	JSONObject classObject = null;
            	try
                {
            		classObject = rootObject.getJSONObject("result");
            		// itemId is kept as text, and the add methods join it as bindCode:itemId.
            		result.put("ItemID", classObject.get("itemId") + "");
            		result.put("Result", 0);
                    result.put("ErrMsg", "添加成功");
                }catch(Exception e)
                {
                    MyExceptionHelper.printStackTrace(e);
                }
            }
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Adds a text-only album item. After the server creates it, a local record is saved with the
     * current user as both owner and adder and with the current time.
     */
    public Map<String, Object> XiangCeAddText_Class(Map<String, Object> param) {
        Map<String, Object> result = xiangCeAddRecord_Class(param);
        
        int res = (Integer) result.get("Result");
        if (res == 0){
            String bindCode = param.get("ClassCode") + "";
            
            XiangCeResInfo resInfo = new XiangCeResInfo();
            resInfo.setID(result.get("ItemID") + "");
            resInfo.setUserCode(MyUtils.getSharedPreference(service).getString("UserCode", ""));
            resInfo.setUserName(MyUtils.getSharedPreference(service).getString("UserName", ""));
            resInfo.setAddUserCode(MyUtils.getSharedPreference(service).getString("UserCode", ""));
            resInfo.setAddUserName(MyUtils.getSharedPreference(service).getString("UserName", ""));
            resInfo.setContent(param.get("Content") + "");
            resInfo.setCreateTime(MyTimeHelper.getCurTime());
            //保存
            addXiangCeInfo("XiangCe_Class", bindCode, resInfo, "");
            // The ID is combined only after saving, so the stored record keeps the bare ID while
            // the returned Data carries the bindCode:itemId form that the delete and edit methods
            // split.
            resInfo.setID(bindCode + ":" + resInfo.getID());
            result.put("Data", resInfo);
        }
        
        return result;
    }
    
    /**
     * Adds a photo album item. Once the server record exists, each picture is resized into the
     * album cache and thumbnailed, all of them are queued as one XIANGCE_CLASS_FILE_ADDING task
     * with FileType 4, and the local record is saved with them. Result 0 with 已提交 means queued,
     * not uploaded. A null FileList throws, which leaves Result 0 from xiangCeAddRecord_Class but
     * no Data.
     */
    public Map<String, Object> XiangCeAddPhoto_Class(Map<String, Object> param) {
        Map<String, Object> result = xiangCeAddRecord_Class(param);
        
        int res = (Integer) result.get("Result");
        try {
            if (res == 0){
                String bindCode = param.get("ClassCode") + "";
                
                XiangCeResInfo resInfo = new XiangCeResInfo();
                resInfo.setID(result.get("ItemID") + "");
                resInfo.setUserCode(MyUtils.getSharedPreference(service).getString("UserCode", ""));
                resInfo.setUserName(MyUtils.getSharedPreference(service).getString("UserName", ""));
                resInfo.setAddUserCode(MyUtils.getSharedPreference(service).getString("UserCode", ""));
                resInfo.setAddUserName(MyUtils.getSharedPreference(service).getString("UserName", ""));
                resInfo.setContent(param.get("Content") + "");
                resInfo.setCreateTime(MyTimeHelper.getCurTime());
                
                //图片
                List<ResFileInfo> fileList = (List<ResFileInfo>) param.get("FileList");
                List<ResFileInfo> picList = new ArrayList<ResFileInfo>();
                for (int i = 0; i < fileList.size(); i++){
                    ResFileInfo fileInfo = fileList.get(i);
                    String srcFile = fileInfo.getCacheFile();
                    //创建目标文件
                    String desFileName = fileInfo.getFileName();
                    // The cache copy is named after the file's own name, and a file already in
                    // USER_DATA_CACHE_XIANGCE is not re-encoded. Either way, FileUrl and CacheFile
                    // end up pointing at that cache path.
                    String cacheFilePath = Common_Define.USER_DATA_CACHE_XIANGCE + "/" + desFileName;
                    if (!srcFile.equals(cacheFilePath)){
                        //读取, 缩放并保存
                        String[] command = {"chmod" ,"777" ,srcFile};
                        ProcessBuilder builder = new ProcessBuilder(command);
                        Process process = builder.start();
                        process.waitFor();
                        process.destroy();
                        // The picture is re-encoded as JPEG at quality 100 within 1920 by 1920, as
                        // for notices.
                        MyPictureHelper.saveBitmap(
                                cacheFilePath, 
                                MyPictureHelper.getPicFromLocal(srcFile, 1920, 1920), 
                                Bitmap.CompressFormat.JPEG, 100);
                        
                        fileInfo.setFileUrl(cacheFilePath);
                        fileInfo.setCacheFile(cacheFilePath);
                    } else {
                        fileInfo.setFileUrl(cacheFilePath);
                        fileInfo.setCacheFile(cacheFilePath);
                    }
                    
                    //缩略图
                    String cacheFilePath_min = Common_Define.USER_DATA_XIANGCE 
                            + "/" + desFileName;
                    // a.jpg gives a_min.jpg in USER_DATA_XIANGCE, while a name without .jpg keeps
                    // its name there. The thumbnail is read from the original source file and is
                    // set as both ThumbUrl and ThumbFile.
                    cacheFilePath_min = cacheFilePath_min.replace(".jpg", "_min.jpg");
                    MyPictureHelper.saveBitmap(
                            cacheFilePath_min, 
                            MyPictureHelper.getPicFromLocal(srcFile, 400, 400), 
                            Bitmap.CompressFormat.JPEG, 100);
                    
                    fileInfo.setThumbUrl(cacheFilePath_min);
                    fileInfo.setThumbFile(cacheFilePath_min);
                    
                    MyLogger.d(DEBUG, TAG, "XiangCeAddPhoto_Class, file=" + cacheFilePath);
                        
                    picList.add(fileInfo);
                    resInfo.addFile(fileInfo);
                }
                
                //上传
                List<ServiceTask> taskList = new ArrayList<ServiceTask>(); 
                // The task's ItemID has the form bindCode:itemId, which XiangCeFileAdding_Class
                // splits again; FileType 4 selects the image endpoint there.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("ItemID", bindCode + ":" + result.get("ItemID"));
                params.put("FileType", 4);
                params.put("FileList", picList);
                taskList.add(new ServiceTask(ServiceTaskDefine.XIANGCE_CLASS_FILE_ADDING, params));
                TaskService.AddToTaskQuene(true, taskList);
                result.put("Result", 0);
                result.put("ErrMsg", "已提交, 后台上传中...");
                
                //保存
                addXiangCeInfo("XiangCe_Class", bindCode, resInfo, "");
                resInfo.setID(bindCode + ":" + resInfo.getID());
                result.put("Data", resInfo);
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        return result;
    }
    
    /**
     * Works like XiangCeAddPhoto_Class but for audio: files are copied into the album cache
     * without re-encoding or thumbnails, and are queued with FileType 2. A file already at its
     * cache path keeps its FileUrl and CacheFile as given.
     */
    public Map<String, Object> XiangCeAddAudio_Class(Map<String, Object> param) {
        Map<String, Object> result = xiangCeAddRecord_Class(param);
        
        int res = (Integer) result.get("Result");
        try {
            if (res == 0){
                String bindCode = param.get("ClassCode") + "";
                
                XiangCeResInfo resInfo = new XiangCeResInfo();
                resInfo.setID(result.get("ItemID") + "");
                resInfo.setUserCode(MyUtils.getSharedPreference(service).getString("UserCode", ""));
                resInfo.setUserName(MyUtils.getSharedPreference(service).getString("UserName", ""));
                resInfo.setAddUserCode(MyUtils.getSharedPreference(service).getString("UserCode", ""));
                resInfo.setAddUserName(MyUtils.getSharedPreference(service).getString("UserName", ""));
                resInfo.setContent(param.get("Content") + "");
                resInfo.setCreateTime(MyTimeHelper.getCurTime());
                
                //音频
                List<ResFileInfo> fileList = (List<ResFileInfo>) param.get("FileList");
                List<ResFileInfo> audioList = new ArrayList<ResFileInfo>();
                for (int i = 0; i < fileList.size(); i++){
                    ResFileInfo fileInfo = fileList.get(i);
                    String srcFile = fileInfo.getCacheFile();
                    //创建目标文件
                    String desFileName = fileInfo.getFileName();
                    String cacheFilePath = Common_Define.USER_DATA_CACHE_XIANGCE + "/" + desFileName;
                    if (!srcFile.equals(cacheFilePath)){
                        String[] command = {"chmod" ,"777" ,srcFile};
                        ProcessBuilder builder = new ProcessBuilder(command);
                        Process process = builder.start();
                        process.waitFor();
                        process.destroy();
                        MyFileHelper.copyFile(srcFile, cacheFilePath, false);
                        
                        fileInfo.setFileUrl(cacheFilePath);
                        fileInfo.setCacheFile(cacheFilePath);
                    }
                        
                    audioList.add(fileInfo);
                    resInfo.addFile(fileInfo);
                }
                
                //上传
                List<ServiceTask> taskList = new ArrayList<ServiceTask>(); 
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("ItemID", bindCode + ":" + result.get("ItemID"));
                // FileType 2 selects the audio endpoint in XiangCeFileAdding_Class, which also
                // downloads the stored file after a successful upload.
                params.put("FileType", 2);
                params.put("FileList", audioList);
                taskList.add(new ServiceTask(ServiceTaskDefine.XIANGCE_CLASS_FILE_ADDING, params));
                TaskService.AddToTaskQuene(true, taskList);
                result.put("Result", 0);
                result.put("ErrMsg", "已提交, 后台上传中...");
                
                //保存
                addXiangCeInfo("XiangCe_Class", bindCode, resInfo, "");
                resInfo.setID(bindCode + ":" + resInfo.getID());
                result.put("Data", resInfo);
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        return result;
    }
    
    /**
     * Follows the same flow as XiangCeAddAudio_Class, with FileType 1 and the class code also
     * given as BindCode in the task data.
     */
    public Map<String, Object> XiangCeAddVideo_Class(Map<String, Object> param) {
        Map<String, Object> result = xiangCeAddRecord_Class(param);
        
        int res = (Integer) result.get("Result");
        try {
            if (res == 0){
                String bindCode = param.get("ClassCode") + "";
                
                XiangCeResInfo resInfo = new XiangCeResInfo();
                resInfo.setID(result.get("ItemID") + "");
                resInfo.setUserCode(MyUtils.getSharedPreference(service).getString("UserCode", ""));
                resInfo.setUserName(MyUtils.getSharedPreference(service).getString("UserName", ""));
                resInfo.setAddUserCode(MyUtils.getSharedPreference(service).getString("UserCode", ""));
                resInfo.setAddUserName(MyUtils.getSharedPreference(service).getString("UserName", ""));
                resInfo.setContent(param.get("Content") + "");
                resInfo.setCreateTime(MyTimeHelper.getCurTime());
                
                //视频
                List<ResFileInfo> fileList = (List<ResFileInfo>) param.get("FileList");
                List<ResFileInfo> videoList = new ArrayList<ResFileInfo>();
                for (int i = 0; i < fileList.size(); i++){
                    ResFileInfo fileInfo = fileList.get(i);
                    String srcFile = fileInfo.getCacheFile();
                    //创建目标文件
                    String desFileName = fileInfo.getFileName();
                    String cacheFilePath = Common_Define.USER_DATA_CACHE_XIANGCE + "/" + desFileName;
                    if (!srcFile.equals(cacheFilePath)){
                        String[] command = {"chmod" ,"777" ,srcFile};
                        ProcessBuilder builder = new ProcessBuilder(command);
                        Process process = builder.start();
                        process.waitFor();
                        process.destroy();
                        MyFileHelper.copyFile(srcFile, cacheFilePath, false);
                        
                        fileInfo.setFileUrl(cacheFilePath);
                        fileInfo.setCacheFile(cacheFilePath);
                    }
                        
                    videoList.add(fileInfo);
                    resInfo.addFile(fileInfo);
                }
                
                //上传
                List<ServiceTask> taskList = new ArrayList<ServiceTask>(); 
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("ItemID", bindCode + ":" + result.get("ItemID"));
                params.put("FileType", 1);
                params.put("BindCode", bindCode);
                params.put("FileList", videoList);
                taskList.add(new ServiceTask(ServiceTaskDefine.XIANGCE_CLASS_FILE_ADDING, params));
                TaskService.AddToTaskQuene(true, taskList);
                result.put("Result", 0);
                result.put("ErrMsg", "已提交, 后台上传中...");
                
                //保存
                addXiangCeInfo("XiangCe_Class", bindCode, resInfo, "");
                resInfo.setID(bindCode + ":" + resInfo.getID());
                result.put("Data", resInfo);
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        return result;
    }
    
    /**
     * Uploads the files of one album item one request at a time and rebuilds the item's local file
     * list from the server replies. The local row is read first and its file list cleared, so
     * after the save it holds only files the server accepted, with their server IDs and URLs.
     * FileType 4, 2 and 1 pick the image, audio and video endpoints, and every file goes in the
     * itemImage field whatever its type.
     */
    public Map<String, Object> XiangCeFileAdding_Class(Map<String, Object> param) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 6);
        result.put("ErrMsg", "未知错误");
        
        try
        {
        	String[] temp = ((param.get("ItemID")+"").split(":"));
            String bindCode = temp[0];
            String itemID = temp[1];
            
            XiangCeResInfo resInfo = null;
            Cursor cr_detail = queryData("XiangCe_Class", "ID='" + param.get("ItemID") + "'", "", "");
            if (cr_detail != null && cr_detail.getCount() > 0){
                while (cr_detail.moveToNext()){
                    try{
                        resInfo = parseXiangCeResInfo(cr_detail);
                        resInfo.setID(itemID);
                        resInfo.getFileList().clear();
                    } catch (Exception e){
                        MyExceptionHelper.printStackTrace(e);
                    }
                }
            }
            if (cr_detail != null) cr_detail.close();
            
            // A null FileType fails unboxing and a null FileList throws, both giving Result 6 with
            // nothing uploaded.
            int fileType = (Integer) param.get("FileType");
            List<ResFileInfo> fileList = (List<ResFileInfo>) param.get("FileList");
            if (fileList.size() > 0){
                
                //通知
                showActionNotification(R.drawable.ic_launcher, 
                        "正在提交文件", "正在提交文件", "正在初始化...", 
                        null, 0);
                
                // successFile counts replies whose message is success, even when the file details
                // in them could not be read.
                int successFile = 0;
                for (int i = 0; i < fileList.size(); i++){
                    //通知
                    updateActionPercent(R.drawable.ic_launcher, 
                            "正在提交文件", i * 10, "正在上传文件" + (i + 1), 
                            null, 0);
                    
                    String ts = "1";
                    String ak = MyUtils.getSharedPreference(service).getString("ak", "");
                    String sk = MyUtils.getSharedPreference(service).getString("sk", "");

                    RequestParams params = new RequestParams();

                    params.addQueryStringParameter("ts", ts);
                    params.addQueryStringParameter("ak", ak);
                    
                    //---------------------------------
                    // sn签名：md5("ts={ts}&ak={ak}&sk={sk}")
                    //---------------------------------
                    String queryString = "ts=" + ts + "&ak=" + ak + "&sk=" + sk;
                    String sn = MyUtils.getMd5Value(queryString);
                    
                    params.addQueryStringParameter("sn", sn);
                    params.addBodyParameter("classAlbumItemId", itemID);
                    // sortNum is the file's position in FileList, counted from 0.
                    params.addBodyParameter("sortNum", String.valueOf(i));
                    
                    // The upload reads the file at CacheFile, which the add methods set to the
                    // album cache copy.
                    params.addBodyParameter("itemImage", new File(fileList.get(i).getCacheFile()));
                    
                    ResponseStream responseStream = null;
                    
                    // Any other FileType sends nothing, so that file counts as failed in the final
                    // tally.
                    if (fileType == 4){
                        responseStream = mHttpUtils.sendSync(
                                HttpRequest.HttpMethod.POST,
                                Common_Define.SERVICE_API_PATH + "classAlbum/addItemImage",
                                params);
                    } else {
                        if (fileType == 2){
                            responseStream = mHttpUtils.sendSync(
                                    HttpRequest.HttpMethod.POST,
                                    Common_Define.SERVICE_API_PATH + "classAlbum/addItemAudio",
                                    params);
                        } else {
                            if (fileType == 1){
                                responseStream = mHttpUtils.sendSync(
                                        HttpRequest.HttpMethod.POST,
                                        Common_Define.SERVICE_API_PATH + "classAlbum/addItemVideo",
                                        params);
                            }
                        }
                    }
                    
                    if(responseStream != null)
                    {
                        String response = responseStream.readString();
                        MyLogger.d(DEBUG, TAG, "XiangCeFileAdding_Class, response=" + response);
    
                        JSONObject rootObject = new JSONObject(response);
    
                        if(rootObject.getString("message").equalsIgnoreCase("success"))
                        {
                            successFile ++;
                            try
                            {
                                JSONObject fileObject = rootObject.getJSONObject("result");
                                
                                ResFileInfo file = new ResFileInfo();
                                file.setID(fileObject.get("id")+"");//ID
    
                                // The server file name is the last URL segment: .../x/b.jpg gives
                                // b.jpg, which is used for CacheFile, ShowFileName and
                                // Description. An empty imageUrl leaves the file out of the
                                // rebuilt list even though it was counted as a success.
                                String fileUrl = fileObject.get("imageUrl")+"";
                                if (!MyUtils.isBlank(fileUrl)){
                                    file.setFileUrl(fileUrl);//FileUrl
                                    String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                                    file.setFileName(fileName);
                                    
                                    // Images keep the server thumbnail URL and download the
                                    // thumbnail to USER_DATA_XIANGCE under the URL's last segment;
                                    // the full image is not downloaded here.
                                    if (fileType == 4) {
                                        String cacheFilePath = Common_Define.USER_DATA_CACHE_XIANGCE + "/" + fileName;
                                        file.setCacheFile(cacheFilePath);//CacheFile
                                        String thumbFileUrl = fileObject.get("imageThumbUrl")+"";
                                        file.setThumbUrl(thumbFileUrl);//ThumbUrl
                                        
                                        String thumbFilePath = Common_Define.USER_DATA_XIANGCE 
                                                + thumbFileUrl.substring(thumbFileUrl.lastIndexOf("/"));
                                        file.setThumbFile(thumbFilePath);//ThumbFile
                                        
                                        downloadFileAsync(thumbFileUrl, thumbFilePath);
                                        
                                    } else {
                                        // Audio downloads the full file into the album cache,
                                        // while video only records where the cache file would be.
                                        if (fileType == 2) {
                                            fileType = 2;
                                            String cacheFile = Common_Define.USER_DATA_CACHE_XIANGCE + "/" + fileName;
                                            file.setCacheFile(cacheFile);//CacheFile
                                            
                                            downloadFileAsync(fileUrl, cacheFile);
                                            
                                        } else {
                                            if (fileType == 1) {
                                                String cacheFile = Common_Define.USER_DATA_CACHE_XIANGCE + "/" + fileName;
                                                file.setCacheFile(cacheFile);//CacheFile
                                            } else {
                                                String cacheFile = Common_Define.USER_DATA_CACHE_XIANGCE + "/" + fileName;
                                                file.setCacheFile(cacheFile);//CacheFile
                                            }
                                        }
                                    }
                                    
                                    file.setType(fileType);//Type
                                    file.setShowFileName(fileName);//ShowFileName
                                    file.setDescription(fileName);//Description
                                    file.setResID(fileObject.get("itemId")+"");//ResID
    
                                    resInfo.addFile(file);
                                }
            
                            } catch (Exception e){
                                MyExceptionHelper.printStackTrace(e);
                            }
                        }
                    }
                }
                
                //保存
                addXiangCeInfo("XiangCe_Class", bindCode, resInfo, "");
                // When every file succeeds, Result is 0 with 上传成功. Otherwise ErrMsg reports the
                // counts: 3 files with 2 successes gives 已上传：2，失败：1, and Result stays 6.
                if (successFile == fileList.size()){
                    Thread.sleep(successFile * 2000);
                    result.put("Result", 0);
                    result.put("ErrMsg", "上传成功");
                    
                } else {
                    result.put("ErrMsg", "已上传：" + successFile 
                            + "，失败：" + (fileList.size() - successFile));
                }
            }
            
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        // The call sits after the try, so the notification is cleared on every path, including
        // after an exception or when the list was empty and none was shown.
        hideActionNotification();
        return result;
    }
    
    //receipt
    public Map<String, Object> XiangCeGetRequestList(Map<String, Object> param) {
        // Fetches the class's photo requests from the fixed AppGetApi URL with methodType 2.
        // Success requires message to be exactly 正常. Each entry becomes a RequestInfo whose
        // AskUserCode is parentCode:studentCode and whose Content is marked-up text naming the
        // student. Result is 0 only when at least one request was read, and 5 otherwise.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 5);
        
        try
        {
            List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
            postParam.add(new BasicNameValuePair("methodType", "2"));
            postParam.add(new BasicNameValuePair("classCode", param.get("ClassCode")+""));
            
            String response = MyHttpUtils.httpPost("http://www.kindergarten-portal.example/api/AppGetApi/", postParam);
            MyLogger.d(DEBUG, TAG, "XiangCeGetRequestList, response=" + response);
            
            if(!MyUtils.isBlank(response))
            {
                JSONObject rootObject = new JSONObject(response);
                
                if((rootObject.get("message")+"").equals("正常"))
                {
                    
                    JSONArray jsonArray = rootObject.getJSONArray("dataList");
                    List<RequestInfo> list = new ArrayList<RequestInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        RequestInfo info = new RequestInfo();
                        info.setID((jsonObject.get("id")+""));
                        info.setAskUserCode(
                                getJSONString(jsonObject, "parentCode")
                                    + ":" + getJSONString(jsonObject, "studentCode"));
                        info.setAskUserName(getJSONString(jsonObject, "parentName"));
                        // The text is HTML font markup: grey (#909090) around the fixed words and
                        // orange (#FFA500) around the student name.
                        String formatContentStr = "<font color='" + "#909090" + "'>" 
                                + "老师，请帮我们家 " + "</font>"
                                + "<font color='" + "#FFA500" + "'>" 
                                + getJSONString(jsonObject, "studentName") + "</font>" 
                                + "<font color='" + "#909090" + "'> 拍张照片吧～^_^" + "</font>";
                        info.setContent(formatContentStr);
                        info.setTime(MyTimeHelper.formatTimeStr(getJSONString(jsonObject, "createTimeString")));
                        list.add(info);
                    }
                    
                    if (list.size() > 0){
                        result.put("Result", 0);
                        result.put("List", list);
                    }
                    
                    return result;
                }
            }
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Sends methodType 4 to the same AppGetApi URL, with RequestIDs as idList in whatever text
     * form the caller's value has. Result is 0 with 修改成功 only when message is exactly 正常. Anything
     * else, including an empty reply, keeps Result 5 and 修改失败.
     */
    public Map<String, Object> XiangCeChangeRequestStatus(Map<String, Object> param) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 5);
        result.put("ErrMsg", "修改失败");
        
        try
        {
            List<BasicNameValuePair> postParam = new ArrayList<BasicNameValuePair>();
            postParam.add(new BasicNameValuePair("methodType", "4"));
            postParam.add(new BasicNameValuePair("idList", param.get("RequestIDs")+""));
            
            String response = MyHttpUtils.httpPost("http://www.kindergarten-portal.example/api/AppGetApi/", postParam);
            MyLogger.d(DEBUG, TAG, "XiangCeChangeRequestStatus, response=" + response);
            
            if(!MyUtils.isBlank(response))
            {
                JSONObject rootObject = new JSONObject(response);
                
                if((rootObject.get("message")+"").equals("正常"))
                {
                    result.put("Result", 0);
                    result.put("ErrMsg", "修改成功");
                    return result;
                }
            }
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    //考勤
    public Map<String, Object> KaoQinGetList_Class(Map<String, Object> param) {
        // Fetches one day's attendance. From the classes in the reply, only the one whose
        // classCode equals the ClassCode parameter is used. Each student becomes a KaoQinInfo with
        // up to three events: arrival (flag 1), leaving (flag 2) and a leave request (flag 3).
        // Result is 0 only if that class has at least one student; otherwise, or on any failure,
        // it stays 5.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 5);
        
        try
        {
        	String attendanceDate = param.get("Date") + "";
        	// Dashes are removed, so a date written YYYY-MM-DD is sent as YYYYMMDD, while each
        	// entry's Date keeps the original form.
        	attendanceDate = attendanceDate.replace("-", "");
        	
            String ts = "" + System.currentTimeMillis() / 1000L;
            String ak = MyUtils.getSharedPreference(service).getString("ak", "");
            String sk = MyUtils.getSharedPreference(service).getString("sk", "");
            //---------------------------------
            // sn签名：md5("ts={ts}&ak={ak}&attendanceDate={attendanceDate}&sk={sk}")
            //---------------------------------
            String queryString = "ts=" + ts + "&ak=" + ak + "&attendanceDate=" + attendanceDate + "&sk=" + sk;
            String sn = MyUtils.getMd5Value(queryString);

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("ts", ts);
            params.addQueryStringParameter("ak", ak);
            params.addQueryStringParameter("sn", sn);
            params.addQueryStringParameter("attendanceDate", attendanceDate);
            
            ResponseStream responseStream = mHttpUtils.sendSync(
            		HttpRequest.HttpMethod.GET,
            		Common_Define.SERVICE_API_PATH + "newAttendance/list",
                    params);
            String response = responseStream.readString();
            MyLogger.d(DEBUG, TAG, "KaoQinGetList_Class, response=" + response);
            
            JSONObject rootObject = new JSONObject(response);
            if(rootObject.getString("message").equalsIgnoreCase("success"))
            {
            	JSONArray classArray = rootObject.getJSONArray("result");
            	for (int i = 0; i < classArray.length(); i++) {
            		JSONObject classObject = classArray.getJSONObject(i);
            		// A class whose code does not match is skipped. If several classes match, the
            		// list of the last one is returned.
            		if(classObject.getString("classCode").equals(param.get("ClassCode")+"")){//班级
            			JSONArray jsonArray = classObject.getJSONArray("item");
                        List<KaoQinInfo> list = new ArrayList<KaoQinInfo>();

                        for (int j = 0; j < jsonArray.length(); j++) {
                        	JSONObject jsonObject = jsonArray.getJSONObject(j);
                            
                            KaoQinInfo info = new KaoQinInfo();
                            info.setID(getJSONString(jsonObject, "studentCode"));
                            String studentName = getJSONString(jsonObject, "studentName");
                            info.setName(studentName);
                            info.setDate(param.get("Date") + "");
                            String headImageUrl = getJSONString(jsonObject, "studentHeadPic");
                            // A blank head picture falls back to Local:boy for every student.
                            if (MyUtils.isBlank(headImageUrl)){
                                headImageUrl = "Local:boy";
                            }
                            info.setHeadImgUrl(headImageUrl);
        
                            try {
                                // An absent or unreadable reachData is caught here, so the student
                                // is still listed, without an arrival event. The other two event
                                // blocks work the same way.
                                if (jsonObject.get("reachData")!=null){
                                    JSONObject subObject = jsonObject.getJSONObject("reachData");
                                    KaoQinSubInfo subInfo = new KaoQinSubInfo();
                                    subInfo.setID(subObject.get("id")+"");
                                    subInfo.setName(studentName);
                                    // The time is the part of createTime after the first space,
                                    // with its seconds dropped: text of the form date, space,
                                    // 08:15:30 gives 08:15.
                                    String timeStr = getJSONString(subObject, "createTime").split(" ")[1];
                                    int end = timeStr.lastIndexOf(":");
                                    subInfo.setTime(timeStr.substring(0, end));
                                    subInfo.setFlag(1);
                                    subInfo.setPhotoUrl(getJSONString(subObject, "resourceUrl"));
                                    info.addEvent(subInfo);
                                }
                            } catch (Exception e){
                                MyExceptionHelper.printStackTrace(e);
                            }
                            
                        	try {
                                if (jsonObject.get("leaveData")!=null){
                                    JSONObject subObject = jsonObject.getJSONObject("leaveData");
                                    KaoQinSubInfo subInfo = new KaoQinSubInfo();
                                    subInfo.setID(subObject.get("id")+"");
                                    subInfo.setName(studentName);
                                    String timeStr = getJSONString(subObject, "createTime").split(" ")[1];
                                    int end = timeStr.lastIndexOf(":");
                                    subInfo.setTime(timeStr.substring(0, end));
                                    subInfo.setFlag(2);
                                    try {
                                        // The leave photo is optional: without a resourceUrl, the
                                        // event is still added, just without a photo.
                                        if (subObject.get("resourceUrl")!=null){
                                            subInfo.setPhotoUrl(getJSONString(subObject, "resourceUrl"));
                                        }
                                    } catch (Exception e1){
                                        MyExceptionHelper.printStackTrace(e1);
                                    }
                                    info.addEvent(subInfo);
                                }
                            } catch (Exception e){
                                MyExceptionHelper.printStackTrace(e);
                            }
                        	
    					    try {
                                // A leave request event carries no photo.
                                if (jsonObject.get("askForLeaveData")!=null){
                                    JSONObject subObject = jsonObject.getJSONObject("askForLeaveData");
                                    KaoQinSubInfo subInfo = new KaoQinSubInfo();
                                    subInfo.setID(subObject.get("id")+"");
                                    subInfo.setName(studentName);
                                    String timeStr = getJSONString(subObject, "createTime").split(" ")[1];
                                    int end = timeStr.lastIndexOf(":");
                                    subInfo.setTime(timeStr.substring(0, end));
                                    subInfo.setFlag(3);
                                    info.addEvent(subInfo);
                                }
                            } catch (Exception e){
                                MyExceptionHelper.printStackTrace(e);
                            }
                        	
                            list.add(info);
                        }
                        
                        if (list.size() > 0){
                            result.put("Result", 0);
                            result.put("List", list);
                        }
            		}
            	}
            }
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Sets the attendance type given as Flag for one or more students on one date, through
     * newAttendance/update. A single code sends one request: Result becomes 0 on success, or keeps
     * 6 with the server's result text as ErrMsg.
     */
    public Map<String, Object> KaoQinUpdateStatus(Map<String, Object> param) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 6);
        result.put("ErrMsg", "未知错误");
        
        try
        {
        	String attendanceDate = param.get("Date") + "";
            attendanceDate = attendanceDate.replace("-", "");
            String studentCodes = param.get("StudentCodes")+"";
            // With commas, one request is sent per student. Result is 0 only when every reply
            // succeeds; otherwise ErrMsg holds the last refusal. An exception stops the remaining
            // students, and those already sent stay updated.
            if(studentCodes.contains(",")){//批量
            	// Each code from the comma list gets its own signed request, with a fresh ts.
            	List<String> studentList = MyUtils.spiltStringToList(studentCodes, ",");
            	boolean allSucceeded = true;
            	for(int i = 0; i < studentList.size(); i++){
	            	String ts = "" + System.currentTimeMillis() / 1000L;
	                String ak = MyUtils.getSharedPreference(service).getString("ak", "");
	                String sk = MyUtils.getSharedPreference(service).getString("sk", "");
	            	
	            	RequestParams params = new RequestParams();
	                params.addQueryStringParameter("ts", ts);
	                params.addQueryStringParameter("ak", ak);
	                
	                //---------------------------------
                    // sn签名：md5("ts={ts}&ak={ak}&sk={sk}")
                    //---------------------------------
                    String queryString = "ts=" + ts + "&ak=" + ak + "&sk=" + sk;
                    String sn = MyUtils.getMd5Value(queryString);
	                
	                params.addQueryStringParameter("sn", sn);
	                params.addBodyParameter("attendanceDate", attendanceDate);
	                params.addBodyParameter("attendanceType", param.get("Flag") + "");
	                params.addBodyParameter("studentCode", studentList.get(i));
	                
	                ResponseStream responseStream = mHttpUtils.sendSync(
	        				HttpRequest.HttpMethod.POST,
	                        Common_Define.SERVICE_API_PATH + "newAttendance/update",
	                        params);
	                String response = responseStream.readString();
	                MyLogger.d(DEBUG, TAG, "KaoQinUpdateStatus, response=" + response);
	                
	                JSONObject rootObject = new JSONObject(response);
	                if(rootObject.getString("message").equalsIgnoreCase("success"))
	                {
	                	// The guard keeps a later success from undoing an earlier refusal: for
	                	// students A, B and C where only B is refused, Result ends as 6 with B's
	                	// message.
	                	if (allSucceeded) {
	                	result.put("Result", 0);
	                    result.put("ErrMsg", "操作成功");
	                	}
	                }
	                else
	                {
	                	allSucceeded = false;
	                	result.put("Result", 6);
	                	result.put("ErrMsg", rootObject.get("result") + "");
	                }
            	}
            }
            else{
            	String ts = "" + System.currentTimeMillis() / 1000L;
                String ak = MyUtils.getSharedPreference(service).getString("ak", "");
                String sk = MyUtils.getSharedPreference(service).getString("sk", "");
            	
            	RequestParams params = new RequestParams();
                params.addQueryStringParameter("ts", ts);
                params.addQueryStringParameter("ak", ak);
                
                //---------------------------------
                // sn签名：md5("ts={ts}&ak={ak}&sk={sk}")
                //---------------------------------
                String queryString = "ts=" + ts + "&ak=" + ak + "&sk=" + sk;
                String sn = MyUtils.getMd5Value(queryString);
                
                params.addQueryStringParameter("sn", sn);
                params.addBodyParameter("attendanceDate", attendanceDate);
                params.addBodyParameter("attendanceType", param.get("Flag") + "");
                params.addBodyParameter("studentCode", studentCodes);
                
                ResponseStream responseStream = mHttpUtils.sendSync(
        				HttpRequest.HttpMethod.POST,
                        Common_Define.SERVICE_API_PATH + "newAttendance/update",
                        params);
                String response = responseStream.readString();
                MyLogger.d(DEBUG, TAG, "KaoQinUpdateStatus, response=" + response);
                
                JSONObject rootObject = new JSONObject(response);
                if(rootObject.getString("message").equalsIgnoreCase("success"))
                {
                	result.put("Result", 0);
                    result.put("ErrMsg", "操作成功");
                }
                else
                {
                	result.put("ErrMsg", rootObject.get("result") + "");
                }
            }
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        
        return result;
    }
    
    /**
     * Sends one signed request to newAttendance/alert for the class. Success gives Result 0 with
     * 未到提醒已发送, and a refusal gives Result 6 with the server's result text.
     */
    public Map<String, Object> KaoQinSendAlert(Map<String, Object> param) {
    	Map<String, Object> result = new HashMap<String, Object>();
        result.put("Result", 6);
        result.put("ErrMsg", "未知错误");
        
        try
        {
        	String ts = "" + System.currentTimeMillis() / 1000L;
            String ak = MyUtils.getSharedPreference(service).getString("ak", "");
            String sk = MyUtils.getSharedPreference(service).getString("sk", "");
            
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("ts", ts);
            params.addQueryStringParameter("ak", ak);
            
            //---------------------------------
            // sn签名：md5("ts={ts}&ak={ak}&sk={sk}")
            //---------------------------------
            String queryString = "ts=" + ts + "&ak=" + ak + "&sk=" + sk;
            String sn = MyUtils.getMd5Value(queryString);
            
            params.addQueryStringParameter("sn", sn);
            params.addBodyParameter("classCode", param.get("ClassCode") + "");
            String studentCodes = param.get("StudentCodes")+"";
            // A comma list becomes one studentCode field per code, so S1,S2 sends studentCode=S1
            // and studentCode=S2; a single code is sent as it is.
            if(studentCodes.contains(",")){//批量
            	List<String> studentList = MyUtils.spiltStringToList(studentCodes, ",");
            	for(String studentCode:studentList){
            		params.addBodyParameter("studentCode", studentCode);
            	}
            }
            else{
            	params.addBodyParameter("studentCode", studentCodes);
            }
            
            ResponseStream responseStream = mHttpUtils.sendSync(
    				HttpRequest.HttpMethod.POST,
                    Common_Define.SERVICE_API_PATH + "newAttendance/alert",
                    params);
            String response = responseStream.readString();
            MyLogger.d(DEBUG, TAG, "KaoQinSendAlert, response=" + response);
            
            JSONObject rootObject = new JSONObject(response);
            if(rootObject.getString("message").equalsIgnoreCase("success"))
            {
            	result.put("Result", 0);
                result.put("ErrMsg", "未到提醒已发送");
            }
            else
            {
                result.put("ErrMsg", rootObject.get("result") + "");
            }
        } catch (Exception e){
            MyExceptionHelper.printStackTrace(e);
        }
        return result;
    }
    
}
