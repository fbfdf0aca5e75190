/*
 * Takes custom information, queries and file transfer callbacks from the communication framework.
 * Information of a known type goes on to the IChatEventHandler. Each incoming file request is
 * recorded under its sender in fileMap. The request and every later transfer event are then passed
 * to the listeners registered in ChatInformationListener under type 504. File requests hand those
 * listeners the sender id and a FileInfo object. Transfer events hand them the project id and the
 * bytes of a status string.
 */
package com.zalmerio.chat.oraychat;

import com.zalmerio.chat.IChatEventHandler;
import com.zalmerio.chat.oraychat.ChatInformationListener.InformationListener;
import com.zalmerio.framework.app.APP_DATA;
import com.zalmerio.framework.base.MyLogger;
import com.mivetec.es.android.consts.ClientConsts;
import com.mivetec.es.communicate.framework.ICustomizeHandler;
import com.mivetec.es.communicate.framework.IFileHandler;
import com.mivetec.es.communicate.framework.IFileTransferingListener;
import com.mivetec.es.communicate.framework.TransferingProjectManager;
import com.mivetec.es.communicate.framework.model.TransferingProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CustomizeHandlerImplBase implements ICustomizeHandler, IFileHandler, IFileTransferingListener{
	private static final String TAG = ".CustomizeHandlerImpl";
	private static final boolean DEBUG = MyLogger.DEBUG;
	
	/**
	 * The process and disrupt statuses are sent with ":" and a value added, for example
	 * "processing:42" or "disrupt:" followed by the cause.
	 */
	public static final String FILE_TRANSFER_START = "start";
	public static final String FILE_TRANSFER_PROCESS = "processing";	//processing:<percent>
	public static final String FILE_TRANSFER_DISRUPT = "disrupt";    //disrupt:<cause>
	public static final String FILE_TRANSFER_COMPLETE = "complete";
	public static final String FILE_TRANSFER_RESUME = "resume";
	
	/**
	 * Keyed by sender id. Lists only grow, since nothing here removes entries.
	 */
	private Map<String, List<FileInfo>> fileMap = new ConcurrentHashMap<String, List<FileInfo>>();
	IChatEventHandler iChatEventHandler;
	
	public CustomizeHandlerImplBase(IChatEventHandler _iChatEventHandler) {
		iChatEventHandler = _iChatEventHandler;
	}
	
	@Override
	public void handleInformation(String sourceUserID, int informationType, byte[] info) {
		MyLogger.d(DEBUG, TAG, "sourceUserID=" + sourceUserID);
		MyLogger.d(DEBUG, TAG, "informationType=" + informationType);
		
		// Types that ContainsInformationType rejects are only logged and never reach the handler.
		if (InformationTypes.ContainsInformationType(informationType)) {
			onHandleInformation(sourceUserID, informationType, info);
		}
	}
	
	/**
	 * Public so a subclass can override the forwarding. Does nothing when no handler was given.
	 */
	public void onHandleInformation(String sourceUserID, int informationType, byte[] info) {
		if (iChatEventHandler != null) {
			iChatEventHandler.onCustomizeHandler(sourceUserID, informationType, info);
		}
	}
	
	//通信自定义信息交互且有回复的方法
	@Override
	public byte[] handleQuery(String sourceUserID, int informationType,	byte[] info) {
		// The reply is the same for every type: the login id, a fixed text, and the query bytes
		// decoded with the platform default charset.
		String resp = APP_DATA.CHAT_LOGIN_ID + " 已经处理了"+new String(info);
		ClientConsts.InformationType type = ClientConsts.InformationType.getInformationTypeByCode(informationType);
		switch (type) {
		case CLIENT_CALL_CLIENT:{
			// Stays "error" if UTF-8 decoding throws. The decoded message is used only for the log
			// line.
			String message="error";
			try {
				message = new String(info, "utf-8");
			} catch (Exception ex) {
			}
			MyLogger.d(DEBUG, TAG, "收到了客户端" + sourceUserID + "发来的消息：" + message);
			break;
		 }
		default:
			break;
		}
		return resp.getBytes();
	}
	
	/**
	 * Creates the list on a user's first file, then appends. Duplicate FileInfo entries are kept.
	 */
	public void insertFileInfo(String targetUserID,FileInfo fileInfo){
		List<FileInfo> fileInfoList=fileMap.get(targetUserID);
		if(fileInfoList == null){
			fileInfoList=new ArrayList<FileInfo>();
			fileMap.put(targetUserID, fileInfoList);
		}
		fileInfoList.add(fileInfo);
	}
	
	//文件请求任务
	@Override
	public void fileRequestReceived(String projectID, String senderID, String fileName, long totalSize, TransferingProject resumedFileItem, String comment) {
		MyLogger.d(DEBUG, TAG, "收到来自 " + senderID + " 的文件请求，文件名为："+ fileName);
		FileInfo attach = new FileInfo();
		attach.setComment(comment);
		attach.setFileName(fileName);
    	attach.setProjectID(projectID);
    	attach.setResumedFileItem(resumedFileItem);
    	attach.setSenderID(senderID);
    	attach.setTotalSize(totalSize);
    	// The entry is stored before listeners run, so a listener can already find it in fileMap.
    	insertFileInfo(senderID, attach);
    	
    	// Unlike the transfer callbacks, listeners here get the FileInfo object itself, keyed by
    	// sender id rather than project id.
    	List<InformationListener> listenerList = ChatInformationListener.getChartListenerListMap(504);
		if (listenerList != null) {
			for (InformationListener informationListener : listenerList) {
				informationListener.execute(senderID, attach);
			}
		}
		
	}

	@Override
	public void fileResponseReceived(boolean accept) {
		MyLogger.d(DEBUG, TAG, "文件请求回复" + accept);
	}

	@Override
	public void FileTransStarted(TransferingProject transferingProject) {
		String fileName = transferingProject.getFileName();
		MyLogger.w(DEBUG, TAG, fileName + "::FileTransStarted");
		
		List<InformationListener> listenerList = ChatInformationListener.getChartListenerListMap(504);
		// Returns early when nobody listens, so no status bytes are built.
		if ((listenerList == null) || (listenerList.size() == 0)) {
			return;
		}
		
		byte[] info = FILE_TRANSFER_START.getBytes();
		for (InformationListener informationListener : listenerList) {
				informationListener.execute(transferingProject.getProjectID(), info);
		}
	}

	@Override
	public void fileResumedTransStarted(TransferingProject transferingProject) {
		String fileName = transferingProject.getFileName();
		MyLogger.w(DEBUG, TAG, fileName + "::fileResumedTransStarted");
		
		List<InformationListener> listenerList = ChatInformationListener.getChartListenerListMap(504);
		if ((listenerList == null) || (listenerList.size() == 0)) {
			return;
		}
		
		byte[] info = FILE_TRANSFER_RESUME.getBytes();
		for (InformationListener informationListener : listenerList) {
				informationListener.execute(transferingProject.getProjectID(), info);
		}
	}

	@Override
	public void fileSendedProgress(String projectID, long totalSize, long sendedSize) {
		// Example: 512 of 2048 bytes gives 51200 / 2048 = 25. For 1 of 3 bytes, 33.3 truncates to
		// 33. A totalSize of 0 gives a float infinity or NaN, which the int cast turns into
		// Integer.MAX_VALUE or 0.
		int percent=(int)((sendedSize*100F)/totalSize);
		MyLogger.i(DEBUG, TAG, projectID + ":fileSendedProgress=" + percent);
		
		List<InformationListener> listenerList = ChatInformationListener.getChartListenerListMap(504);
		if ((listenerList == null) || (listenerList.size() == 0)) {
			return;
		}
		
		byte[] info = (FILE_TRANSFER_PROCESS + ":" + percent).getBytes();
		for (InformationListener informationListener : listenerList) {
				informationListener.execute(projectID, info);
		}
	}

	@Override
	public void fileTransCompleted(String projectID) {
		// The project is looked up again by id only to get its file name for the log.
		TransferingProject tp=TransferingProjectManager.getInstance().get(projectID);
		String fileName = tp.getFileName();
		MyLogger.w(DEBUG, TAG, projectID + ":" + fileName + "::fileTransCompleted");
		
		List<InformationListener> listenerList = ChatInformationListener.getChartListenerListMap(504);
		if ((listenerList == null) || (listenerList.size() == 0)) {
			return;
		}
		
		byte[] info = FILE_TRANSFER_COMPLETE.getBytes();
		for (InformationListener informationListener : listenerList) {
				informationListener.execute(projectID, info);
		}
	}

	@Override
	public void fileTransDisruptted(String projectID, FileTransDisrupttedType disrupttedType, String cause) {
		TransferingProject tp = TransferingProjectManager.getInstance().get(projectID);
		String fileName = tp.getFileName();
		MyLogger.w(DEBUG, TAG, projectID + ":" + fileName + "::fileTransDisruptted, cause=" + cause);
		
		List<InformationListener> listenerList = ChatInformationListener.getChartListenerListMap(504);
		if ((listenerList == null) || (listenerList.size() == 0)) {
			return;
		}
		
		// The cause is appended as is. A null cause becomes the text "disrupt:null" through string
		// concatenation.
		byte[] info = (FILE_TRANSFER_DISRUPT + ":" + cause).getBytes();
		for (InformationListener informationListener : listenerList) {
				informationListener.execute(projectID, info);
		}
	}
}
