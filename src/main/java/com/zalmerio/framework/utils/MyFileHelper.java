/*
 * Static helpers for paths on local storage that classify names by extension, create and delete
 * files and directory trees, read and write whole files as text or bytes, and copy files in
 * 1024-byte chunks. The write and copy methods first call createFile to make parent directories
 * and to reset or keep the target. readFlagFile, readFileInSD and the copy methods first check the
 * source with isFileValid, which tests exists, regular file and readable in turn. Most failures
 * are caught and logged, so callers see them only as a false, empty or null result, or not at all
 * for the void methods.
 */
package com.zalmerio.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.http.util.EncodingUtils;

public class MyFileHelper {
	private static final String TAG = ".MyFileHelper";
	private static final boolean DEBUG = MyLogger.DEBUG;
	
	/**
	 * Null-safe close used in every finally block, so a stream is released whether the try body
	 * closed it, failed before opening it, or failed midway.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				MyExceptionHelper.printStackTrace(e);
			}
		}
	}
	
	public static boolean isSDCardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	// 图片4, 音频2, 视频1, pdf 5, doc 6, txt 3, 其他-1
	public static int getFileType(String fileName) {
		// Matching is by suffix after lowercasing, so "Photo.JPG" becomes "photo.jpg" and gives 4,
		// while a blank name or an unknown suffix such as ".gif" gives -1.
		int fileType = -1;
		if (!MyUtils.isBlank(fileName)) {
			fileName = fileName.toLowerCase();
			if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png") || fileName.endsWith(".bmp")) {
				fileType = 4;
			} else if (fileName.endsWith(".mp3") || fileName.endsWith(".amr")) {
				fileType = 2;
			} else if (fileName.endsWith(".mp4")) {
				fileType = 1;
			} else if (fileName.endsWith(".pdf")) {
				fileType = 5;
			} else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
				fileType = 6;	
			} else if (fileName.endsWith(".txt")) {
				fileType = 3;
			} else {
				fileType = -1;
			}
		}
		return fileType;
	}
		
	// 创建目录，只有新建成功时才返回true，目录已存在时返回false
	public static boolean createDir(String _dirName) {
		boolean _bResult = false;
		
		if (TextUtils.isEmpty(_dirName)) {
			return false;
		}
		
		try {
			File _file = new File(_dirName);
			if (!_file.exists()) {
				// mkdirs also creates any missing parents, and its false result on failure is what
				// the method returns.
				_bResult = _file.mkdirs();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return _bResult;
	}
	
	public static boolean deleteFolderFile(String filePath, boolean deleteThisPath) {
        // bRes is overwritten on each step, so it holds only the result of the last deletion
        // attempted, not of the whole tree; a path that does not exist counts as success and an
        // empty path as failure.
        boolean bRes = false;
		
		try {
	        if (!TextUtils.isEmpty(filePath)) {
	            File file = new File(filePath);
	            if (file.exists()) {// 判断是否待删除目录是否存在
	                if (file.isDirectory()) {
	                    // 获取传入路径下的所有文件
	                    File[] files = file.listFiles();
	                    // 循环遍历删除文件夹下的所有文件(包括子目录)
	                    for (int i = 0; i < files.length; i++) {
	                        // 删除子文件
	                        bRes = deleteFolderFile(files[i].getAbsolutePath(), true);
	                    }
	                }
	                // Children are removed first because File.delete cannot remove a directory
	                // that still has entries; for a directory holding only a.txt, the recursion
	                // deletes a.txt, the listing is then empty, and the directory itself is
	                // deleted, giving true.
	                if (deleteThisPath) {
	                    if (!file.isDirectory()) {// 如果是文件，删除
	                        bRes = file.delete();
	                    } else {// 目录
	                        // A directory that still has entries, because some child could not be
	                        // deleted, is left in place and bRes keeps the last child's result.
	                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录, 删除
	                            bRes = file.delete();
	                        }
	                    }
	                }
	            } else {
	                bRes = true;
	            }
	        } 
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return bRes;
    }
	
	// 创建文件，_bReWrite为true时先删除已存在的文件；文件已存在时直接返回true
	public static boolean createFile(String _fileName, boolean _bReWrite) {
		boolean _bResult = false;
		
		if (TextUtils.isEmpty(_fileName)) {
			return false;
		}

		File _file = new File(_fileName);
		File _parentFile = _file.getParentFile();
		if (_parentFile != null && !_parentFile.exists()) {
			// Missing parent directories are created first so that createNewFile does not fail;
			// the mkdirs result is not checked, and a failure shows up as an exception from
			// createNewFile, which leaves the result false.
			_parentFile.mkdirs();
		}
		
		if (_file.exists() && _bReWrite) {
			_file.delete();
		}
		
		try {
			if (!_file.exists()) {
				_bResult = _file.createNewFile();
			} else {
				_bResult = true;
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return _bResult;
	}
	
	public static void deleteFile(String _fileName) {
		if (TextUtils.isEmpty(_fileName)) {
			return;
		}
		
		File _file = new File(_fileName);
		try {
			if (_file.exists()) {
				// The delete result is dropped, so callers cannot tell whether the file was
				// removed.
				_file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void renameTo(String _fileName, String _newFileName) {
		if (TextUtils.isEmpty(_fileName) || TextUtils.isEmpty(_newFileName)) {
			return;
		}
		
		File _file = new File(_fileName);
		File _newFile = new File(_newFileName);
		try {
			if (_file.exists()) {
				// File.renameTo reports failure only through its return value, which is dropped
				// here.
				_file.renameTo(_newFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static byte[] readFlagFile(String _fileName) {
		byte[] buffer = null;
		// isFileValid treats an empty name as valid, so such a call goes on to open the file,
		// fails, and returns the all-zero buffer rather than null.
		if (!MyFileHelper.isFileValid(_fileName)) {
			return null;
		}
		
		// A single read fills at most 52 bytes: a shorter file leaves trailing zero bytes, a
		// longer one is cut at 52, and an empty file gives 52 zero bytes.
		buffer = new byte[52];
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(_fileName);  
			int length = fin.available();  
			if (length > 0) {
				fin.read(buffer);
			}
			
			fin.close();
		} catch(Exception e) {
			MyExceptionHelper.printStackTrace(e);	
		} finally {
			closeQuietly(fin);
		}
		return buffer;
	}
	
	public static boolean writeFlagFile(String _fileName, byte[] write_bytes, boolean _bReWrite) {
		boolean bResult = false;
		
		if (MyFileHelper.createFile(_fileName, _bReWrite)) {
			FileOutputStream fout = null;
			try {
				// The stream is opened in append mode, so with _bReWrite true the bytes become the
				// whole of the freshly created file, and with false they are added after the
				// existing content.
				fout = new FileOutputStream(_fileName, true);
				fout.write(write_bytes);
				fout.close();
				bResult = true;
			} catch (Exception e) {
				MyExceptionHelper.printStackTrace(e);
			} finally {
				closeQuietly(fout);
			}
		}
		return bResult;
	}
	
	public static String readFile(String _fileName) {
		String res = "";
		
		FileInputStream fin = null;
		try {
			// Unlike readFileInSD, nothing is validated first; a missing file or a null name ends
			// in the catch, and the method returns "" instead of null.
			fin = new FileInputStream(new File(_fileName));  
			// available() sizes the buffer, and a single read fills it; the bytes are then decoded
			// as UTF-8.
			int length = fin.available();  
			byte [] buffer = new byte[length];  
			fin.read(buffer);  
			res = EncodingUtils.getString(buffer, "UTF-8");  
			
			fin.close();      
		} catch (Exception e) {  
			MyExceptionHelper.printStackTrace(e);  
		} finally {
			closeQuietly(fin);
		}
		return res;
	}
	
	public static boolean writeFile(String _fileName, String write_str) {
		boolean bResult = false;
		
		if (MyFileHelper.createFile(_fileName, true)) {
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(_fileName);
				// getBytes uses the platform default charset, while the read methods decode as
				// UTF-8.
				byte [] bytes = write_str.getBytes();  
				fout.write(bytes);  
				fout.close();
				bResult = true;
			} catch (Exception e) {  
				MyExceptionHelper.printStackTrace(e);  
			} finally {
				closeQuietly(fout);
			}
		}
		return bResult;
	}
	
	public static String readFileInSD(String _fileName) {
		String res = "";
		
		if (!MyFileHelper.isFileValid(_fileName)) {
			return null;
		}
		
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(_fileName);  
			int length = fin.available();  
			byte [] buffer = new byte[length];  
			fin.read(buffer);  
			res = EncodingUtils.getString(buffer, "UTF-8");  
			
			fin.close();      
		} catch (Exception e) {  
			MyExceptionHelper.printStackTrace(e);  
		} finally {
			closeQuietly(fin);
		}
		return res;
	}
	
	public static boolean writeFileInSD(String _fileName, String write_str, boolean _bReWrite) {
		boolean bResult = false;
		
		if (MyFileHelper.createFile(_fileName, _bReWrite)) {
			FileOutputStream fout = null;
			try {
				// This stream is not in append mode, so it truncates the file; _bReWrite therefore
				// only decides whether createFile deletes the file first, and the old content is
				// replaced either way.
				fout = new FileOutputStream(_fileName);
				byte [] bytes = write_str.getBytes();  
				fout.write(bytes);  
				fout.close();
				bResult = true;
			} catch (Exception e) {  
				MyExceptionHelper.printStackTrace(e);  
			} finally {
				closeQuietly(fout);
			}
		}
		return bResult;
	}
	
	public static void appendDataInSD(String _fileName, String write_str)
	{
		try { 
			// Mode "rw" creates the file when it is missing but not its parent directories;
			// seeking to the current length makes each call add its bytes at the end.
			RandomAccessFile randomFile = new RandomAccessFile(_fileName, "rw");
			try {
				// 文件长度，字节数
				long fileLength = randomFile.length();
				//将写文件指针移到文件尾。
				randomFile.seek(fileLength);
				randomFile.write(write_str.getBytes());
			} finally {
				randomFile.close();
			}
		} catch (IOException e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	public static String readFileInData(Activity _activity, String fileName) {
		String res = "";
		
		FileInputStream fin = null;
		try {
			// openFileInput reads from the app's private files directory, so fileName is a name
			// relative to that directory, not a full path; on failure the method returns "".
			fin = _activity.openFileInput(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer,"UTF-8"); 
			
			fin.close();      
		} catch (Exception e) {  
			MyExceptionHelper.printStackTrace(e);  
		} finally {
			closeQuietly(fin);
		}
		return res;
	}
	
	public static void writeFileInData(Context context,String fileName, String writestr) {   
		FileOutputStream fout = null;
		try {
			// MODE_PRIVATE replaces any existing content of the private file instead of appending
			// to it.
			fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] bytes = writestr.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		} finally {
			closeQuietly(fout);
		}
    }
	
	public static boolean copyFileFromDataToSD(Activity _activity, String _srcFile, String _desFile, boolean _rewrite) {
		boolean _bResult = true;
		
		MyLogger.d(DEBUG, TAG, "copyFile from " + _srcFile + " to " + _desFile + ", rewrite=" + _rewrite);
		
		// getFileStreamPath turns the private file name into its absolute path so the shared
		// isFileValid checks can run on it before copying.
		if (!MyFileHelper.isFileValid(_activity.getFileStreamPath(_srcFile).getPath()) || !MyFileHelper.createFile(_desFile, _rewrite)) {
			return false;
		}
	
		FileInputStream fosfrom = null;
		FileOutputStream	fosto = null;
		try {
			fosfrom = _activity.openFileInput(_srcFile);
			// Opening the destination without append truncates it, so even with _rewrite false an
			// existing destination ends up holding only the copied bytes.
			fosto = new FileOutputStream(_desFile);
			byte bt[] = new byte[1024];
			int c;
			// read returns -1 at end of stream, and never 0 with this non-empty buffer, so the
			// loop stops exactly at the end of the source.
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); //讲内容写到新文件当中去
			} 
			
			fosfrom.close();
			fosto.close();
		} catch (Exception ex) {
			_bResult = false;
			Log.e("readfile", ex.getMessage());
		} finally {
			closeQuietly(fosfrom);
			closeQuietly(fosto);
		}
		
		// The copy counts as successful only when no exception occurred and the destination exists
		// afterwards.
		if (_bResult && MyFileHelper.isFileExist(_desFile)) {
			MyLogger.d(DEBUG, TAG, "copyFile::success");
		} else {
			MyLogger.e(true, TAG, "copyFile::fail");
			_bResult = false;
		}
		return _bResult;
	}
	
	public static boolean copyFileFromSDToSD(String _srcFile, String _desFile, boolean _rewrite) {
		boolean _bResult = true;
		
		MyLogger.d(DEBUG, TAG, "copyFile from " + _srcFile + " to " + _desFile + ", rewrite=" + _rewrite);
		
		// Same flow as copyFileFromDataToSD, except the source is an ordinary path opened with
		// FileInputStream.
		if (!MyFileHelper.isFileValid(_srcFile) || !MyFileHelper.createFile(_desFile, _rewrite)) {
			return false;
		}
	
		FileInputStream fosfrom = null;
		FileOutputStream	fosto = null;
		try {
			fosfrom = new FileInputStream(_srcFile);
			fosto = new FileOutputStream(_desFile);
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); //讲内容写到新文件当中去
			} 
			
			fosfrom.close();
			fosto.close();
		} catch (Exception ex) {
			_bResult = false;
			MyLogger.e(true, "readfile", ex.getMessage());
		} finally {
			closeQuietly(fosfrom);
			closeQuietly(fosto);
		}
		
		if (_bResult && MyFileHelper.isFileExist(_desFile)) {
			MyLogger.d(DEBUG, TAG, "copyFile::success");
		} else {
			MyLogger.e(true, TAG, "copyFile::fail");
			_bResult = false;
		}
		return _bResult;
	}
	
	// 将文件复制到目标路径
	public static boolean copyFile(String _srcFile, String _desFile, boolean _rewrite) {
		
		// Same copy as copyFileFromSDToSD; the start log here goes straight to Log.d and is
		// written only when DEBUG is set.
		boolean _bResult = true;
		
		if (DEBUG) {
			Log.d(TAG, "copyFile from " + _srcFile 
					+ " to " + _desFile 
					+ ", rewrite=" + _rewrite);
		}
		
		if (!MyFileHelper.isFileValid(_srcFile)
				|| !MyFileHelper.createFile(_desFile, _rewrite)) {
			return false;
		}
		
		File _fromFile = new File(_srcFile);
		File _toFile = new File(_desFile);
		FileInputStream fosfrom = null;
		FileOutputStream	fosto = null;
		try {
			fosfrom = new FileInputStream(_fromFile);
			fosto = new FileOutputStream(_toFile);
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); //讲内容写到新文件当中去
			} 
			
			fosfrom.close();
			fosto.close();
		} catch (Exception ex) {
			_bResult = false;
			MyLogger.e(true, "readfile", ex.getMessage());
		} finally {
			closeQuietly(fosfrom);
			closeQuietly(fosto);
		}
		
		if (_bResult && MyFileHelper.isFileExist(_desFile)) {
			MyLogger.d(DEBUG, TAG, "copyFile::success");	
		} else {
			MyLogger.e(true, TAG, "copyFile::fail");
			_bResult = false;
		}
		return _bResult;
	}
	
	public static boolean isFileValid(String _fileName) {
		boolean _bFileValid = true;
		
		// An empty name returns true here, and likewise in isFileExist, isFile and isFileCanRead,
		// so callers relying on these checks must reject empty names themselves.
		if (TextUtils.isEmpty(_fileName)) {
			return _bFileValid;
		}
		
		// The checks stop at the first failure: a directory path exists but fails isFile, so it is
		// invalid.
		if (!isFileExist(_fileName)) {
			_bFileValid = false;
		} else if (!isFile(_fileName)) {
			_bFileValid = false;
		} else if (!isFileCanRead(_fileName)) {
			_bFileValid = false;
		} 
		return _bFileValid;
	}
	
	public static boolean isFileExist(String _fileName) {
		boolean _bFileExist = true;
		
		if (TextUtils.isEmpty(_fileName)) {
			return _bFileExist;
		}
		
		File _file = new File(_fileName);
		if (!_file.exists()) {
			MyLogger.d(DEBUG, TAG, _fileName + " doesn't exist");
			_bFileExist = false;
		}
		
		return _bFileExist;
	}
	
	public static boolean isFile(String _fileName) {
		boolean _bFile = true;
		
		if (TextUtils.isEmpty(_fileName)) {
			return _bFile;
		}
		
		File _file = new File(_fileName);
		if (!_file.isFile()) {
			MyLogger.d(DEBUG, TAG, _fileName + " isn't a file");
			_bFile = false;
		}
		
		return _bFile;
	}
	
	public static boolean isFileCanRead(String _fileName) {
		boolean _bFileCanRead = true;
		
		if (TextUtils.isEmpty(_fileName)) {
			return _bFileCanRead;
		}
		
		File _file = new File(_fileName);
		if (!_file.canRead()) {
			MyLogger.d(DEBUG, TAG, _fileName + " can not read");
			_bFileCanRead = false;
		}
		
		return _bFileCanRead;
	}
}
