package com.zalmerio.framework.base;

import com.zalmerio.framework.app.MyTestinCrashHelper;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyExceptionHelper {
	/**
	 * TAG for MyLogger
	 */
	public final static String TAG = ".MyExceptionHelper";
	/**
	 * work dir for writing exception file
	 */
	public static String APP_LOG_PATH = "";
	// format for write log file

	private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	
	/**
	 * Handle an exception, it include following steps:<br>
	 * 1, print the stack trace<br>
	 * 2, save the stack trace to file, if APP_LOG_PATH is set<br>
	 * 3, send the exception to testin cloud portal<br>
	 * @param e Exception
	 */
	public static void printStackTrace(Exception e) {
		if(e != null) {
			e.printStackTrace();
			if(!MyUtils.isBlank(APP_LOG_PATH))
				try{
					saveException2File(e);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			// send exception log to cloud portal
			MyTestinCrashHelper.getInstance().uploadException(e);
		}

	}
	
	/**
	 * Save exception/error string to log file
	 * @param ex
	 * @return log file name
	 */
	private static String saveException2File(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		for (Throwable tmpThrowable = ex.getCause(); tmpThrowable != null; tmpThrowable = tmpThrowable.getCause())
			tmpThrowable.printStackTrace(printWriter);
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		String logFileName = null;
		FileOutputStream fos = null;
		try {
			String date;
			synchronized (formatter) {
				date = formatter.format(new Date());
			}
			logFileName = "exception-" + date + ".log";
			if(MyFileHelper.isFileExist(APP_LOG_PATH + logFileName))
				fos = new FileOutputStream(APP_LOG_PATH + logFileName, true);	// append
			else {
				MyFileHelper.createFile(APP_LOG_PATH + logFileName, true);
				fos = new FileOutputStream(APP_LOG_PATH +logFileName);
			}
			fos.write(sb.toString().getBytes());
			fos.close();
			MyLogger.e(true, TAG, "create exception file:" + logFileName);
			return logFileName;
		} catch (Exception e) {
			MyLogger.e(true, TAG, "an error occured while writing exception file");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		
		return null;
	}	

}
