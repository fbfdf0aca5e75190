/*
 * Reads the log directory at APP_DATA.APP_LOG_PATH: getLogFileList returns absolute paths of its
 * entries, and getLogContent splits one file into entries separated by three newlines. Both
 * methods catch every exception and return whatever list they built, empty when the path is blank
 * or missing.
 */
package com.zalmerio.framework.app;

import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志文件操作辅助类
 *
 * 功能说明：
 *   1、得到日志文件列表
 *   2、得到日志文件中的日志内容
 *
 */
public class MyLogFileHelper {
	public static final String TAG = ".MyLogFileHelper";

	/**
	 * 得到日志文件列表
	 * @return 日志文件列表
	 */
	public static List<String> getLogFileList() {
		List<String> fileList = new ArrayList<String>();  
		
		try {
			if (!MyUtils.isBlank(APP_DATA.APP_LOG_PATH)) {
				File dir = new File(APP_DATA.APP_LOG_PATH);  
	
				 if (dir.exists() && dir.isDirectory()) {  
					 // listFiles also returns subdirectories and has no fixed order; a null
					 // listing throws inside the try and yields the empty list.
					 File fs[] = dir.listFiles();
					 for (int i = 0; i < fs.length; i++) {  
						String filename = fs[i].getAbsolutePath();  
						fileList.add(filename);	  
					 }
				 }
			 }
			
	 	} catch(Exception e) {
	 		e.printStackTrace();
	 	}
	
		return fileList;	
	}
	
	/**
	 * 得到日志内容
	 * @param fullFilename 日志全路径文件名
	 * @return 日志内容列表
	 */
	public static List<String> getLogContent(String fullFilename) {
		List<String> logList = new ArrayList<String>();
		
		try {
			if (!MyUtils.isBlank(fullFilename)) {
				String content = MyFileHelper.readFile(fullFilename);
				if (!MyUtils.isBlank(content)) {
					List<String> contentList = MyUtils.spiltStringToList(content, "\n\n\n");
					if (contentList.size() > 0) {
						logList.addAll(contentList);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return logList;
	}

}
