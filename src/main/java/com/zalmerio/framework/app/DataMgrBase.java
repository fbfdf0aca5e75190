/*
 * Supplies shared helpers for data managers built on the SQLite helper it extends: file download
 * and upload through MyHttpUtils, audio and video start and stop, copying JSON fields into item
 * maps as text, ints, flags or formatted times, pinyin sort letters, query-string building, one
 * status-bar notification for actions and progress, and reading SOAP and JSON values. The
 * notification methods call the service field directly, so it must be non-null first. PlayMedia
 * and StopMedia answer with a map holding KEY_RESULT and the FileType they were given.
 */
package com.zalmerio.framework.app;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.RemoteViews;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.database.MySQLiteHelper;
import com.zalmerio.framework.media.audio.MyAudioPlayer;
import com.zalmerio.framework.media.video.IVideoPlayer;
import com.zalmerio.framework.media.video.MyVideoPlayer;
import com.zalmerio.framework.net.MyHttpUtils;
import com.zalmerio.framework.utils.CharacterParser;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

@SuppressLint("SimpleDateFormat")
@SuppressWarnings("deprecation")
public class DataMgrBase extends MySQLiteHelper {
	private static final String TAG = ".DataMgrBase";
	private static final boolean DEBUG = MyLogger.DEBUG;

    protected Service service;
    
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    
    /**
     * Singleton converter used only by getSortLetter.
     */
    private CharacterParser characterParser = CharacterParser.getInstance();
    
    /**
     * Shared by showActionNotification, updateActionPercent and hideActionNotification; the latter
     * two create these lazily when null, while showActionNotification replaces the manager and
     * notification on every call.
     */
    protected NotificationManager actionNotificationMgr = null;
    
    protected Notification actionNotification = null;

