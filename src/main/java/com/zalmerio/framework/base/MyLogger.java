package com.zalmerio.framework.base;

import android.util.Log;

import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Simple Android Logger
 * <p>It is a wrapper for simplifying the logging mechanism of Android. <br>
 * Warning and error messages are also written to a log file when APP_LOG_PATH is set.</p>
 */

public class MyLogger {

	/**
	 * You can change this field to specify the output display, default is false, meaning do not print debug info
	 */
	public static boolean DEBUG 					= false;
	/**
	 * You can change this field to specify TAG for filtering log
	 */
	public static String TAG_APP 					= "";
	/**
	 * work dir for writing error log
	 */
	public static String APP_LOG_PATH 				= "";
	// format for write log file
	private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * That means verbose, it is the lowest priority.
	 * @param tag TAG_APP + tag => APP + ".tag", use this to filter log
	 * @param msg
	 */
	public static void v(boolean debug, String tag, String msg) {
		if(debug) {
			Log.v(TAG_APP + tag, msg);
		}
	}
	
	/**
	 * The Log.d() method is preferred. Because:<br>
	 * can turn on or off the output of the debug messages. <br>
	 * under certain circumstances the output from debugging can be 
	 * made more useful by switching it on. <br>
	 * can also be used to generate extra messages useful at other times.
	 * @param tag TAG_APP + tag => APP + ".tag", use this to filter log
	 * @param msg
	 */
	public static void d(boolean debug, String tag, String msg) {
		if(debug) {
			Log.d(TAG_APP + tag, msg);
		}
	}
	
	/**
	 * The Log.i() method is preferred. Because:<br>
	 * infomational output.<br>
	 * These are the messages that tell the user that things are 
	 * proceeding as they should.<br>
	 * .e.g. when the application is opened, some initialisation 
	 * messages are sent.
	 * @param tag TAG_APP + tag => APP + ".tag", use this to filter log
	 * @param msg
	 */
	public static void i(boolean debug, String tag, String msg) {
		if(debug) {
			Log.i(TAG_APP + tag, msg);
		}
	}
	
	/**
	 * warning messages.<br>
	 * the problems aren't quite as bad as errors but they still need 
	 * recording so the user may either get a hint about solving a 
	 * problem or to pass on to a developer the fact that something 
	 * has gone wrong.<br>
	 * e.g. some problem with a plugin.<br>
	 * @param tag TAG_APP + tag => APP + ".tag", use this to filter log
	 * @param msg
	 */
	public static void w(boolean debug, String tag, String msg) {
		if(debug) {
			Log.w(TAG_APP + tag, msg);
			if(!MyUtils.isBlank(APP_LOG_PATH))
				saveLog2File(msg);
		}
		
		
	}
	
	/**
	 * error messages.<br>
	 * Errors here indicate problems that might affect the user experience.<br>
	 * flag for the developer only that something has gone wrong.<br>
	 * messages that are generated in exceptions.<br>
	 * @param tag TAG_APP + tag => APP + ".tag", use this to filter log
	 * @param msg
	 */
	public static void e(boolean debug, String tag, String msg) {
		if(debug) {
			Log.e(TAG_APP + tag, msg);
			if(!MyUtils.isBlank(APP_LOG_PATH))
				saveLog2File(msg);
		}
	}
	
	/**
	 * Delegates to {@link MyExceptionHelper#printStackTrace(Exception)}
	 * @param e Exception
	 */
	public static void printStackTrace(Exception e) {
		MyExceptionHelper.printStackTrace(e);
	}
	
	/**
	 * Save log string to log file
	 * @param log
	 * @return log file name
	 */
	private static synchronized String saveLog2File(String log) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("\n");
			sb.append(log);
			sb.append("\n");
			String date = formatter.format(new Date());
			String logFileName = "log-" + date + ".log";
			FileOutputStream fos = null;
			if(MyFileHelper.isFileExist(APP_LOG_PATH + logFileName))
				fos = new FileOutputStream(APP_LOG_PATH + logFileName, true);	// append
			else {
				MyFileHelper.createFile(APP_LOG_PATH + logFileName, true);
				fos = new FileOutputStream(APP_LOG_PATH +logFileName);
			}
			try {
				fos.write(sb.toString().getBytes());
			} finally {
				fos.close();
			}
			return logFileName;
		} catch (Exception e) {
			// not through MyExceptionHelper: its own write failure logs through here again
			e.printStackTrace();
		}
		return null;
	}
	
}
