/*
 * Connects this data manager to the OrayChatMgr chat engine and keeps local chat history in two
 * tables: ChatListTable holds one summary row per chat partner and ChatDetailTable2 holds the
 * individual messages. ChatLogin saves the server address, port and login ID in shared
 * preferences, and ChatReconnect reads them back later to log in again. Incoming or outgoing
 * messages go through saveChatInfo, which writes detail rows and then a list row with updated
 * counters. ChatGetDetail pages the history back 15 rows at a time and clears the unread count.
 * createChatTable must run first, because it sets the CHAT_DEFINE directories that the cache and
 * thumbnail paths are built from.
 */
package com.zalmerio.chat;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.zalmerio.chat.oraychat.OrayChatMgr;
import com.zalmerio.framework.app.DataMgrBase;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyPictureHelper;
import com.zalmerio.framework.net.MyNetHelper;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//与聊天相关的业务逻辑
public class ChatDataMgr extends DataMgrBase {
	private static final String TAG = ".ChatDataMgr";
	private static final boolean DEBUG = MyLogger.DEBUG;
	
	/**
	 * Shared engine handle, taken from OrayChatMgr.getInstance(). It stays null until ChatLogin,
	 * ChatQuit, isConnected or ChatReconnect runs, and the query and send methods only log when it
	 * is null.
	 */
	protected OrayChatMgr orayChatMgr = null;
	/**
	 * Kept from the last ChatLogin so that ChatReconnect can log in again with the same handler.
	 */
	protected IChatEventHandler iChatEventHandler = null;
	/**
	 * Kept from the last ChatLogin and passed unchanged to the engine on a re-login. It stays 0 if
	 * ChatLogin was never called.
	 */
	protected byte maxLengthOfUserID = 0;
	
	public ChatDataMgr(){
	}
	
	//先初始化聊天引擎，然后登录
	public String ChatLogin(String serviceAddress, int servicePort, byte maxLengthOfUserID,
			String loginChatID, String password_encrypt, IChatEventHandler iChatEventHandler){
		// These values are saved before the engine starts so that a later ChatReconnect can
		// rebuild the same login without any arguments.
		this.iChatEventHandler = iChatEventHandler;
		this.maxLengthOfUserID = maxLengthOfUserID;
		
		MyUtils.getSharedPreference(service).edit().putString("ChatServiceAddress", serviceAddress).commit();
		MyUtils.getSharedPreference(service).edit().putInt("ChatServicePort", servicePort).commit();
		
		this.orayChatMgr = OrayChatMgr.getInstance();
		MyUtils.getSharedPreference(service).edit().putString("LoginChatID", loginChatID).commit();
		// Returns the engine's login result string as given. ChatReconnect treats "-1" and "-2" as
		// failures, a blank string as no answer, and anything else as success.
		return orayChatMgr.initEngine(service, serviceAddress, servicePort, maxLengthOfUserID, 
				loginChatID, password_encrypt, iChatEventHandler);
	}
	
	//退出聊天引擎
	public Map<String, Object> ChatQuit(){
		Map<String, Object> result =  new HashMap<String, Object>();
		// Result stays 6 unless quit() returns normally. An exception from quit() passes to the
		// caller.
		result.put("Result", 6);
		this.orayChatMgr = OrayChatMgr.getInstance();
		orayChatMgr.quit();
		// Clearing LoginChatID makes ChatReconnect stop at its blank-credential check, so there is
		// no automatic re-login after a quit.
		MyUtils.getSharedPreference(service).edit().putString("LoginChatID", "").commit();
		
		result.put("Result", 0);
		return result;
	}
	
	/**
	 * Fetches the singleton lazily, so it works even before ChatLogin has run.
	 */
	public boolean isConnected(){
		if (this.orayChatMgr == null) {
			this.orayChatMgr = OrayChatMgr.getInstance();
		}
		return orayChatMgr.isEngineConnected();
	}
	
