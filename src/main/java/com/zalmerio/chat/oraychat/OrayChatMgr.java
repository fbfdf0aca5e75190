/*
 * Holds one process-wide chat engine connection and turns the engine's callbacks into calls on an
 * IChatEventHandler or on listeners fetched from ChatInformationListener. A caller first runs
 * initEngine, which builds, configures and logs in a RapidPassiveEngine, keeps it only when the
 * logon result is 0, and then wires connection, relogon, kick, group and friend listeners onto it.
 * The send, query and sendFile methods all go through that stored engine, so they depend on a
 * successful initEngine. The bKickOut flag is shared between quit, initEngine and the listeners,
 * and decides whether a dropped connection is reported. The file-transfer callbacks record
 * incoming requests in fileMap and report progress to the listeners under key 504 as short status
 * strings.
 */
package com.zalmerio.chat.oraychat;

import android.app.Service;

import com.zalmerio.chat.IChatEventHandler;
import com.zalmerio.chat.oraychat.ChatInformationListener.InformationListener;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.mivetec.es.communicate.framework.EventListener;
import com.mivetec.es.communicate.framework.ICustomizeOutter;
import com.mivetec.es.communicate.framework.IFileHandler;
import com.mivetec.es.communicate.framework.IFileOutter;
import com.mivetec.es.communicate.framework.IFileTransferingListener;
import com.mivetec.es.communicate.framework.TransferingProjectManager;
import com.mivetec.es.communicate.framework.impl.BasicOutter;
import com.mivetec.es.communicate.framework.impl.FriendsOutter;
import com.mivetec.es.communicate.framework.impl.GroupOutter;
import com.mivetec.es.communicate.framework.impl.RapidPassiveEngine;
import com.mivetec.es.communicate.framework.model.SendingFileParas;
import com.mivetec.es.communicate.framework.model.TransferingProject;
import com.mivetec.es.communicate.proto.GroupMessage;
import com.mivetec.es.communicate.proto.RespLogon;
import com.mivetec.es.communicate.proto.ResponseTimeoutException;
import com.mivetec.es.communicate.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrayChatMgr implements IFileHandler, IFileTransferingListener {
	
	private static final String TAG = ".OrayChatMgr";
	private static final boolean DEBUG = MyLogger.DEBUG;
	
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile OrayChatMgr orayChatMgr = null;
	private RapidPassiveEngine engine;
	/**
	 * Starts true and is cleared only by a successful login; while true, the
	 * connection-interrupted listener stays silent, so disconnects after quit or a push-out are
	 * not reported as drops.
	 */
	private boolean bKickOut = true;
	private IChatEventHandler iChatEventHandler ;
	
	
	public static final String FROM_MINE = "0";
	public static final String FROM_PERSON = "1";
	public static final String FROM_GROUP = "2";
	public static final String FROM_CLASS = "3";
	public static final String TIME_MASK = "-1";
	public static final String FILE_TRANSFER_START = "start";
	public static final String FILE_TRANSFER_RESUME = "resume";
	public static final String FILE_TRANSFER_PROCESS = "processing";
	public static final String FILE_TRANSFER_COMPLETE = "complete";
	public static final String FILE_TRANSFER_DISRUPT = "disrupt";
	
	/**
	 * Keyed by sender user ID, each value holding every FileInfo recorded for that sender in
	 * arrival order; a ConcurrentHashMap because engine callbacks may write it.
	 */
	private Map<String,List<FileInfo>> fileMap;
	
	/**
	 * The unsynchronized first check keeps later calls lock-free; the second check inside the lock
	 * stops two threads that both saw null from creating two instances.
	 */
	public static OrayChatMgr getInstance() {
		if(orayChatMgr == null)
		{
			synchronized(OrayChatMgr.class)
			{
				if(orayChatMgr == null)
					orayChatMgr = new OrayChatMgr();
			}
		}
		
		return orayChatMgr;
	}
	
	public OrayChatMgr()
	{
		super();
		fileMap = new ConcurrentHashMap<String,List<FileInfo>>();
	}
	
	/**
	 * Setting bKickOut before closing means the interrupt event raised by the close does not reach
	 * onDisconnect.
	 */
	public void quit()
	{
		bKickOut = true;
		
		closeEngine();
	}
	
	public void reconnectServer()
	{
		try
		{
			// Acts only when an engine exists but is disconnected; with no engine (never logged
			// in, or after closeEngine) this does nothing.
			if(engine != null && engine.connected() == false)
			{
				MyLogger.e(DEBUG, TAG, "reconnectServer start");
				engine.connectionRebuildStart();
				MyLogger.e(DEBUG, TAG, "reconnectServer end");
			}
		}
		catch(Exception e)
		{
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	public void closeEngine()
	{
		try
		{
			// Close is called only on a connected engine, but the field is cleared either way; if
			// connected() or Close() throws, the jump to the catch skips the clearing and the old
			// engine stays stored.
			if(engine != null && engine.connected() == true)
			{
				engine.Close();
			}
			
			engine = null;
		}
		catch(Exception e)
		{
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	public RapidPassiveEngine getEngine()
	{
		return this.engine;
	}
	
	/**
	 * Any exception from connected() is logged and reported as false.
	 */
	public boolean isEngineConnected()
	{
		boolean ret = false;
		try
		{
			if(engine != null && engine.connected() == true)
			{
				ret = true;
			}
		}
		catch(Exception e)
		{
			MyExceptionHelper.printStackTrace(e);
		}
		
		return ret;
	}
	
	public String initEngine(Service context,String connectServerAddress,int servicePort,
			String loginChatID,String loginPassword,IChatEventHandler h_)
	{
		// Delegates with a fixed user ID length limit of 20.
		byte maxLengthOfUserID =  20;
		//初始化引擎，连接到服务器并登陆。
		return initEngine(context, connectServerAddress, servicePort, maxLengthOfUserID, loginChatID, loginPassword,h_);
	}
	
	public String initEngine(Service context,String connectServerAddress,int servicePort,byte maxLengthOfUserID,
			String loginChatID,String loginPassword,IChatEventHandler h_)
	{
		// Stays empty when the engine returns no logon response or throws, so an empty result can
		// mean either a timeout, an error, or a null response.
		String result = "";
		this.iChatEventHandler = h_;
	    //(1)声明引擎
		GlobalUtil.setMaxLengthOfUserID(maxLengthOfUserID);
		// Global settings are applied before the engine object is created, so they hold for every
		// engine made afterwards.
		GlobalUtil.setTimeOutSecond(25);
		// A local engine shadows the field; the field is only replaced after a logon result of 0,
		// so a failed attempt leaves any earlier engine untouched.
		RapidPassiveEngine engine = new RapidPassiveEngine();
		//(2)设置心跳时长
		engine.setHeartBeatSpanInSecs(300);
		//(3)设置重连间隔
		engine.setInterval(15*1000);
		//(4)设置请求应答超时时长
		engine.setWaitResponseTimeoutInSecs(30);
		//(5)通用语义
        CustomizeHandlerImplBase customizeHandlerImplBase = new CustomizeHandlerImplBase(h_);
		// The engine's file handler and transfer events go to this CustomizeHandlerImplBase
		// object, not to this manager's own IFileHandler methods.
		engine.setFileHandler(customizeHandlerImplBase);
		engine.setFileTransferingEvents(customizeHandlerImplBase);
		
		//(6)登陆(包含了连接服务器的操作)
		try
		{
			RespLogon resp = engine.initialize(loginChatID, loginPassword, connectServerAddress, servicePort, customizeHandlerImplBase,context.getApplicationContext());
			MyLogger.e(true, TAG, "initialize engine " + (engine.connected() ? "success" : "fail"));
			MyLogger.d(DEBUG, TAG, "loginChatID="+loginChatID);
			
			//如果登陆成功，则：
			//(1)维护引擎
			if(resp != null)
			{
				MyLogger.d(DEBUG, TAG, "initial engine1, result="+resp.getFailureCause());
				MyLogger.d(DEBUG, TAG, "initial engine2, result="+resp.getLogonResult());
				// Only 0 counts as success; any other result closes the new engine but still
				// returns the failure cause text.
				if (resp.getLogonResult()==0)
				{
					this.bKickOut = false;
					this.engine = engine;
					//(2)注册事件监听器，等待事件被触发。
					registerListeners(engine);
				}
				else
				{
					engine.Close();
				}
				result = resp.getFailureCause();
			}
		} 
		catch (ResponseTimeoutException e)
		{
			//等待应答超时
			MyExceptionHelper.printStackTrace(e);
			// Close may itself throw on a half-opened engine, so it gets its own try to keep the
			// original exception from being masked.
			try {
				engine.Close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} 
		catch (Exception ex)
		{
			MyExceptionHelper.printStackTrace(ex);
			try {
				engine.Close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 注册各种事件
	 */
	private void registerListeners(final RapidPassiveEngine engine) 
	{
		// Only reported while bKickOut is false, that is, after a successful login and before quit
		// or a push-out.
		engine.addConnectionInterruptedListener(
			new EventListener() 
			{
				@Override
				public void onEvent(Object record)
				{
					MyLogger.e(true, TAG, "服务器连接断开");
					
					if(!bKickOut)
					{
						if(iChatEventHandler != null)
							iChatEventHandler.onDisconnect();
					}
				}
			}
		);
		engine.addConnectionRebuildStartListener(
				new EventListener() 
				{
					@Override
					public void onEvent(Object record)
					{
						MyLogger.e(DEBUG, TAG, "开始重新连接服务器");		
					}
				}
			);
		
		engine.addRelogonBeginListener(
				new EventListener() 
				{
					@Override
					public void onEvent(Object record)
					{
						MyLogger.e(DEBUG, TAG, "开始重新登陆");		
					}
				}
			);
		
		engine.addRelogonCompletedListener(
				new EventListener() 
				{
					@Override
					public void onEvent(Object record)
					{
						// The event record is cast to RespLogon; the handler hears only of
						// successful relogons, failures are only logged.
						RespLogon rs = (RespLogon)record;
						int res = rs.getLogonResult();
						MyLogger.e(DEBUG, TAG, res==0?"重新登录成功":"重新登录失败，失败原因"+res);
						if(res == 0)
						{
							
							if(iChatEventHandler != null)
								iChatEventHandler.onReloginFinish();
						}
					}
				}
			);
		
		BasicOutter bo = (BasicOutter)engine.getBasicOutter();
		bo.addKickedOutListener(new EventListener() {
			@Override
			public void onEvent(Object record) {
				MyLogger.e(DEBUG, TAG,"被其他用户踢出，下线");
			}
		});
		
		// Unlike the kicked-out listener, this one sets bKickOut so the disconnect that follows is
		// not also reported as a drop.
		bo.addPushedOutListener(new EventListener() {
			@Override
			public void onEvent(Object record) {
				bKickOut = true;
				MyLogger.e(DEBUG, TAG,"账号在其他地方登录，你被踢下线啦");
				
				if(iChatEventHandler != null)
					iChatEventHandler.onKickOut();
			}
		});
		
		GroupOutter got = (GroupOutter)engine.getGroupOutter();
		got.addBroadcastReceived(new EventListener() {

			@Override
			public void onEvent(Object record) {
				try 
				{
					GroupMessage gm = (GroupMessage) record;
					MyLogger.d(DEBUG, TAG,"GroupMessageReceiver");
					MyLogger.d(DEBUG, TAG,"groupID="+gm.getGroupID());
					MyLogger.d(DEBUG, TAG,"message="+new String(gm.getContent()));
				}
				catch (Exception e) 
				{
					MyExceptionHelper.printStackTrace(e);
				}
			}
			
		});
		
		got.addGroupmateConnectedListener(
				new EventListener() {

					@Override
					public void onEvent(Object record) 
					{
						String memberID = (String)record;
						
						// Listeners under key 503 receive the member ID with the string "online";
						// the offline listener below sends "offline" to the same key.
						List<InformationListener> list = ChatInformationListener.getChartListenerListMap(503);
						if(list == null || list.size() == 0)
						{
							return ;
						}
						for(InformationListener informationListener : list)
						{
							informationListener.execute(memberID,"online");
						}
					}
				});
		
		got.addGroupmateOfflineListener(
				new EventListener() {

					@Override
					public void onEvent(Object record) 
					{
						String memberID = (String)record;
						
						List<InformationListener> list = ChatInformationListener.getChartListenerListMap(503);
						if(list == null || list.size() == 0)
						{
							return ;
						}
						for(InformationListener informationListener : list)
						{
							informationListener.execute(memberID,"offline");
						}
					}
				});
		
		((FriendsOutter)engine.getFriendsOutter()).addFriendConnectedListener(new EventListener() {

			@Override
			public void onEvent(Object record) {
				String friendID = (String)record;
				MyLogger.e(DEBUG, TAG,friendID+"is online");
				
				if(iChatEventHandler != null)
					iChatEventHandler.onFriendOnline(friendID);
				}
			});

		((FriendsOutter)engine.getFriendsOutter()).addFriendOfflineListener(new EventListener() {

			@Override
			public void onEvent(Object record) {
				String friendID = (String)record;
				MyLogger.e(DEBUG, TAG,friendID+"is offline");
				
				if(iChatEventHandler != null)
					iChatEventHandler.onFriendOffline(friendID);
			}
		});
	}
	
	/**
	 * 
	 * 方法用途: 定制用途-->发送群命令，如广播等待组内成员(无返回值)<br>
	 * @param informationType 信息类型码
	 * @param info 广播内容
	 */
	public void sendCustomizeCommand(int informationType, byte[] info) {
		try {
			// With no engine stored, the call throws a NullPointerException that is caught and
			// logged, so the command is dropped silently; sendGroupMessage makes the same
			// untargeted send call.
			ICustomizeOutter customerOutter = engine.getCustomizeOutter();
			if(customerOutter!=null)
				customerOutter.send(informationType, info);

		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	/**
	 * 
	 * 方法用途: 定制用途-->发送命令<br>
	 * @param informationType 信息类型码
	 * @param targetUserID 目标用户ID
	 * @param info 信息内容
	 */
	public void sendChatMessage(int informationType, String targetUserID, byte[] info) {
		MyLogger.d(DEBUG, TAG,"sendChatMessage, informationType="+informationType);
		MyLogger.d(DEBUG, TAG,"sendChatMessage, targetUserID="+targetUserID);
		// Runs outside the try, so a null info array throws out of this method instead of being
		// logged.
		MyLogger.d(DEBUG, TAG,"sendChatMessage, message="+new String(info));
		try {
			ICustomizeOutter customerOutter = engine.getCustomizeOutter();
			if(customerOutter!=null)
				customerOutter.send(targetUserID, informationType, info);

		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	/**
	 * 
	 * 方法用途: 定制用途-->发送群命令，如广播等待组内成员(无返回值)<br>
	 * @param informationType 信息类型码
	 * @param info 广播内容
	 */
	public void sendGroupMessage(int informationType, byte[] info) {
		try {
			ICustomizeOutter customerOutter = engine.getCustomizeOutter();
			if(customerOutter!=null)
				customerOutter.send(informationType, info);

		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	/**
	 * 
	 * 方法用途: 定制用途-->发送命令，同步返回信息内容(有返回值)<br>
	 * @param informationType 信息类型码
	 * @param info 信息内容
	 * @return 信息内容
	 */
	public byte[] query(int informationType, byte[] info) {
		// Returns the engine's reply, or null when there is no customize outter, no engine, or the
		// query fails.
		try {
			ICustomizeOutter customerOutter = engine.getCustomizeOutter();
			if(customerOutter!=null)
				return customerOutter.query(informationType, info);

		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
		return null;
	}
	
	/**
	 * 
	 * 方法用途: 发送文件<br>
	 * @param friendID 接收人
	 * @param filePath 文件路径
	 * @param comment 发送文件携带的参数
	 * @return projectID 传送项目ID
	 */
	public String sendFile(String friendID,String filePath,String comment)
	{
		MyLogger.d(DEBUG, TAG,"sendFile, filePath="+filePath);
		// Reads the engine through the shared instance rather than this, and has no try, so it
		// throws if getInstance was never called or no engine is stored; the transfer parameters
		// are fixed.
		IFileOutter fileOutter = orayChatMgr.getEngine().getFileOutter();
		SendingFileParas sendingFileParas = new SendingFileParas(2048, (byte)0);

		String projectID = fileOutter.beginSendFile(friendID, filePath, sendingFileParas, comment);
		MyLogger.d(DEBUG, TAG,"sendFile, projectID="+projectID);
		return projectID;
	}
	
	public void insertFileInfo(String targetUserID,FileInfo fileInfo)
	{
	
		// Creates a sender's list on first use; repeated requests from one sender are all
		// appended, none are replaced.
		List<FileInfo> fileInfoList = this.fileMap.get(targetUserID);
		if(fileInfoList == null)
		{
			fileInfoList = new ArrayList<FileInfo>();
			this.fileMap.put(targetUserID, fileInfoList);
		}
		fileInfoList.add(fileInfo);
	}
	
	@Override
	public void fileRequestReceived(String projectID, String senderID,
			String fileName, long totalSize,
			TransferingProject resumedFileItem, String comment) 
	{
		MyLogger.d(DEBUG, TAG,"收到来自 "+senderID+" 的文件请求，文件名为："+fileName);
		

		FileInfo attach = new FileInfo();
		
		attach.setComment(comment);
		attach.setFileName(fileName);
		attach.setProjectID(projectID);
		attach.setResumedFileItem(resumedFileItem);
		attach.setSenderID(senderID);
		attach.setTotalSize(totalSize);
		this.insertFileInfo(senderID, attach);
		// Only null is checked here; an empty list simply runs the loop zero times. Listeners
		// receive the sender ID and the FileInfo object itself, not status bytes.
		List<InformationListener> list = ChatInformationListener.getChartListenerListMap(504);
		if(list == null)
		{
			return ;
		}
		for(InformationListener informationListener : list)
		{
			informationListener.execute(senderID,attach);
		}
	}

	@Override
	public void fileResponseReceived(boolean accept) {
		MyLogger.d(DEBUG, TAG,"文件请求回复"+accept);
	}

	@Override
	public void FileTransStarted(TransferingProject transferingProject) {
		String fileName = transferingProject.getFileName();
		MyLogger.w(DEBUG, TAG,fileName + "::FileTransStarted");
		List<InformationListener> list = ChatInformationListener.getChartListenerListMap(504);
		if(list == null || list.size() == 0)
		{
			return ;
		}
		for(InformationListener informationListener : list)
		{
			// The status strings sent in these callbacks match the FILE_TRANSFER_* constants, so
			// listeners can compare against them.
			String msg = "start";
			informationListener.execute(transferingProject.getProjectID(),msg.getBytes());
		}
	}
	
	@Override
	public void fileResumedTransStarted(TransferingProject resumedProject) 
	{
		String fileName = resumedProject.getFileName();
		MyLogger.w(DEBUG, TAG,fileName + "::fileResumedTransStarted");
		List<InformationListener> list = ChatInformationListener.getChartListenerListMap(504);
		if(list == null || list.size() == 0)
		{
			return ;
		}
		for(InformationListener informationListener : list)
		{
			String msg = "resume";
			informationListener.execute(resumedProject.getProjectID(),msg.getBytes());
		}
	}

	@Override
	public void fileSendedProgress(String projectID, long total, long transfered) {
		// Multiplying in float before dividing avoids integer truncation to 0: total 2048 and
		// transfered 512 give 51200 / 2048 = 25.0, sent as "processing:25". A total of 0 gives NaN
		// (cast to 0) or Infinity (cast to Integer.MAX_VALUE) under Java's float rules.
		float f = (float)transfered*100;
		int currentTransfered = (int) (f /total);
		MyLogger.i(DEBUG, TAG,projectID+":fileSendedProgress="+(currentTransfered));
		
		List<InformationListener> list = ChatInformationListener.getChartListenerListMap(504);
		if(list == null || list.size() == 0)
		{
			return ;
		}
		for(InformationListener informationListener : list)
		{
			String msg = "processing:"+currentTransfered;
			informationListener.execute(projectID,msg.getBytes());
		}
	}
	
	@Override
	public void fileTransCompleted(String projectID) 
	{
		// The file name is read from TransferingProjectManager by project ID and is used only for
		// the log line.
		String fileName = TransferingProjectManager.getInstance().get(projectID).getFileName();
		MyLogger.w(DEBUG, TAG, projectID + ":" + fileName + "::fileTransCompleted");
		//通知上层，此文件传送完毕
		List<InformationListener> list = ChatInformationListener.getChartListenerListMap(504);
		if(list == null || list.size() == 0)
		{
			return ;
		}
		for(InformationListener informationListener : list)
		{
			String msg = "complete";
			informationListener.execute(projectID,msg.getBytes());
		}
	}

	@Override
	public void fileTransDisruptted(String projectID,
			FileTransDisrupttedType disrupttedType, String cause) {
		String fileName = TransferingProjectManager.getInstance().get(projectID).getFileName();
		MyLogger.w(DEBUG, TAG,projectID+":"+fileName+"::fileTransDisruptted, cause="+cause);
		//通知上层，此文件传送中断
		List<InformationListener> list = ChatInformationListener.getChartListenerListMap(504);
		if(list == null || list.size() == 0)
		{
			return ;
		}
		for(InformationListener informationListener : list)
		{
			// The cause text follows a colon, as in "disrupt:" plus cause; the disrupted type is
			// not passed on to the listeners.
			String msg = "disrupt"+":"+cause;
			informationListener.execute(projectID,msg.getBytes());
		}
	}
}
