/*
 * Manages up to three picture slots for attaching images, each backed by an entry in imageList, an
 * ImageView and a delete icon. Tapping a slot remembers its index and opens a popup to take a
 * camera shot or pick from the gallery. A GET_PHOTO result passed to refresh is turned into a
 * PictureInfo and handed to updataPicture for that index. Filled entries are kept packed at the
 * front of the list, so updateImageViewStatus can show them, show the next empty slot as the add
 * button, hide the rest and update the count label. imageList starts null and must be assigned
 * before onResume, since the list-handling methods dereference it.
 */
package com.zalmerio.framework.ui.fragment;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyImageUtils;
import com.zalmerio.framework.model.PictureInfo;
import com.zalmerio.framework.service.ServiceTaskDefineBase;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.util.List;
import java.util.Map;

public class PictureSelectFragment extends MyFragmentBase implements IFragment  {
	
	private final static boolean		DEBUG			= MyLogger.DEBUG;

	/**
	 * One PictureInfo per slot, where an entry with a blank location is an empty slot; only
	 * indexes 0 to 2 map to views in getImageView and getDeleteIcon.
	 */
	protected List<PictureInfo>		imageList		= null;
	protected int					maxPicCnt		= 3;
	/**
	 * Slot the popup was opened for; refresh writes the chosen picture at this index.
	 */
	protected int					curPictureIndex	= 0;
	/**
	 * Number of leading filled slots, recomputed by updateImageViewStatus.
	 */
	protected int					curPictureCnt	= 0;
	/**
	 * Camera shots are written into this directory as <name>_temp.jpg.
	 */
	protected String				cacheImgDir		= "";

	@Override
	public void onResume() {
		super.onResume();
		
		MyLogger.d(DEBUG, TAG, "onResume");
		
		View rootView = getView();
		rootView.findViewById(R.id.imageView1).setOnClickListener(mOnClickListener);
		rootView.findViewById(R.id.imageView2).setOnClickListener(mOnClickListener);
		rootView.findViewById(R.id.imageView3).setOnClickListener(mOnClickListener);

		rootView.findViewById(R.id.deleteIcon1).setOnClickListener(mOnClickListener);
		rootView.findViewById(R.id.deleteIcon2).setOnClickListener(mOnClickListener);
		rootView.findViewById(R.id.deleteIcon3).setOnClickListener(mOnClickListener);

		rootView.findViewById(R.id.btn_camera).setOnClickListener(mOnClickListener);
		rootView.findViewById(R.id.btn_picture).setOnClickListener(mOnClickListener);
		rootView.findViewById(R.id.btn_pop_cancel).setOnClickListener(mOnClickListener);
		rootView.findViewById(R.id.panel_popup_mask).setOnClickListener(mOnClickListener);
		
		// Brings slot visibility and the count label in line with the current imageList.
		updateImageViewStatus();
	}

	/**
	 * Refills imageList with maxPicCnt empty entries (3 by default) so each slot has an entry at a
	 * fixed index; views are not refreshed here.
	 */
	protected void resetImageList(){
		imageList.clear();
		for( int i=0; i<maxPicCnt; i++ ){
			PictureInfo picInfo = new PictureInfo();
	        imageList.add(picInfo);
		}
	}