	//重新连接服务器
	public Map<String, Object> ChatReconnect(){
		Map<String, Object> result =  new HashMap<String, Object>();
		// Result starts at 6 and becomes 0 only after a successful re-login. Result 9 means
		// MyNetHelper reported no network after the one-second wait.
		result.put("Result", 6);
		try {
			Thread.sleep(1000);
			if(!MyNetHelper.isNetworkAvailable(service)){
				result.put("Result", 9);
				return result;
			}
			SharedPreferences preference = MyUtils.getSharedPreference(service);
			String LoginChatID = preference.getString("LoginChatID", "");
			String Password = preference.getString("Password", "");
			if (this.orayChatMgr == null) {
				this.orayChatMgr = OrayChatMgr.getInstance();
			}
			
			if (this.orayChatMgr.isEngineConnected()) {
				// When the engine is already connected, Result stays 6 and only ErrMsg tells the
				// caller why.
				result.put("ErrMsg", "已在线");
			} else {
				if (this.orayChatMgr.getEngine() == null) {
					// "Password" is read as plain text and hashed with MD5 below. A blank ID or
					// password returns Result 6 without any attempt to log in.
					if (MyUtils.isBlank(LoginChatID) || MyUtils.isBlank(Password)) {
						return result;
					}
					
					String serviceAddress = preference.getString("ChatServiceAddress", "");
					int servicePort = preference.getInt("ChatServicePort", 0);
					String Password_Encrypt = MyUtils.getMd5Value(Password);
					
					String loginResult = ChatLogin(serviceAddress, servicePort, maxLengthOfUserID, LoginChatID, 
							Password_Encrypt, iChatEventHandler);
					if (MyUtils.isBlank(loginResult)) {
						return result;
					} 
					
					if (loginResult.equals("-1")) {
						result.put("ErrMsg", "用户不存在");
					} else if (loginResult.equals("-2")) {
						result.put("ErrMsg", "密码错误");
					} else {
						result.put("Result", 0);
						result.put("ErrMsg", "重新登录成功");
						
						// After a successful re-login, the database is reopened from the path
						// stored under "Database", but only if it is closed and the path is not
						// blank.
						if (!this.isDatabaseOpen()) {
							String dbPath = MyUtils.getSharedPreference(service).getString("Database", "");
							if (!MyUtils.isBlank(dbPath)) {
								this.openDatabase(service, dbPath);
							}
						}
					}
				} else {
					// The engine object still exists but is disconnected, so only reconnectServer
					// is asked for. Result stays 6 because the outcome is not known here.
					this.orayChatMgr.reconnectServer();
				}
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * Returns the engine's answer, or null when no engine handle has been fetched yet.
	 */
	public byte[] query(int informationTypesID, byte[] param){
		byte[] bs;
		if (orayChatMgr != null) {
			bs = orayChatMgr.query(informationTypesID, param);
		} else {
			MyLogger.e(DEBUG, TAG, "queryOfflineMsg, engine isn't ready");
			bs = null;
		}
		return bs;
	}
	
	public void sendChatMessage(int informationTypesID, String targetUserID, byte[] param){
		if (orayChatMgr != null) {
			orayChatMgr.sendChatMessage(informationTypesID, targetUserID, param);
		} else {
			MyLogger.e(DEBUG, TAG, "sendGroupMessage, engine isn't ready");
		}
	}
	
	public void sendGroupMessage(int informationTypesID, byte[] param){
		if (orayChatMgr != null) {
			orayChatMgr.sendGroupMessage(informationTypesID, param);
		} else {
			MyLogger.e(DEBUG, TAG, "sendGroupMessage, engine isn't ready");
		}
	}
	
	public void sendCustomizeCommand(int informationTypesID, byte[] param){
		// Unlike the other send methods, this one also requires a live connection. Engine
		// exceptions are printed and swallowed, so the caller gets no failure signal.
		if (orayChatMgr != null && orayChatMgr.isEngineConnected()) {
			try{
				orayChatMgr.sendCustomizeCommand(informationTypesID, param);
			}catch(Exception e){
				MyExceptionHelper.printStackTrace(e);
			}
		} else {
			MyLogger.e(DEBUG, TAG, "queryOfflineMsg, engine isn't ready");
		}
	}
	
	/********************************************************************************************************************/
	/********************************************************************************************************************/
	/**********************************************以下是数据库操作相关函数************************************************/
	/********************************************************************************************************************/
	/********************************************************************************************************************/
	protected void createChatTable(String chatDataPath, String chatCachePath, boolean needInit){
		// These static paths are used later by saveChatInfo for downloaded media and by
		// makeMsgContent for picture caches and thumbnails.
		CHAT_DEFINE.USER_DATA_CHAT = chatDataPath;
		CHAT_DEFINE.USER_DATA_CACHE_CHAT = chatCachePath;
		this.createChatListTable();
		// The detail table must exist before the migration below, because addChatInfo writes into
		// ChatDetailTable2.
		this.createChatDetailTable();
		
		if (needInit) {
			try {
				//从ChatDetailTable中搬移数据
				if (MyUtils.getPrivatePreference(service).getBoolean("CopyChatDetail", false)) {
					if (this.getCount("ChatDetailTable", "") != 0) {
						Cursor cr = this.queryData("ChatDetailTable", "", "", "");
						while (cr.moveToNext()) {
							try {
								// Old ChatDetailTable columns 1 to 8 map onto the new row in the
								// same order. Flag is forced to 1, and a row that fails is skipped
								// without stopping the copy.
								this.addChatInfo(cr.getString(1), cr.getString(2), cr.getString(3), cr.getString(4), 
										cr.getInt(5), cr.getString(6), cr.getString(7), 1, cr.getString(8));
							} catch (Exception e) {
								MyExceptionHelper.printStackTrace(e);
							}	
						}
						if (cr != null) {
							cr.close();
						}
						// The old table is deleted only after every row has been tried.
						this.deleteTable("ChatDetailTable");
					}
					MyUtils.getPrivatePreference(service).edit().putBoolean("CopyChatDetail", false).commit();
				}
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}
	}
	
	/**
	 * Drops only the current tables. The legacy ChatDetailTable is removed only by the migration
	 * in createChatTable.
	 */
	protected void deleteChatTable(){
		this.deleteTable("ChatListTable");
		this.deleteTable("ChatDetailTable2");
	}
	
	private void createChatListTable(){
		// The column order is relied on by index: parseChatInfo reads columns 0 to 9,
		// getTotalNewMsgCnt reads column 6 (NewMsgCnt), and saveChatInfo reads columns 5, 6, 8 and
		// 9. UserCode is the primary key, so there is one row per chat partner.
		String strField = "UserCode VARCHAR(1) PRIMARY KEY,UserName NVARCHAR(2),UserType INTEGER," +
				"HeadImageUrl VARCHAR(1),Time DATETIME,MsgCnt INTEGER,NewMsgCnt INTEGER," +
				"LastChatInfo NVARCHAR(2),TargetUserArray NVARCHAR(2),Remark NVARCHAR(2)";
		this.createTable("ChatListTable", strField);	
	}
	
	private void addChatListInfo(String chatUserCode, String chatUserName, int chatUserType,
			String headImageUrl, String lastChatTime, int msgCnt, int newMsgCnt,
			String lastChatInfo, String targetUserArray, String myName){
		String content = lastChatInfo.replace("'", "''");
		// The values follow the column order, and myName is stored in the Remark column. Single
		// quotes are doubled, so O'Neil becomes 'O''Neil'. A null string becomes the text null
		// inside the quotes through string concatenation.
		String value = "'" + escapeSqlText(chatUserCode) + "','" + escapeSqlText(chatUserName) + "'," + chatUserType + ",'" + 
				escapeSqlText(headImageUrl) + "','" + escapeSqlText(lastChatTime) + "'," + msgCnt + "," + newMsgCnt + ",'" +
				content + "','" + escapeSqlText(targetUserArray) + "','" + escapeSqlText(myName) + "'";
		this.insertSingleData("ChatListTable", value, true);
	}
	
	private static String escapeSqlText(String s) {
		// Doubles single quotes so the text can sit inside a quoted SQL literal. Null is passed
		// through as null.
		return s == null ? null : s.replace("'", "''");
	}
	
	protected ChatInfo parseChatInfo(Cursor cr){
		//生成新的ChatInfo
		ChatInfo item = new ChatInfo();
		item.setChatUserCode(cr.getString(0));
		item.setChatUserName(cr.getString(1));
		item.setChatUserType(cr.getInt(2));
		item.setChatUserHeadImgUrl(cr.getString(3));
		item.setLastChatTime(cr.getString(4));
		item.setMsgCnt(cr.getInt(5));
		item.setNewMsgCnt(cr.getInt(6));
		item.setLastChatInfo(cr.getString(7));
		item.setTargetUserArray(cr.getString(8));
		String myName = cr.getString(9);
		// A blank Remark column falls back to the current "UserName" preference, so rows that were
		// written without a name still show one.
		if (MyUtils.isBlank(myName)) {
			item.setMyName(MyUtils.getSharedPreference(service).getString("UserName", ""));
		} else {
			item.setMyName(myName);
		}
		return item;
	}
	
	protected int getTotalNewMsgCnt(){
		int newMsgCnt = 0;
		try {
			Cursor cr = this.queryData("ChatListTable", "NewMsgCnt <> 0", "", "");
			if (cr != null && cr.getCount() > 0) {
				while (cr.moveToNext()) {
					// Adds up column 6 (NewMsgCnt) over the rows with a non-zero count. For
					// example, rows with 2 and 3 give 5. If the query fails, the sum so far is
					// returned.
					newMsgCnt = newMsgCnt + cr.getInt(6);
				}
			}
			
			if (cr != null) {
				cr.close();
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return newMsgCnt;
	}
	
	//查询聊天列表
	public Map<String, Object> ChatGetList(Map<String, Object> param){
		Map<String, Object> result =  new HashMap<String, Object>();
		// Result is 5 when there are no chats at all. The param argument is not read.
		result.put("Result", 5);
		
		List<ChatInfo> list = new ArrayList<ChatInfo>();
		this.getChatList(list, "");
		if (list.size() > 0) {
			result.put("List", list);
			result.put("Result", 0);
		}
		return result;
	}
	
	protected void getChatList(List<ChatInfo> list, String searchKey){
		String condition = "";
		if (!MyUtils.isBlank(searchKey)) {
			// Does a substring match on the partner name. For example, the key ab becomes UserName
			// like '%ab%'. Rows come back newest Time first and are appended to the caller's list.
			condition = "UserName like '%" + searchKey.replace("'", "''") + "%'";
		}
		try {
			Cursor cr = this.queryData("ChatListTable", condition, "Time DESC", "");
			if (cr != null && cr.getCount() > 0) {
				while (cr.moveToNext()) {
					//生成新的ChatInfo
					ChatInfo item = this.parseChatInfo(cr);
					list.add(item);
				}
			}
			
			if (cr != null) {
				cr.close();
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	//删除所选的聊天
	public Map<String, Object> ChatDelete(Map<String, Object> param){
		Map<String, Object> result =  new HashMap<String, Object>();
		result.put("Result", 6);
		// Position is echoed back so the caller can remove the matching row from its own list.
		result.put("Position", param.get("Position"));
		try {
			//需要在数据库里做相应操作
			String chatUserCode = escapeSqlText("" + param.get("ChatUserCode"));
			this.deleteData("ChatListTable", "UserCode='" + chatUserCode + "'");
			// Deletes the summary row and all messages of that partner, but only these two tables.
			// Cached media files are left in place.
			this.deleteData("ChatDetailTable2", "ChatUserCode='" + chatUserCode + "'");
			result.put("Result", 0);
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}		
		return result;
	}

	private void createChatDetailTable(){
		// The AUTOINCREMENT ID is the paging key for ChatGetDetail. parseChatDetailInfo reads
		// columns 0 to 9 in this order, and Remark is never read back.
		String strField = "ID INTEGER PRIMARY KEY AUTOINCREMENT,SendUserID VARCHAR(1),SendUserName VARCHAR(1)," +
				"SendUserHeadImageUrl VARCHAR(1),RecvUserID VARCHAR(1),MsgType INTEGER,MsgContent NVARCHAR(2)," +
				"MsgTime DATETIME,Flag INTEGER,ChatUserCode VARCHAR(1),Remark NVARCHAR(2)";
		this.createTable("ChatDetailTable2", strField);
	}

	private void addChatInfo(String sendUserID, String sendUserName, String sendUserHeadImageUrl, 
			String recvUserID, int msgType, String msgContent, String msgTime, int flag,
			String chatUserCode){
		String content = msgContent.replace("'", "''");
		// The leading null lets the database assign the next ID, and Remark is always written as
		// an empty string.
		String value = "null,'" + escapeSqlText(sendUserID) + "','" + escapeSqlText(sendUserName) + "','" + escapeSqlText(sendUserHeadImageUrl) + "','" + escapeSqlText(recvUserID)
			+"'," + msgType + ",'" + content + "','" + escapeSqlText(msgTime) + "'," + flag + ",'" + escapeSqlText(chatUserCode) + "',''";
		this.insertSingleData("ChatDetailTable2", value, true);
	}

	private ChatDetailInfo parseChatDetailInfo(Cursor cr) {
		ChatDetailInfo info = null;
		try {
			info = new ChatDetailInfo();
			info.setMsgID(cr.getInt(0));
			info.setSendUserID(cr.getString(1));
			info.setSendUserName(cr.getString(2));
			info.setSendUserHeadImgUrl(cr.getString(3));
			info.setRecvUserID(cr.getString(4));
			info.setMsgType(cr.getInt(5));
			info.setMsgContent(cr.getString(6));
			info.setMsgTime(cr.getString(7));
			info.setFlag(cr.getInt(8));
			info.setChatUserCode(cr.getString(9));
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
			// Returns null on any cursor error instead of a partly filled object.
			info = null;
		}
		return info;

	}
	
	//查询与特定用户对话的List
	public Map<String, Object> ChatGetDetail(Map<String, Object> param){
		Map<String, Object> result =  new HashMap<String, Object>();
		result.put("Result", 5);
		// LastMsgID must be an Integer in the map. Use 0 for the newest page; otherwise pass the
		// smallest ID already shown. For example, 120 gives the condition ID<120 AND
		// ChatUserCode='abc'.
		int lastMsgID = (Integer) param.get("LastMsgID");
		String chatUserCode = "" + param.get("ChatUserCode");

		List<ChatDetailInfo> tempList = new ArrayList<ChatDetailInfo>();
		try {
			String condition = "";
			if (lastMsgID > 0) {
				condition = condition + "ID<" + lastMsgID + " AND ";
			}
			condition = condition + "ChatUserCode='" + escapeSqlText(chatUserCode) + "'";
			Cursor cr_detail = this.queryData("ChatDetailTable2", condition, "ID DESC", "0,15");

			//按照时间正序保存
			if (cr_detail != null && cr_detail.getCount() > 0) {
				while (cr_detail.moveToNext()) {
					try {
						ChatDetailInfo info = this.parseChatDetailInfo(cr_detail);
						// Rows arrive with the highest ID first, so inserting each one at index 0
						// leaves the list in ascending order with the newest message last.
						tempList.add(0, info);
					} catch (Exception e) {
						MyExceptionHelper.printStackTrace(e);
					}
				}
			}			
			
			if (cr_detail != null) {
				cr_detail.close();
			}
			
			//如果时间大于15分钟，就添加一个提醒的时间，每次刷新都会出现一条记录
			if (lastMsgID == 0 && tempList.size() > 1) {
				ChatDetailInfo lastChatInfo = tempList.get(tempList.size() - 1);
				if (lastChatInfo.getMsgType() != -1) {
					String lastChatTime = lastChatInfo.getMsgTime();
					long timeDif = MyTimeHelper.DateTimeCompare(MyTimeHelper.getCurTime(), lastChatTime);
					// The gap from MyTimeHelper.DateTimeCompare is compared against 60*15, which
					// is 900. The marker is stored as a real row with MsgType -1, so it persists
					// and is paged like any other message.
					if (timeDif > 60*15) {
						//同时增加时间标志位
						this.addChatInfo("", "", "", chatUserCode, -1, "——" + 
								lastChatTime + "——", lastChatTime, 1, chatUserCode);
						ChatDetailInfo timeMask = new ChatDetailInfo();
						// The in-memory marker borrows the newest message's ID rather than the new
						// row's ID, so the next page query (ID< smallest ID) is not affected.
						timeMask.setMsgID(lastChatInfo.getMsgID());
						timeMask.setChatUserCode(chatUserCode);
						timeMask.setMsgContent("——" + lastChatTime + "——");
						timeMask.setMsgType(-1);
						timeMask.setMsgTime(lastChatTime);
						tempList.add(timeMask);
					}
				}
			}
			
			//更新未读信息
			this.updateData("ChatListTable", "NewMsgCnt=0", "UserCode='" + escapeSqlText(chatUserCode) + "'");
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		
		if (tempList.size() > 0) {
			result.put("Result", 0);
			result.put("List", tempList);
		}
		// LoadMode is echoed back unchanged so the caller can tell which kind of load this answer
		// belongs to.
		result.put("LoadMode", param.get("LoadMode"));
		
		return result;
	}
	
	//保存聊天信息，并更新聊天列表
	public Map<String, Object> saveChatInfo(String chatUserCode, String chatUserName, int chatUserType,
			String headImageUrl, JSONObject msgInfo, int flag, String targetUserArray, String myName){
		Map<String, Object> result =  new HashMap<String, Object>();
		result.put("Result", 6);
		
		try {
			String sendUserID = msgInfo.getString("SendUserID");
			int msgType = msgInfo.getInt("MsgType");
			String timeStr = msgInfo.getString("MsgTimeStr");
			String contentStr;
			String lastChatInfo = "";
			// Each message type decides the stored content and the preview text for the chat list.
			// A type -1 marker leaves the preview empty, and types 2 and 5 store their JSON object
			// as text.
			if (msgType == -1) {
				contentStr = "——" + timeStr + "——";
			} else if (msgType == 2) {
				contentStr = msgInfo.getJSONObject("MsgContent").toString();
				lastChatInfo = "[网址]";
			} else if (msgType == 3) {
				contentStr = msgInfo.getString("MsgContent");
				String fileName = contentStr.substring(contentStr.lastIndexOf("/"));
				String cacheFile = CHAT_DEFINE.USER_DATA_CACHE_CHAT + fileName;
				this.downloadFile(contentStr, cacheFile);
				lastChatInfo = "[语音]";
			} else if (msgType == 4) {
				contentStr = msgInfo.getString("MsgContent");
				String fileName = contentStr.substring(contentStr.lastIndexOf("/"));
				String cacheFile = CHAT_DEFINE.USER_DATA_CACHE_CHAT + fileName;
				this.downloadFile(contentStr, cacheFile);
				lastChatInfo = "[图片]";
			} else if (msgType == 5) {
				contentStr = msgInfo.getJSONObject("MsgContent").toString();
				lastChatInfo = "[图文]";
			} else {
				contentStr = msgInfo.getString("MsgContent");
				lastChatInfo = contentStr;
			}
			
			//对于已经入库的消息，就不再重复入库了
			if (msgType != -2) {
				int MAX_TEXT_LENGTH = 250;
				if (msgType == 1 && contentStr.length() > MAX_TEXT_LENGTH) {
					// Long text of type 1 is stored as several rows of at most 250 characters. For
					// example, length 600 gives (599)/250 = 2, so the chunks are 0-250, 250-500
					// and 500-600. Length 500 gives 1, so the chunks are 0-250 and 250-500.
					int dividerCnt = (contentStr.length() - 1) / MAX_TEXT_LENGTH;
					String s;
					for (int i = 0; i <= dividerCnt; ++i) {
						if (i == dividerCnt) {
							s = contentStr.substring(i * MAX_TEXT_LENGTH, contentStr.length());
						} else {
							s = contentStr.substring(i * MAX_TEXT_LENGTH, (i + 1) * MAX_TEXT_LENGTH);
						}
						this.addChatInfo(sendUserID, msgInfo.getString("SendUserName"), 
								msgInfo.getString("SendUserHeadImageUrl"), chatUserCode, msgType, s, timeStr, flag, chatUserCode);
					}
				} else {
					this.addChatInfo(sendUserID, msgInfo.getString("SendUserName"), 
							msgInfo.getString("SendUserHeadImageUrl"), chatUserCode, msgType, contentStr, timeStr, flag, chatUserCode);
				}
			}
			
			ChatDetailInfo chatDetailInfo = null;
			String condition = "ChatUserCode='" + escapeSqlText(chatUserCode) + "' AND MsgTime='" + escapeSqlText(timeStr) + "'";
			// Reads back the newest row with this partner and time to report its ID. When text was
			// split, this is the last chunk.
			Cursor cr_detail = this.queryData("ChatDetailTable2", condition, "ID DESC", "0,1");
			if (cr_detail != null && cr_detail.getCount() > 0) {
				while (cr_detail.moveToNext()) {
					try {
						chatDetailInfo = this.parseChatDetailInfo(cr_detail);
						result.put("ChatMsgID", chatDetailInfo.getMsgID());
						break;
					} catch (Exception e) {
						MyExceptionHelper.printStackTrace(e);
					}
				}
			}
			
			if (cr_detail != null) {
				cr_detail.close();
			}
			
			result.put("ChatDetail", chatDetailInfo);
			
			//更新ChatList
			if (msgType != -1) {
				int msgCnt = 0;
				int newMsgCnt = 0;
				//如果已经有了，则更新信息。否则新增
				Cursor cr = this.queryData("ChatListTable", "UserCode='" + escapeSqlText(chatUserCode) + "'", "", "");
				if (cr != null && cr.getCount() > 0) {
					while (cr.moveToNext()) {
						try {
							// Counts come from the existing row. A caller-supplied targetUserArray
							// is kept if it is not blank, but a stored Remark always replaces
							// myName.
							msgCnt = cr.getInt(5);
							newMsgCnt = cr.getInt(6);
							if (MyUtils.isBlank(targetUserArray)) {
								targetUserArray = cr.getString(8);
							}
							myName = cr.getString(9);
						} catch (Exception e) {
							MyExceptionHelper.printStackTrace(e);
						}
					}
				}
				
				if (cr != null) {
					cr.close();
				}
				
				// MsgCnt grows by one per call, not per stored chunk.
				msgCnt = msgCnt + 1;
				
				//如果聊天界面没打开，这未读消息数就+1，否则保存不变
				String curChatUserCode = MyUtils.getSharedPreference(service).getString("CurChatUserCode", "");
				// The unread count grows only when this partner is not the one in the
				// "CurChatUserCode" preference. For example, an existing row at 4/2 becomes 5/3
				// when the chat is not open and 5/2 when it is.
				if (MyUtils.isBlank(curChatUserCode) || !chatUserCode.equals(curChatUserCode)) {
					newMsgCnt = newMsgCnt + 1;
				}
				
				// The list row is written through insertSingleData with the flag true, just like a
				// new row. The ChatInfo built below mirrors the values that were written.
				this.addChatListInfo(chatUserCode, chatUserName, chatUserType, headImageUrl,
						timeStr, msgCnt, newMsgCnt, lastChatInfo, targetUserArray, myName);
				
				ChatInfo chatInfo = new ChatInfo();
				chatInfo.setChatUserCode(chatUserCode);
				chatInfo.setChatUserName(chatUserName);
				chatInfo.setChatUserType(chatUserType);
				chatInfo.setChatUserHeadImgUrl(headImageUrl);
				chatInfo.setLastChatTime(timeStr);
				chatInfo.setMsgCnt(msgCnt);
				chatInfo.setNewMsgCnt(newMsgCnt);
				chatInfo.setLastChatInfo(lastChatInfo);
				chatInfo.setTargetUserArray(targetUserArray);
				chatInfo.setMyName(myName);
				result.put("ChatInfo", chatInfo);
			}
			
			result.put("Result", 0);
			
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}		
		
		return result;
	}
	
	//更新指定聊天记录的内容和标志位
	protected Map<String, Object> updateChatInfo(String chatUserCode, int chatMsgID, String msgContent, int flag){
		Map<String, Object> result =  new HashMap<String, Object>();
		result.put("Result", 6);
		// The row is checked for existence first. Result becomes 0 and the fields are echoed only
		// when a row with this ID exists, and the echoed content is the unescaped original.
		String condition = "ID=" + chatMsgID;
		String content = msgContent == null ? null : msgContent.replace("'", "''");
		Cursor cr_detail = this.queryData("ChatDetailTable2", condition, "", "");
		if (cr_detail != null && cr_detail.getCount() > 0) {
			while (cr_detail.moveToNext()) {
				try {
					this.updateData("ChatDetailTable2", "MsgContent='" + content + "',Flag=" + flag, condition);
					result.put("Result", 0);
					result.put("ChatUserCode", chatUserCode);
					result.put("ChatMsgID", chatMsgID);
					result.put("MsgContent", msgContent);
					result.put("Flag", flag);
					break;
				} catch (Exception e) {
					MyExceptionHelper.printStackTrace(e);
				}
			}
		}
		
		if (cr_detail != null) {
			cr_detail.close();
		}
		
		return result;
	}
	
	protected JSONObject parseChatMsg(byte[] info){
		JSONObject msgObject = null;
		try {
			// The input bytes are decoded as UTF-8 for the log before the same decode is parsed.
			String result = new String(info, "UTF-8");
			MyLogger.d(DEBUG, TAG, "parseChatInfo, result=" + result);
			JSONObject chartInfo = new JSONObject(new String(info,"UTF-8"));
			// If the object has a "Rows" key, the "Rows" object is returned instead of
			// the whole object. Bad UTF-8 or JSON returns null.
			if (chartInfo.has("Rows")) {
				msgObject = chartInfo.getJSONObject("Rows");
			} else {
				msgObject = chartInfo;
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return msgObject;
	}
	
	protected Object makeMsgContent(String chatUploadPath, int msgType, Map<String, Object> param){
		Object o = "";
		try {
			if (msgType == 4) {
				@SuppressWarnings("unchecked")
				Map<String, Object> picItem = (Map<String, Object>) param.get("PicItem");
				
				String srcFile = "" + picItem.get("SrcFile");
				String desFileName = "" + picItem.get("DesFileName");
				
				String cacheFilePath = CHAT_DEFINE.USER_DATA_CACHE_CHAT + "/" + desFileName;
				
				// When the source is not already the cache file, chmod 777 is run on it and waited
				// for before reading. A full-size cache copy is written as JPEG quality 100 from
				// srcFile with bounds 1920 and 1920, unless that copy already exists.
				if (!srcFile.equals(cacheFilePath)) {
					String command[] = {"chmod", "777", srcFile};
					ProcessBuilder builder = new ProcessBuilder(command);
					Process process = builder.start();
					try {
						process.waitFor();
					} finally {
						process.destroy();
					}
					
					if (!MyFileHelper.isFileExist(cacheFilePath)) {
						Bitmap newBM = MyPictureHelper.getPicFromLocal(srcFile, 1920, 1920);
						MyPictureHelper.saveBitmap(cacheFilePath, newBM, Bitmap.CompressFormat.JPEG, 100);
					}
				}
				
				String cacheFilePath_min = CHAT_DEFINE.USER_DATA_CHAT + "/" + desFileName;
				// The thumbnail goes into the data directory, with .jpg renamed to _min.jpg. For
				// example, p1.jpg becomes p1_min.jpg, read with bounds 400 and 400.
				cacheFilePath_min = cacheFilePath_min.replace(".jpg", "_min.jpg");
				
				if (!MyFileHelper.isFileExist(cacheFilePath_min)) {
					Bitmap newBM_min = MyPictureHelper.getPicFromLocal(srcFile, 400, 400);
					MyPictureHelper.saveBitmap(cacheFilePath_min, newBM_min, Bitmap.CompressFormat.JPEG, 100);
				}
				
				if (!MyUtils.isBlank(chatUploadPath)) {
					Map<String, Object> request = new HashMap<String, Object>();
					request.put("fileName", desFileName);
					request.put("resType", 0);
					// The full cache image is uploaded with resType 0, and double quotes are
					// stripped from the response. A blank response leaves the result as an empty
					// string. Without an upload path, the local thumbnail path is returned
					// instead.
					String response = this.uploadFile
							(chatUploadPath, cacheFilePath, "image/pjpeg", desFileName, request);
					MyLogger.d(DEBUG, TAG, "response=" + response);
					if (!MyUtils.isBlank(response)) {
						o = response.replace("\"", "");
					}
				} else {
					o = cacheFilePath_min;
				}
			} else if (msgType == 3) {
				String srcFile = "" + param.get("SrcFile");
				String desFileName = "" + param.get("DesFileName");
				
				if (!MyUtils.isBlank(chatUploadPath)) {
					Map<String, Object> request = new HashMap<String, Object>();
					request.put("fileName", desFileName);
					request.put("resType", 1);

					// Audio is uploaded from its source path with resType 1. Without an upload
					// path, the local source path itself is the message content.
					String response = this.uploadFile
							(chatUploadPath, srcFile, "audio/amr", desFileName, request);
					response = response.replace("\"", "");
					if (!MyUtils.isBlank(response)) {
						o = response;
					}
				} else {
					o = srcFile;
				}
			} else if (msgType == 5 || msgType == 2) {//网址和图文
				// Types 2 and 5 become a JSONObject, matching saveChatInfo, which reads MsgContent
				// back with getJSONObject for those types.
				o = new JSONObject("" + param.get("Content"));
			} else {
				o = param.get("Content");
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
			// Any failure in the branches above falls back to the raw Content value.
			o = param.get("Content");
		}
		return o;
	}
	
	//查询离线信息
	public void QueryOfflineMsg(int informationTypeID){
		String tempStr = "";
		MyLogger.d(DEBUG, TAG, "queryOfflineMsg start");
		// Sends an empty payload through sendCustomizeCommand, so nothing is sent unless the
		// engine exists and is connected.
		sendCustomizeCommand(informationTypeID, tempStr.getBytes());
		MyLogger.d(DEBUG, TAG, "queryOfflineMsg end");
	}

	public void QueryOfflineGroupMsg(int informationTypeID){
		String tempStr = "";
		MyLogger.d(DEBUG, TAG, "QueryOfflineGroupMsg start");
		// Works the same way as QueryOfflineMsg. Only the information type ID chosen by the caller
		// differs.
		sendCustomizeCommand(informationTypeID, tempStr.getBytes());
		MyLogger.d(DEBUG, TAG, "QueryOfflineGroupMsg end");
	}
}
