/*
 * Fragment-hosting base screen that works like MyActivityBase, but routes Back presses, refresh
 * calls and activity results to the fragment MyFragmentManager reports as current. Creation
 * records the screen size. An upgrade check result arriving through init builds a dialog that can
 * start UpdateServiceBase. onActivityResult packs each photo, file or scan result into a map or
 * string before forwarding it. The current fragment is looked up each time a key or result
 * arrives, so data goes to whichever fragment is current at that moment.
 */
package com.zalmerio.framework.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.zalmerio.framework.R;
import com.zalmerio.framework.app.APP_DATA;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyImageUtils;
import com.zalmerio.framework.media.MyPictureHelper;
import com.zalmerio.framework.service.ServiceTaskDefineBase;
import com.zalmerio.framework.service.UpdateServiceBase;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFragmentActivityBase extends FragmentActivity implements IActivity{
	private boolean DEBUG = MyLogger.DEBUG;
	private String TAG = ".MyFragmentActivityBase";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The try also covers super.onCreate, so a failure there is only printed, and the screen
		// size is then left unset.
		try {
	        super.onCreate(savedInstanceState);
	        APP_DATA.SCREEN_WIDTH = MyUtils.getScreenWidth(this);
	        APP_DATA.SCREEN_HEIGHT = MyUtils.getScreenHeight(this);
	        MyLogger.d(DEBUG, TAG, MyUtils.getSystemInfo());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理onResume事件
	 */
	@Override
	protected void onResume() {		
		super.onResume();
		// The activity has become visible (it is now "resumed").
	}
	
	/**
	 * 升级对话框
	 */
	protected void showUpgradeDialog(String upgradeContent, final boolean bForceUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.app_name));		
		// A forced update appends label_update2 and turns the negative button into btn_quit, which
		// finishes this screen; an optional update uses btn_cancel, which only dismisses the
		// dialog.
		builder.setMessage(upgradeContent + (bForceUpdate ? ("\n\n" + getString(R.string.label_update2)) : ""));
		builder.setPositiveButton(getString(R.string.btn_upgrade), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// APK_URL is read when the button is tapped, so init must have stored it first.
				startUpdateService(APP_DATA.APK_URL, APP_DATA.APK_SAVE);	
			}
		});
		builder.setNegativeButton(bForceUpdate ? getString(R.string.btn_quit) : getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(bForceUpdate) {
					finish();
				}
			}
		});
		AlertDialog confirmDialog = builder.create();
		confirmDialog.show();
	}	
	
	/**
	 * 升级服务
	 */
	private void startUpdateService(String apkUrl, String apkSave) {
		Intent intent = new Intent();
		intent.setClass(this, UpdateServiceBase.class);
		intent.putExtra("apkURL", apkUrl);
		intent.putExtra("apkSave", apkSave);
		startService(intent);
	}
	
	/**
	 * 处理按键消息
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean bEventHandled = false;
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		// Back DOWN goes to the current fragment's onBackClick. Only when no fragment is found
    		// for the current ID does the screen go to the background. UP is swallowed as well, so
    		// super never applies default Back handling.
    		if(event.getAction() == KeyEvent.ACTION_DOWN){
    			bEventHandled = true;
    			
    			int curFragID = MyFragmentManager.getInstance().getCurFragID();
    			MyLogger.i(DEBUG, TAG, "KEYCODE_BACK, ACTION_DOWN, fragID=" + curFragID);
    			IFragment fragment = (IFragment) MyFragmentManager.getInstance().getFragmentByFragID(curFragID);
				if(fragment != null) {
					fragment.onBackClick();
				} else {
					MyUIHelper.quitToBackground(this);
				}
    		} else if(event.getAction() == KeyEvent.ACTION_UP) {
    			bEventHandled = true;
    		}
    	}
    	if(!bEventHandled) {
    		bEventHandled = super.dispatchKeyEvent(event);
    	}
    	return bEventHandled;
	}
	
	/**
	 * 初始化方法
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void init(int taskID, Object data) {		
		switch(taskID) {
			case ServiceTaskDefineBase.CHECK_UPGRADE:{
				// data must be a Map holding an Integer under "Result"; only the steps after these
				// casts are inside the try.
				Map<String, Object> tempData = (Map<String, Object>) data;
				int resultCode = (Integer) tempData.get("Result");
				if(resultCode == 0) {
					try {
						String versionCode = "" + tempData.get("VersionCode");
						String msgContent = "版本" + versionCode + "：";
						// Example: VersionCode 12 and Content "A|B" give the prefix with 12, then
						// "\nA\nB". Pieces that MyUtils.isBlank calls blank are dropped, and a
						// missing key becomes the text "null".
						String[] content = ("" + tempData.get("Content")).split("\\|");
						for(String tempStr : content) {
							if(!MyUtils.isBlank(tempStr)) {
								msgContent += "\n" + tempStr;
							}
						}
						APP_DATA.APK_URL = "" + tempData.get("Url");
						
						// ForceUpgrade must be an Integer; only 1 forces the update.
						int forceUpgrade = (Integer) tempData.get("ForceUpgrade");					
						if(forceUpgrade == 1) {
							showUpgradeDialog(msgContent, true);
						} else {
							showUpgradeDialog(msgContent, false);
						}
					} catch(Exception e) {
						MyExceptionHelper.printStackTrace(e);
					}
				}
				break;
			}
			default:
				break;
		}		
	}
	
	/**
	 * 刷新方法
	 */
	@Override
	public void refresh(int taskID, Object data) {	
		// Every refresh sent to this screen goes on to the current fragment unchanged. If no
		// fragment is registered for the current ID, the data is dropped after a log line.
		int curFragID = MyFragmentManager.getInstance().getCurFragID();
		IFragment fragment = (IFragment) MyFragmentManager.getInstance().getFragmentByFragID(curFragID);
		if(fragment != null) {
			fragment.refresh(taskID, data);
		} else {
			MyLogger.e(DEBUG, TAG, "frag " + curFragID + " not found");
		}
	}
		
	/**
	 * 处理返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLogger.e(DEBUG, TAG, "onActivityResult(" + requestCode + "), resultCode=" + resultCode);
		// The current fragment ID is read once, before the switch, and each branch looks up the
		// fragment by that ID.
		int curFragID = MyFragmentManager.getInstance().getCurFragID();
		Map<String, Object> args = null;
		switch(requestCode) {
			case 0: {
				break;
			}
			case 5001:{
				// A cancelled camera shot sends nothing. Any other result code saves the photo and
				// forwards it, with no "Data" entry when imageUriFromCamera is null.
				if(resultCode != RESULT_CANCELED) {					
					args = new HashMap<String, Object>();
					args.put("Type", 5001);
					if(MyImageUtils.imageUriFromCamera != null) {
						//保存拍摄的图片
						String tempFile = "" + MyImageUtils.imageUriFromCamera.toString();
						tempFile = tempFile.replace("file://", "");
						String srcFile = tempFile.replace("_temp.jpg", ".jpg");	
						Bitmap bmp = MyPictureHelper.getPicFromLocal(tempFile, 1920, 1920);
						MyPictureHelper.saveBitmap(srcFile, bmp, Bitmap.CompressFormat.JPEG, 100);
						MyFileHelper.deleteFile(tempFile);
						args.put("Data", srcFile);					
					}
					IFragment fragment = (IFragment) MyFragmentManager.getInstance().getFragmentByFragID(curFragID);
					if(fragment != null) {
						fragment.refresh(ServiceTaskDefineBase.GET_PHOTO, args);
					}
				}
				break;
			}
			case 5002:{	
				// The gallery result is forwarded whatever the resultCode, and it carries "Data"
				// only when the returned intent has a URI.
				args = new HashMap<String, Object>();
				args.put("Type", 5002);
				if(data != null && data.getData() != null) {
					Uri uri = data.getData();
					args.put("Data", uri);	
				}
				IFragment fragment = (IFragment) MyFragmentManager.getInstance().getFragmentByFragID(curFragID);
				if(fragment != null) {
					fragment.refresh(ServiceTaskDefineBase.GET_PHOTO, args);
				}
				break;
			}		
			case 5004:{	
				// A cancelled crop removes the image through MyImageUtils.deleteLastImage.
				// RESULT_OK forwards the file path that getRealPathByUri resolves from
				// cropImageUri. Any other result code does nothing.
				if(resultCode == RESULT_CANCELED) {
					MyImageUtils.deleteLastImage(MyFragmentActivityBase.this);
				} else if(resultCode == RESULT_OK) {
					args = new HashMap<String, Object>();
					args.put("Type", 5004);
					if(MyImageUtils.cropImageUri != null) {
						args.put("Data", MyUtils.getRealPathByUri(MyFragmentActivityBase.this, MyImageUtils.cropImageUri));	
					}
					IFragment fragment = (IFragment) MyFragmentManager.getInstance().getFragmentByFragID(curFragID);
					if(fragment != null) {
						fragment.refresh(ServiceTaskDefineBase.GET_PHOTO, args);
					}
				}
				break;
			}	
			case 6001:
			case 6002:
			case 6003:{
				// The three file-picker codes share this branch. "Type" holds the actual request
				// code so the fragment can tell them apart, and the list comes from the "FileList"
				// extra.
				args = new HashMap<String, Object>();
				args.put("Type", requestCode);
				if(data != null && data.getStringArrayListExtra("FileList") != null) {
					List<String> fileList = data.getStringArrayListExtra("FileList");					
					args.put("Data", fileList);			
				}		
				IFragment fragment = (IFragment) MyFragmentManager.getInstance().getFragmentByFragID(curFragID);
				if(fragment != null) {
					fragment.refresh(ServiceTaskDefineBase.GET_PHOTO, args);
				}
				break;
			}				
			// Any other code, 5003 included, is treated as a scan result. Example: RESULT_OK with
			// "ScanCodeResult" "ABC123" sends SCAN_CODE with "ABC123" to the fragment, while a
			// blank value or "-1" is ignored. A null intent or null extras throws inside the try
			// and is only printed.
			default:{
				if(resultCode == RESULT_OK) {
					try {
						Bundle bundle = data.getExtras();
						String scanResult = "" + bundle.get("ScanCodeResult");
						if(!MyUtils.isBlank(scanResult) && !scanResult.equals("-1")) {
							IFragment fragment = (IFragment) MyFragmentManager.getInstance().getFragmentByFragID(curFragID);
							if(fragment != null) {
								fragment.refresh(ServiceTaskDefineBase.SCAN_CODE, scanResult);
							}
						}
					} catch(Exception e) {
						MyExceptionHelper.printStackTrace(e);
					}
				} else if(resultCode == RESULT_CANCELED){
					// Only cancelled results reach super; other result codes that are not OK are
					// dropped.
					super.onActivityResult(requestCode, resultCode, data);
				}
				break;
			}
		}
	}
}