	/**
	 * Copies the new name and location into the existing entry at index, then tries to show the
	 * image from disk. If showLocalImage returns null, deletePicture removes the entry again, so a
	 * failed load leaves the list as if nothing had been added. With no view for the index (3 or
	 * more) only the list changes.
	 */
	protected void updataPicture(int index, PictureInfo picInfo){
		imageList.get(index).setName(picInfo.getName());
		imageList.get(index).setLocation(picInfo.getLocation());
		ImageView imageView = getImageView(index);
		if( imageView != null ){
			if( MyImageViewHelper.showLocalImage(imageView, picInfo.getLocation(), true) != null ){
				updateImageViewStatus();
			} else {
				// the image could not be loaded: drop the entry, and the file if it lies in cacheImgDir
				if( !MyUtils.isBlank(cacheImgDir) && picInfo.getLocation().startsWith(cacheImgDir+"/") ){
					MyFileHelper.deleteFile(picInfo.getLocation());
				}
				deletePicture(index);
			}

		}
	}
	/**
	 * Removing the entry and appending an empty one keeps the list length unchanged and shifts
	 * later pictures left, so filled entries stay packed at the front; for example [A, B, C] minus
	 * index 0 becomes [B, C, empty]. updateImageViewStatus relies on this packing.
	 */
	protected void deletePicture(int index){
		imageList.remove(index);
		PictureInfo picInfo = new PictureInfo();
        imageList.add(picInfo);
		updateImageViews();
	}
	/**
	 * Redraws every slot from imageList: filled ones load their file, empty ones get the
	 * add-picture background, then visibility is recomputed.
	 */
	protected void updateImageViews(){
		for( int i=0; i<imageList.size(); i++ ){
			PictureInfo info = imageList.get(i); 
			ImageView imageView = getImageView(i);
			if( imageView != null ){
				if( !MyUtils.isBlank(info.getLocation()) ){
					MyImageViewHelper.showLocalImage(imageView, info.getLocation(), true);
				} else {
					imageView.setBackgroundResource(R.drawable.addpicture);
				}
			}
		}
		updateImageViewStatus();
	}
	/**
	 * Maps a slot index to its view; any index other than 0, 1 or 2 yields null, which callers
	 * check before use.
	 */
	private ImageView getImageView(int index){
		ImageView imageView = null;
		switch(index){
		case 0:
			imageView = (ImageView)getView().findViewById(R.id.imageView1);
			break;
		case 1:
			imageView = (ImageView)getView().findViewById(R.id.imageView2);
			break;
		case 2:
			imageView = (ImageView)getView().findViewById(R.id.imageView3);
			break;
		}
		return imageView;
	}
	private ImageView getDeleteIcon(int index){
		ImageView imageView = null;
		switch(index){
		case 0:
			imageView = (ImageView)getView().findViewById(R.id.deleteIcon1);
			break;
		case 1:
			imageView = (ImageView)getView().findViewById(R.id.deleteIcon2);
			break;
		case 2:
			imageView = (ImageView)getView().findViewById(R.id.deleteIcon3);
			break;
		}
		return imageView;
	}
	/**
	 * Counts filled entries from the front and stops at the first blank one. For example [A, B,
	 * empty] gives i = 2, curPictureCnt = 2 and a 2/3 label with the default maximum; slot 2 is
	 * then shown without a delete icon and any later slots are hidden. With all entries empty,
	 * slot 0 is the only visible slot.
	 */
	private void updateImageViewStatus(){
		int i = 0;
		for( i=0; i<imageList.size(); i++ ){
			PictureInfo info = imageList.get(i); 
			ImageView imageView = getImageView(i);
			ImageView deleteIcon = getDeleteIcon(i);
			if( imageView != null ){
				if( !MyUtils.isBlank(info.getLocation()) ){
					imageView.setVisibility(View.VISIBLE);
					deleteIcon.setVisibility(View.VISIBLE);
				} else {
					break;
				}
			}
		}
		curPictureCnt = i;

		((TextView) getView().findViewById(R.id.addCount)).setText("附加图片："+i+"/"+maxPicCnt);
		
		// the first empty slot stays visible as the "add" button
		if( i < imageList.size() ){
			ImageView imageView = getImageView(i);
			ImageView deleteIcon = getDeleteIcon(i);
			if( imageView != null ){
				imageView.setVisibility(View.VISIBLE);
				deleteIcon.setVisibility(View.INVISIBLE);
			}
			i++;
		}
		if( i < imageList.size() ){
			for( ;i<imageList.size(); i++ ){
				ImageView imageView = getImageView(i);
				ImageView deleteIcon = getDeleteIcon(i);
				if( imageView != null ){
					imageView.setVisibility(View.INVISIBLE);
					deleteIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	/**
	 * Because only filled slots and the first empty slot are visible, tapping a slot either
	 * replaces its picture or fills the next free slot; delete icons go straight to deletePicture.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			int id = v.getId();
			if( id == R.id.imageView1 ){
				MyUIHelper.hideKeyBoard(getActivity());
				curPictureIndex = 0;
				getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
			} else if( id == R.id.imageView2 ){
				MyUIHelper.hideKeyBoard(getActivity());
				curPictureIndex = 1;
				getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
			} else if( id == R.id.imageView3 ){
				MyUIHelper.hideKeyBoard(getActivity());
				curPictureIndex = 2;
				getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
			} else if( id == R.id.deleteIcon1 ){
				deletePicture(0);
			} else if( id == R.id.deleteIcon2 ){
				deletePicture(1);
			} else if( id == R.id.deleteIcon3 ){
				deletePicture(2);
			} else if( id == R.id.btn_pop_cancel || id == R.id.panel_popup_mask ){
				getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
			} else if (id == R.id.btn_camera) {
				getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
				// The name is built from the current time, 0 and the UserCode preference, which
				// falls back to an empty string when unset.
				String desFileName = MyUtils.makeDesFileName(MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()), 0, MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
				String filePath = cacheImgDir+"/"+desFileName+"_temp.jpg";
				MyImageUtils.openCameraImage(getActivity(), filePath);
			} else if (id == R.id.btn_picture) {
				getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
				MyImageUtils.openLocalImage(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
			}
		}

	};

	@Override
	public void refresh(int taskId, Object args) {
		if( taskId == ServiceTaskDefineBase.GET_PHOTO ){
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>)args;
				int type = (Integer)result.get("Type");
				Object data = result.get("Data");
				if( data != null ){
					PictureInfo picInfo = new PictureInfo();
					if( type == 5001 ){
						// picture taken with the camera: data is the file path
						String srcFile = ""+data;
						if( !MyUtils.isBlank(srcFile) ){
							// The name is the text after the last slash; a path with no slash
							// keeps the whole string, since lastIndexOf returns -1.
							picInfo.setName(""+srcFile.substring(srcFile.lastIndexOf("/")+1));
							picInfo.setLocation(srcFile);
							
							updataPicture(curPictureIndex, picInfo);
						}
					} else if( type == 5002 ){
						// picture chosen from the gallery: data is a content Uri
						Uri uri = (Uri)data;
						String srcFile = ""+MyUtils.getRealPathByUri(getActivity(), uri);
						if( !MyUtils.isBlank(srcFile) ){
							String desFileName = MyUtils.makeDesFileName(MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()), 0, MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
							// Gallery pictures keep their own path as location but get a generated
							// .jpg name, while camera shots keep their file name.
							picInfo.setName(desFileName+".jpg");
							picInfo.setLocation(srcFile);
							
							updataPicture(curPictureIndex, picInfo);
						}
					}
				}
			} catch( Exception e ){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackClick() {
		
	}

}