    /**
     * Created on the first progress update and reused for every later one.
     */
    protected RemoteViews actionPercentView = null;

    
    /**
     * Concatenates the entries of each log file in listing order; an exception stops the loop and
     * returns what was collected so far.
     */
    protected List<String> getLogContentList() {
    	List<String> logList = new ArrayList<String>();
    	try {
    		List<String> logFileList = MyLogFileHelper.getLogFileList();
    		for (int i=0; i<logFileList.size(); i++) {
    			List<String> contentList = MyLogFileHelper.getLogContent(logFileList.get(i));
    			logList.addAll(contentList);
    		}
			
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	
    	return logList;
    }

    protected void downloadFileAsync(final String url, final String saveName) {
		// Starts a new thread per call; the boolean from downloadFile is discarded, so callers get
		// no result.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				downloadFile(url, saveName);
			}
		}).start();
    }

    /** Downloads the file unless it already exists locally.
     */
    protected boolean downloadFile(String url, String saveName) {   	
       	// Stays true when saveName already exists, so an existing file counts as success without a
       	// network call.
       	boolean result = true;
       	
       	if (MyFileHelper.isFileExist(saveName) == false) {
       		MyLogger.d(DEBUG, TAG, "downloadFile, url=" + url);
       		MyLogger.d(DEBUG, TAG, "downloadFile, saveName=" + saveName);
       		MyLogger.d(DEBUG, TAG, "downloadFile, start download");

       		result = MyHttpUtils.downloadFileSync(url, saveName);
       		MyLogger.d(DEBUG, TAG, "downloadFile, download finish, result=" + result);
       	}
    	
    	return result;
    }
    
    /**
     * Passes back the server response text from MyHttpUtils, or null, unchanged; it is logged only
     * when non-null.
     */
    protected String uploadFile(String apiFullPath, String srcFile, String mimeType, String desFileName, Map<String, Object> param) {
    	String strResult = null;
    	
    	strResult = MyHttpUtils.httpUploadMimeWithParam(apiFullPath, srcFile, mimeType, desFileName, param);
		if (strResult != null) {
       		MyLogger.d(DEBUG, TAG, "uploadFile, result=" + strResult);
		}
		
		return strResult;
    }

    /**
     * Reads Url, Location and FileType from param; FileType must be an Integer or the unboxing
     * cast throws. A missing Url or Location becomes the text "null" through the "" +
     * concatenation.
     */
    public Map<String, Object> PlayMedia(Map<String, Object> param) {
    	Map<String, Object> result = new HashMap<String, Object>();
    	
    	// Default failure code, replaced by 0 only when a player object comes back.
    	result.put(APP_DEFINE.KEY_RESULT, 6);
		String url = "" + param.get("Url");
		String cacheFile = "" + param.get("Location");

		int fileType = (Integer)param.get("FileType");
		result.put("FileType", fileType);
		
		if (fileType == APP_DEFINE.FILETYPE_AUDIO) {
       		// Listeners are looked up by fixed key names; a missing key passes null to the player.
       		MediaPlayer mediaPlayer = MyAudioPlayer.startPlay(url, cacheFile, 
       				param.get("BufferingUpdateListener") == null ? null : (MediaPlayer.OnBufferingUpdateListener) param.get("BufferingUpdateListener"), 
       				(MediaPlayer.OnErrorListener) param.get("ErrorListener"),
       				(MediaPlayer.OnInfoListener) param.get("InfoListener"),
       				(MediaPlayer.OnCompletionListener) param.get("CompleteListener"));
       		if (mediaPlayer != null) {
       			result.put("MediaPlayer", mediaPlayer);
    			result.put(APP_DEFINE.KEY_RESULT, 0);
       		}
		} else if (fileType == APP_DEFINE.FILETYPE_VIDEO) {
       		// The video path needs initPlayer and then startPlay, while the audio path uses a
       		// single startPlay call.
       		MediaPlayer mediaPlayer = MyVideoPlayer.initPlayer(url, cacheFile, 
       				(SurfaceHolder) param.get("SurfaceHolder"),
       				(MediaPlayer.OnCompletionListener) param.get("CompleteListener"),
       				(MediaPlayer.OnErrorListener) param.get("ErrorListener"),
       				(MediaPlayer.OnInfoListener) param.get("InfoListener"),
       				(MediaPlayer.OnVideoSizeChangedListener) param.get("VideoSizeChangedListener"),
       				(IVideoPlayer) param.get("IVideoPlayer"));
       		if (mediaPlayer != null) {
       			MyVideoPlayer.startPlay(mediaPlayer);
       			result.put("MediaPlayer", mediaPlayer);
    			result.put(APP_DEFINE.KEY_RESULT, 0);
       		}
		}
    	
    	return result;
    }
    
    public Map<String, Object> StopMedia(Map<String, Object> param) {
    	Map<String, Object> result = new HashMap<String, Object>();
    	
    	// Like PlayMedia, 6 stays only for a file type other than audio or video.
    	result.put(APP_DEFINE.KEY_RESULT, 6);
		
		int fileType = (Integer)param.get("FileType");
		result.put("FileType", fileType);
		
    	if (fileType == APP_DEFINE.FILETYPE_AUDIO) {
   			// Whatever is stored under MediaPlayer, possibly null, is handed to the stop helper,
   			// and the result is set to 0 regardless.
   			MediaPlayer mediaPlayer = (MediaPlayer) param.get("MediaPlayer");
   			MyAudioPlayer.stopPlay(mediaPlayer);
   			
    		result.put(APP_DEFINE.KEY_RESULT, 0);
    	} else if (fileType == APP_DEFINE.FILETYPE_VIDEO) {
    		MediaPlayer mediaPlayer = (MediaPlayer) param.get("MediaPlayer");
    		MyVideoPlayer.stopPlay(mediaPlayer);

    		result.put(APP_DEFINE.KEY_RESULT, 0);
    	}
    	
    	return result;
    }

	/**
	 * Copies the value as text into item and returns it; JSON null becomes "". A missing key makes
	 * JSONObject.get throw, which is logged, leaves item unwritten and returns "".
	 */
	protected String addItemValue(Map<String, Object> item, String keySave, JSONObject jsonObject, String keyGet) {
		String value = "";
		
		try {
			Object _obj = jsonObject.get(keyGet);
			value += _obj.equals(null)  ? "" : _obj;
			
			if (item != null) {
				item.put(keySave, value);
			}
		} catch (Exception ex) {
			MyExceptionHelper.printStackTrace(ex);
		}
	
		return value;
	}

	/**
	 * Parses the value's text as an int; JSON null gives defaultVal. A missing key or text such as
	 * "3.5" throws inside the try before the assignment, so item is not written and defaultVal is
	 * returned.
	 */
	protected int addIntValue(Map<String, Object> item, String keySave, JSONObject jsonObject, String keyGet, int defaultVal) {
		int value = defaultVal;
		
		try {
			Object _obj = jsonObject.get(keyGet);
			value = _obj.equals(null)  ? defaultVal : Integer.parseInt("" + _obj);
			
			if (item != null) {
				item.put(keySave, value);
			}
		} catch (Exception ex) {
			MyExceptionHelper.printStackTrace(ex);
		}
	
		return value;
	}

	/**
	 * Stores 1 only when the value equals Boolean true and 0 otherwise, so the JSON string "true"
	 * gives 0; a missing key returns 0 without writing item.
	 */
	protected int addBooleanValue(Map<String, Object> item, String keySave, JSONObject jsonObject, String keyGet, int defaultVal) {
		int value = 0;
		
		try {
			Object _obj = jsonObject.get(keyGet);
			value = _obj.equals(true) ? 1 : 0;
			
			if (item != null) {
				item.put(keySave, value);
			}
		} catch (Exception ex) {
			MyExceptionHelper.printStackTrace(ex);
		}
	
		return value;
	}
	
	/** Stores only the date part (before the first space) of the value, formatted.
	 */
	protected String addDateValue(Map<String, Object> item, String keySave, JSONObject jsonObject, String keyGet) {
		String value = "";
		
		try {
			Object _obj = jsonObject.get(keyGet);
			// JSON null or a blank part skips formatTimeStr and stores "". Item is written before
			// the return value is built, so an exception from formatTimeStr leaves item unwritten
			// and returns "".
			String _str = _obj.equals(null)  ? "" : ("" + _obj.toString()).split(" ")[0];
			String _value = "";
			if (!MyUtils.isBlank(_str)) {
				_value = MyTimeHelper.formatTimeStr(_str);
			}
			
			if (item != null) {
				item.put(keySave, _value);
			}
			value += _value;
		} catch (Exception ex) {
			MyExceptionHelper.printStackTrace(ex);
		}
	
		return value;
	}
	
	/**
	 * Same handling as addDateValue but formats the whole text, including anything after a space.
	 */
	protected String addTimeValue(Map<String, Object> item, String keySave, JSONObject jsonObject, String keyGet) {
		String value = "";
		
		try {
			Object _obj = jsonObject.get(keyGet);
			String _str = _obj.equals(null)  ? "" : "" + _obj.toString();
			String _value = "";
			if (!MyUtils.isBlank(_str)) {
				_value = MyTimeHelper.formatTimeStr(_str);
			}
			
			if (item != null) {
				item.put(keySave, _value);
			}
			value += _value;
		} catch (Exception ex) {
			MyExceptionHelper.printStackTrace(ex);
		}
	
		return value;
	}
	
	/**
	 * Stores the raw text with no formatting; JSON null gives "" and a missing key logs the
	 * exception and returns "".
	 */
	protected String addResValue(Map<String, Object> item, String keySave, JSONObject jsonObject, String keyGet) {
		String value = "";
		
		try {
			Object _obj = jsonObject.get(keyGet);
			String _str = _obj.equals(null)  ? "" : "" + _obj;
			
			if (item != null) {
				item.put(keySave, _str);
			}
			
			value += _str;
		} catch (Exception ex) {
			MyExceptionHelper.printStackTrace(ex);
		}
	
		return value;
	}
	


	/**
	 * Blank input gives "#"; so does a conversion whose first character, upper-cased, is not A to
	 * Z. Otherwise the whole converted string is returned upper-cased, so the result can be longer
	 * than one character.
	 */
	protected String getSortLetter(String str) {
	    String letter = "#";
	    if (MyUtils.isBlank(str) == false) {
	    	//汉字转换成拼音
	        String pinyin = characterParser.getSellingFirst(str);
	        String sortString = pinyin.substring(0, 1).toUpperCase();
	        
	        // 正则表达式，判断首字母是否是英文字母
	        if (sortString.matches("[A-Z]")) {
	            letter = pinyin.toUpperCase();
	        }
	    }
	    
	    return letter;
	} 


	/** Builds "servicePath + command + key=value&... + endStr"; returns "" on error.
	 */
    protected String makeWebCommand(String servicePath, String command, Map<String, Object> param, String endStr) {
       	// With a null param neither query nor endStr is appended and the result is servicePath +
       	// command. Pairs follow the map's iteration order and values are appended as their text
       	// without encoding, a null value appearing as "null". Example: "p/", "c?", {a=1, b=2} in
       	// that order and endStr "" give "p/c?a=1&b=2".
       	String strCommand = servicePath + command;
       	
       	try {
       		if (param != null) {
       			String strParam = "";
       			Set<String> keySet = param.keySet();
       			for (String key : keySet) {
       				if (MyUtils.isBlank(strParam) == false) {
       					strParam += "&";
       				}
       				Object o = param.get(key);
       				strParam += key + "=" + o;
       			}
       			
       			strCommand += strParam + endStr;
    	   		MyLogger.d(DEBUG, TAG, "makeWebCommand, request=" + strCommand);
       		}
       	} catch (Exception ex) {
       		MyExceptionHelper.printStackTrace(ex);
       		strCommand = "";
       	}
		
       	return strCommand;
    }
    
    /**
     * Builds a fresh Notification each call and posts it under NOTIFICATION_ACTION, replacing any
     * progress notification. With an actionClass, tapping opens that activity in a new task with a
     * TargetFragID extra, and default sound, lights and auto-cancel are set; without one the
     * PendingIntent wraps an empty Intent and none of those are set.
     */
    protected void showActionNotification(int iconId, String tickText, String title, String content, Class<?> actionClass, int targetFragId) {
		actionNotificationMgr = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		actionNotification = new Notification();
		
		PendingIntent contentIntent = null;
		Intent intent = new Intent();
		
		if (actionClass != null) {
			intent.setClass(service, actionClass);
			intent.putExtra("TargetFragID",targetFragId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT makes Android reuse one PendingIntent and
			// overwrite its extras, so the newest TargetFragID wins.
			contentIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			actionNotification.when = System.currentTimeMillis();
			actionNotification.defaults |= Notification.DEFAULT_SOUND; // 默认声音  
			actionNotification.defaults |= Notification.DEFAULT_LIGHTS; // 默认闪光灯
			actionNotification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除
		} else {
			contentIntent = PendingIntent.getActivity(service, 0, intent, 0);
		}
		
		actionNotification.icon = iconId;
		actionNotification.tickerText = tickText;
	
		actionNotification.setLatestEventInfo(service, title, content, contentIntent);
		actionNotificationMgr.notify(APP_DEFINE.NOTIFICATION_ACTION, actionNotification);
	}
	
    /**
     * Reuses the shared manager, notification and RemoteViews, so repeated calls update one entry;
     * the bar has max 100, so a percent of 42 fills it to 42 and shows "42%". Only contentView and
     * contentIntent change, so flags and defaults set earlier by showActionNotification stay on
     * the notification.
     */
    protected void updateActionPercent(int iconId, String title, int percent, String description, Class<?> actionClass, int targetFragId) {
		if (actionNotificationMgr == null) {
			actionNotificationMgr = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (actionNotification == null) {
			actionNotification = new Notification();
		}
		
		if (actionPercentView == null) {
			actionPercentView = new RemoteViews(service.getPackageName(), R.layout.notification_progress);
		}
		actionPercentView.setImageViewResource(R.id.icon, iconId);
		actionPercentView.setTextViewText(R.id.title, title);
		actionPercentView.setProgressBar(R.id.progress, 100, percent, false);
		actionPercentView.setTextViewText(R.id.percent, percent + "%");
		actionPercentView.setTextViewText(R.id.description, description);

		actionNotification.contentView = actionPercentView;
		
		PendingIntent contentIntent = null;
		Intent intent = new Intent();
		
		if (actionClass != null) {
			intent.setClass(service, actionClass);
			intent.putExtra("TargetFragID",targetFragId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contentIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			contentIntent = PendingIntent.getActivity(service, 0, intent, 0);
		}
		actionNotification.contentIntent = contentIntent;
		
		actionNotificationMgr.notify(APP_DEFINE.NOTIFICATION_ACTION, actionNotification);
	}
	
    /**
     * Cancels the single action id; the shared objects are kept for the next update.
     */
    protected void hideActionNotification() {
		if (actionNotificationMgr == null) {
			actionNotificationMgr = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		actionNotificationMgr.cancel(APP_DEFINE.NOTIFICATION_ACTION);
    }
    
	/** Returns the first property of the SOAP result, or null.
	 */
    protected SoapObject getXMLObject(Object subject) {
    	// subject must be a SoapObject whose first property is itself a SoapObject, else a cast
    	// throws ClassCastException.
    	SoapObject obj = null;
    	
		if (subject != null) {
			obj = (SoapObject)((SoapObject) subject).getProperty(0);
		}
			
		return obj;
    }
    
    /**
     * Returns "" for a null value, an empty value, or the literal texts "anyType{}" and "null";
     * any exception from the lookup is logged and also yields "".
     */
    protected String getProperty(SoapObject soap, String key) {
    	String value = "";
    	
    	try {
    		Object obj = soap.getProperty(key);
    		if (obj != null) {
    			value = soap.getProperty(key).toString();
		    	if (TextUtils.isEmpty(value) || value.equals("anyType{}") || value.equals("null")) {
		    		value = "";
		    	}
    		}
    	} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
			value = "";
    	}
    	
		return value;
    }

    /**
     * Applies the same empty-value rules as getProperty; has is checked first so a missing key
     * gives "" without an exception, and JSON null turns into "" because its text is "null".
     */
    protected String getJSONString(JSONObject json, String key) {
    	String value = "";
    	
    	try {
    		if (json.has(key)) {
    			value = "" + json.get(key);
		    	if (TextUtils.isEmpty(value) || value.equals("anyType{}") || value.equals("null")) {
		    		value = "";
		    	}
    		}
    	} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
			value = "";
    	}
    	
		return value;
    }
    
}
