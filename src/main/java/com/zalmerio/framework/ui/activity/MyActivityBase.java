/*
 * Base screen that stores the display size in APP_DATA on creation, shows an upgrade dialog that
 * can start UpdateServiceBase, and sends Back presses to MyUIHelper.quitToBackground. An upgrade
 * check result arrives through init. init builds the dialog text and stores the download URL in
 * APP_DATA.APK_URL, and the dialog's upgrade button reads that URL back when tapped. Picker
 * results are packed into a map in onActivityResult and handed to refresh. refresh is empty here,
 * so subclasses override it to receive them.
 */
package com.zalmerio.framework.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyActivityBase extends Activity implements IActivity{
	private boolean DEBUG = MyLogger.DEBUG;
	private String TAG = ".MyActivityBase";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are shared static fields written on every creation, so APP_DATA holds the size
        // measured by the screen created most recently.
        APP_DATA.SCREEN_WIDTH = MyUtils.getScreenWidth(this);
        APP_DATA.SCREEN_HEIGHT = MyUtils.getScreenHeight(this);
        MyLogger.d(DEBUG, TAG, MyUtils.getSystemInfo());
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		MyLogger.e(DEBUG, TAG, "onResume");
	}
	
	/**
	 * The label_update2 paragraph is added only for a forced update. In that case the negative
	 * button reads btn_quit and finishes this screen; otherwise it reads btn_cancel and only
	 * dismisses the dialog.
	 */
	protected void showUpgradeDialog(String upgradeContent, final boolean bForceUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.app_name));		
		builder.setMessage(upgradeContent + (bForceUpdate ? ("\n\n" + getString(R.string.label_update2)) : ""));
		builder.setPositiveButton(getString(R.string.btn_upgrade), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// APK_URL is read at tap time, so init must already have stored it.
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
	 * The download location travels under the extra "apkURL" and the save path under "apkSave";
	 * these names are the contract with UpdateServiceBase.
	 */
	private void startUpdateService(String apkUrl, String apkSave) {
		Intent intent = new Intent();
		intent.setClass(this, UpdateServiceBase.class);
		intent.putExtra("apkURL", apkUrl);
		intent.putExtra("apkSave", apkSave);
		startService(intent);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean bEventHandled = false;
    	// Back is consumed on both DOWN and UP, so the framework's default Back handling never
    	// runs; only DOWN triggers quitToBackground. Other keys and other Back actions fall
    	// through to super.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		if(event.getAction() == KeyEvent.ACTION_DOWN){
    			bEventHandled = true;
    			MyUIHelper.quitToBackground(this);
    		} else if(event.getAction() == KeyEvent.ACTION_UP) {
    			bEventHandled = true;
    		}
    	}
    	if(!bEventHandled) {
    		bEventHandled = super.dispatchKeyEvent(event);
    	}
    	return bEventHandled;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void init(int taskID, Object data) {		
		switch(taskID) {
			case ServiceTaskDefineBase.CHECK_UPGRADE:{
				// data must be a Map holding an Integer under "Result". These casts sit outside
				// the try, so only the later steps are guarded.
				Map<String, Object> tempData = (Map<String, Object>) data;
				int resultCode = (Integer) tempData.get("Result");
				if(resultCode == 0) {
					try {
						String versionCode = "" + tempData.get("VersionCode");
						String msgContent = "版本" + versionCode + "：";
						// Content pieces are separated by "|". Example: VersionCode 12 and Content
						// "A|B" give the literal prefix with 12, followed by "\nA\nB". Pieces that
						// MyUtils.isBlank accepts as blank are skipped. A missing key becomes the
						// text "null" through string concatenation.
						String[] content = ("" + tempData.get("Content")).split("\\|");
						for(String tempStr : content) {
							if(!MyUtils.isBlank(tempStr)) {
								msgContent += "\n" + tempStr;
							}
						}
						APP_DATA.APK_URL = "" + tempData.get("Url");
						
						// ForceUpgrade must be an Integer: 1 forces the update, and any other
						// value makes it optional.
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
		}		
	}
	@Override
	public void refresh(int taskID, Object data) {}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(DEBUG) Log.d(TAG, "onActivityResult(requestCode)");
		// Only request codes 5001 to 5004 put a "Type" entry, so code 0 and the default case end
		// without calling refresh. resultCode is never checked, so a cancelled picker still
		// reports its Type.
		Map<String, Object> args = new HashMap<String, Object>();
		switch(requestCode) {
			case 0:
				break;
			case 5001:{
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
				break;
			}
			case 5002:{				
				args.put("Type", 5002);
				if(data != null && data.getData() != null) {
					Uri uri = data.getData();
					args.put("Data", uri);	
				}
				break;
			}
			case 5003:{	
				args.put("Type", 5003);
				// A multi-selection comes back as a string list in the extra "PicList".
				if(data != null && data.getStringArrayListExtra("PicList") != null) {
					List<String> picList = data.getStringArrayListExtra("PicList");					
					args.put("Data", picList);			
				}				
				break;
			}		
			case 5004:{				
				args.put("Type", 5004);
				if(MyImageUtils.cropImageUri != null) {
					// The crop result is stored under "Uri" rather than "Data", and it is taken
					// from the static MyImageUtils.cropImageUri, not from the returned intent.
					args.put("Uri", MyImageUtils.cropImageUri);	
				}
				break;
			}					
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
		// A picker result reaches the subclass as refresh task 5, "Type" naming the request code.
		if(args.containsKey("Type")) refresh(ServiceTaskDefineBase.GET_PHOTO, args);
	}
}
