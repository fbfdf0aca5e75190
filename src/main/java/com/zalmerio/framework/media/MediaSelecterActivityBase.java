/*
 * Activity that lets the user pick media files from one folder at a time. onCreate reads the
 * limits and query from the Intent, then getFiles queries MediaStore on a worker thread. The scan
 * builds one ImageFloder per parent directory, counting its files whose extension appears in
 * fileExts, and keeps the folder with the most. mHandler then fills the grid and builds the folder
 * popup on the main thread. Choosing a folder in the popup rebuilds the adapter over the same
 * mSelectList, and the right title button returns that list as the FileList extra.
 */
package com.zalmerio.framework.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.PhotoSelecterAdapter.PhotoSelecterCallback;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class MediaSelecterActivityBase extends Activity implements ListImageDirPopupWindow.OnImageDirSelected, OnClickListener {
	private Activity activity;

	private GridView mGirdView;
	private PhotoSelecterAdapter mAdapter;

	/**
	 * Directory paths already turned into an ImageFloder during the scan, so each folder is
	 * counted once; set to null when the scan ends.
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();
	/**
	 * 扫描拿到所有的图片文件夹
	 */
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

	private RelativeLayout mBottomLy;

	private TextView mChooseDir;
	private TextView mImageCount;
	private TextView mSelectCount;
	/**
	 * Sum of matching-file counts over all scanned folders, shown as the total on the bottom bar;
	 * written by the scan thread.
	 */
	int totalCount = 0;

	private int mScreenHeight;

	private ListImageDirPopupWindow mListImageDirPopupWindow;

	/**
	 * Paths picked by the user, shared with each PhotoSelecterAdapter built here, so it keeps its
	 * contents when the folder changes; its size feeds the selected-count label.
	 */
	private LinkedList<String> mSelectList = new LinkedList<String>();

	/**
	 * Replaced in onCreate by the MaxSelectCount extra, which defaults to 1.
	 */
	private int maxSelectCount = 9;
	
	private int fileType;
	
	/**
	 * Extensions are tested with contains, so a name's suffix from its last dot, such as ".jpg",
	 * matches if it appears anywhere in this string.
	 */
	private String fileExts = "";

	/**
	 * Runs on the main thread after the scan thread sends its message; the message is not read, so
	 * any message here hides the progress view and builds the grid and popup.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyUIHelper.hideProgressView(activity);
			data2View();
			initListDirPopupWindw();
		}
	};

	/**
	 * 为View绑定数据
	 */
	private void data2View() {
		// mImgDir stays null when the scan chose no folder, so a toast is shown and the grid and
		// bottom bar are left unset.
		if (mImgDir == null) {
			Toast.makeText(getApplicationContext(), "擦，一张图片没扫描到",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Shows the folder chosen by the scan; the callback hides the right title button while
		// nothing is selected and updates the selected-count label.
		mImgs = getCurFileList(mImgDir);
		mAdapter = new PhotoSelecterAdapter(getApplicationContext(), fileType, mImgs,
				R.layout.media_selecter_grid_item, mImgDir.getAbsolutePath(), mSelectList,
				maxSelectCount, new PhotoSelecterCallback() {
					@Override
					public void onSelectChange(int selectCnt) {
						findViewById(R.id.btn_titleRight).setVisibility(selectCnt==0?View.INVISIBLE:View.VISIBLE);
						mSelectCount.setText("已选" + selectCnt + "/" + maxSelectCount);
					}
				});

		mGirdView.setAdapter(mAdapter);

		mBottomLy.setVisibility(View.VISIBLE);
		mChooseDir.setText(folderName);
		mImageCount.setText("共" + totalCount);
		mSelectCount.setText("已选" + mSelectList.size() + "/"
				+ maxSelectCount);
	}

	@SuppressLint("InflateParams")
	private void initListDirPopupWindw() {
		// The popup is 80% of the screen height, so 1600 px gives 1280, and it lists every folder
		// gathered by the scan.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.8),
				mImageFloders, LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.photo_selecter_list_dir, null));

		mListImageDirPopupWindow
				.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {

						// Restores full window opacity, undoing the dimming applied when the popup
						// is shown.
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 1.0f;
						getWindow().setAttributes(lp);
					}
				});
		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	/**
	 * 获取指定路径下所有扩展名匹配的文件
	 * 
	 * @param dirPath
	 * @return
	 */
	private List<String> getCurFileList(File dirPath) {
		// Keeps names whose suffix from the last dot appears in fileExts; names without a dot are
		// rejected.
		String[] fileArray = dirPath.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.lastIndexOf(".") != -1) {
					String fileExt = filename.substring(filename.lastIndexOf("."));
					if (fileExts.contains(fileExt)) {
						return true;
					}
				}
				return false;
			}
		});
		List<String> list = new ArrayList<String>();
		// Copies the listing in reverse, so the last name returned by File.list comes first in the
		// grid.
		for (int i = fileArray.length - 1; i >= 0; i--) {
			list.add(fileArray[i]);
		}
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_selecter_activity);
		activity = this;

		MyLogger.d(MyLogger.DEBUG, ".MediaSelecterActivityBase", "onCreate");

		Intent intent = getIntent();
		// MaxSelectCount defaults to 1 and FileType to 4, which getFiles maps to the image table
		// since it is neither the audio type nor 1.
		maxSelectCount = intent.getIntExtra("MaxSelectCount", 1);
		fileType = intent.getIntExtra("FileType", 4);
		String selection = intent.getStringExtra("Selection");
		String[] selectionArgs = intent.getStringArrayExtra("SelectionArgs");
		fileExts = intent.getStringExtra("FileExts");

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Screen height in pixels, used only to size the folder popup.
		mScreenHeight = outMetrics.heightPixels;

		initView();
		// Order matters: initView must find the views before getFiles shows progress and before
		// initEvent attaches the bottom-bar listener.
		getFiles(fileType, selection, selectionArgs, fileExts);
		initEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mImageFloders = null;
		mGirdView.setAdapter(null);
		mImgs = null;
	}

	/**
	 * 利用ContentProvider扫描手机中的文件，此方法在运行在子线程中 完成扫描，最终获得文件最多的那个文件夹
	 *****/
	@SuppressLint("InlinedApi")
	private void getFiles(final int fileType, final String selection, final String[] selectionArgs, final String fileExts) {
		// Without mounted external storage the scan is skipped with a toast, so no message reaches
		// mHandler and the grid and popup are never built.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}

		MyUIHelper.showProgressView(activity, "正在加载...", getResources()
				.getColor(android.R.color.white));

		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;

				// The query table follows fileType: the MediaStore audio type selects audio, 1
				// selects video, and any other value selects images.
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				if (fileType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
					mImageUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else if (fileType == 1) {
					mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}

				ContentResolver mContentResolver = getContentResolver();

				Cursor mCursor = null;
				// A blank selection queries every row; otherwise the caller's selection and
				// arguments filter it. Rows are ordered by modification date either way.
				if (!MyUtils.isBlank(selection)) {
					mCursor = mContentResolver.query(mImageUri, null,
							selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED);
				} else {
					mCursor = mContentResolver.query(mImageUri, null,
							null, null, MediaStore.Images.Media.DATE_MODIFIED);
				}
				
				Log.e("TAG", mCursor.getCount() + "");

				try {
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor
							.getString(mCursor
									.getColumnIndex(MediaStore.Images.Media.DATA));

					Log.e("TAG", path);
					
					if (firstImage == null) {
						firstImage = path;
					}

					File file = new File(path);
					
					// 获取该图片的父路径名
					File parentFile = file.getParentFile();
					if (parentFile == null) {
						continue;
					}
					
					String dirPath = parentFile.getAbsolutePath();
					// Skips directories whose last path segment contains "cache", such as
					// /sdcard/app/imagecache.
					if (dirPath.substring(dirPath.lastIndexOf("/") + 1).contains("cache")) {
						continue;
					}


					// 利用一个HashSet防止多次扫描同一个文件夹
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
					}
					
					// 初始化imageFloder
					ImageFloder imageFolder = new ImageFloder();
					imageFolder.setDir(dirPath);
					imageFolder.setFirstImagePath(path);

					try {
						// Counts every file in the folder that matches fileExts, not just the rows
						// the query returned.
						int picSize = parentFile.list(new FilenameFilter() {

							@Override
							public boolean accept(File dir, String filename) {
								if (filename.lastIndexOf(".") != -1) {
									String fileExt = filename.substring(filename.lastIndexOf("."));
									if (fileExts.contains(fileExt)) {
										return true;
									}
								}
								return false;
							}
						}).length;
						
						totalCount += picSize;

						imageFolder.setCount(picSize);
						mImageFloders.add(imageFolder);

						// Strictly greater, so among folders with equal counts the first one
						// scanned is kept, and a folder with zero matches is never chosen since
						// mPicsSize starts at 0.
						if (picSize > mPicsSize) {
							mPicsSize = picSize;
							mImgDir = parentFile;
							folderName = imageFolder.getName();
						}
					} catch (Exception e) {
						// An exception here, such as from a null listing, leaves the folder out of
						// the popup list and the totals.
						MyExceptionHelper.printStackTrace(e);
						continue;
					}
				}
				} finally {
				// The cursor is closed even when handling a row throws.
				if (mCursor != null) {
					mCursor.close();
				}
				}

				// 扫描完成，辅助的HashSet也就可以释放内存了
				mDirPaths = null;

				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(0x110);

			}
		}).start();
		
	}

	private int mPicsSize;
	private File mImgDir;
	private String folderName;
	private List<String> mImgs;

	private void initView() {
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		mSelectCount = (TextView) findViewById(R.id.id_select_count);
		
		findViewById(R.id.btn_titleLeft).setOnClickListener(this);
		findViewById(R.id.btn_titleRight).setOnClickListener(this);

		mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
	}

	private void initEvent() {
		/**
		 * 为底部的布局设置点击事件，弹出popupWindow
		 */
		mBottomLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mListImageDirPopupWindow
						.setAnimationStyle(R.style.anim_popup_dir);
				// The popup drops below the left title button, and the window is dimmed to 0.8
				// alpha until dismissal restores it.
				mListImageDirPopupWindow.showAsDropDown(findViewById(R.id.btn_titleLeft));

				// 设置背景颜色变暗
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = .8f;
				getWindow().setAttributes(lp);
			}
		});

	}

	@Override
	public void selected(ImageFloder floder) {

		// Switching folders builds a new adapter over the same mSelectList, so earlier picks stay
		// selected and still count toward maxSelectCount.
		mImgDir = new File(floder.getDir());
		mImgs = getCurFileList(mImgDir);

		

		mAdapter = new PhotoSelecterAdapter(getApplicationContext(), fileType, mImgs,
				R.layout.media_selecter_grid_item, mImgDir.getAbsolutePath(), mSelectList,
				maxSelectCount, new PhotoSelecterCallback() {
					@Override
					public void onSelectChange(int selectCnt) {
						findViewById(R.id.btn_titleRight).setVisibility(selectCnt==0?View.INVISIBLE:View.VISIBLE);
						mSelectCount.setText("已选" + selectCnt + "/" + maxSelectCount);
					}
				});

		mGirdView.setAdapter(mAdapter);
		mChooseDir.setText(floder.getName());
		// The total now shows only this folder's count, not the scan-wide total.
		mImageCount.setText("共" + floder.getCount());
		mSelectCount.setText("已选" + mSelectList.size() + "/"
				+ maxSelectCount);
		

		mListImageDirPopupWindow.dismiss();

	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.btn_titleLeft) {
			// The left title button finishes without setting a result, so the caller receives the
			// default canceled result.
			finish();
		} else if (vid == R.id.btn_titleRight) {
			Intent intent = new Intent();
			// Stored as a string ArrayList extra, in selection order, as the callers read it.
			intent.putStringArrayListExtra("FileList", new ArrayList<String>(mSelectList));
			setResult(Activity.RESULT_OK, intent);
			finish();
		} 
	}

}
