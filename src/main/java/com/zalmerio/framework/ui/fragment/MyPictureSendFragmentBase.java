/*
 * A fragment base for attaching up to three pictures, taken with the camera or picked from local
 * images. Tapping one of the three image slots records which slot is being filled and shows a
 * popup. The popup's buttons start the camera or the image picker, and the result comes back
 * through refresh, which fills the slot and redraws. imageList holds one PictureInfo per slot,
 * with filled entries first and empty ones after; updateImageViewStatus relies on that order to
 * show the filled slots, one add slot, and hide the rest. Subclasses must assign imageList before
 * onResume, and the layout must contain all the referenced view IDs.
 */
package com.zalmerio.framework.ui.fragment;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyExceptionHelper;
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

public class MyPictureSendFragmentBase extends MyFragmentBase implements IFragment{

	/**
	 * One entry per slot. Filled entries (non-blank location) sit at the front, and deletePicture
	 * preserves this by removing an entry and appending an empty one.
	 */
	protected List<PictureInfo> 	imageList		= null;
	/**
	 * Slot count. getImageView and getDeleteIcon only map indexes 0 to 2, so slots beyond the
	 * third have no views.
	 */
	protected int 					maxPicCnt 		= 3;
	/**
	 * Slot that the next camera or gallery result is written into; it is set when a slot is
	 * tapped.
	 */
	protected int 					curPictureIndex = 0;
	/**
	 * Number of leading filled slots, recomputed by updateImageViewStatus.
	 */
	protected int 					curPictureCnt	= 0;
	/**
	 * Directory for camera output; files under it are deleted when they fail to display.
	 */
	protected String 				imageCacheFile 	= "";
	
	private View.OnClickListener 	mOnPictureClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only the filled slots and the first empty one are visible, and invisible views get
			// no clicks. So curPictureIndex either replaces a filled slot or fills the next empty
			// one, which keeps filled entries contiguous.
			if(id==R.id.imageView1){
				MyUIHelper.hideKeyBoard(getActivity());
				curPictureIndex = 0;
				getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
			}else if(id==R.id.imageView2){
				MyUIHelper.hideKeyBoard(getActivity());
				curPictureIndex = 1;
				getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
			}else if(id==R.id.imageView3){
				MyUIHelper.hideKeyBoard(getActivity());
				curPictureIndex = 2;
				getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
			}else if(id==R.id.deleteIcon1){
				deletePicture(0);
			}else if(id==R.id.deleteIcon2){
				deletePicture(1);
			}else if(id==R.id.deleteIcon3){
				deletePicture(2);
			}else if( id == R.id.btn_pop_cancel 
					|| id == R.id.panel_popup_mask){
				getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
			}else if(id==R.id.btn_camera){
				getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
				String desFileName = MyUtils.makeDesFileName(MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()),0,
						MyUtils.getSharedPreference(getActivity()).getString("UserCode",""));
				// Camera output path is imageCacheFile, a slash, a name built from the current
				// time and the stored UserCode, then "_temp.jpg".
				String filePath = imageCacheFile+"/"+desFileName+"_temp.jpg";
				
				MyImageUtils.openCameraImage(getActivity(), filePath);
				
			}else if(id==R.id.btn_picture){
				getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
				MyImageUtils.openLocalImage(getActivity(),MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Listeners are attached and slots redrawn on every resume, so imageList must already be
		// set by then.
		View rootView = getView();
		rootView.findViewById(R.id.imageView1).setOnClickListener(mOnPictureClick);
		rootView.findViewById(R.id.imageView2).setOnClickListener(mOnPictureClick);
		rootView.findViewById(R.id.imageView3).setOnClickListener(mOnPictureClick);
		rootView.findViewById(R.id.deleteIcon1).setOnClickListener(mOnPictureClick);
		rootView.findViewById(R.id.deleteIcon2).setOnClickListener(mOnPictureClick);
		rootView.findViewById(R.id.deleteIcon3).setOnClickListener(mOnPictureClick);
		rootView.findViewById(R.id.panel_popup_mask).setOnClickListener(mOnPictureClick);
		rootView.findViewById(R.id.btn_pop_cancel).setOnClickListener(mOnPictureClick);
		rootView.findViewById(R.id.btn_camera).setOnClickListener(mOnPictureClick);
		rootView.findViewById(R.id.btn_picture).setOnClickListener(mOnPictureClick);
		
		updateImageViewStatus();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	

	/**
	 * Refills the list with maxPicCnt empty entries (three by default), giving zero filled slots;
	 * imageList must not be null.
	 */
	protected void resetImageList() {
		imageList.clear();

		for (int i = 0; i < maxPicCnt; i++) {
			PictureInfo picInfo = new PictureInfo();
			imageList.add(picInfo);
		}
	}
	
	/**
	 * Copies only name and location into the existing slot entry, then tries to show the image in
	 * that slot's view.
	 */
	private void updataPicture(int curPictureIndex,PictureInfo picInfo)
	{
		imageList.get(curPictureIndex).setName(picInfo.getName());
		imageList.get(curPictureIndex).setLocation(picInfo.getLocation());
		ImageView imageView = getImageView(curPictureIndex);
		if(imageView != null)
		{
			// A null result means the file could not be shown. A file under imageCacheFile is then
			// deleted from disk, and the slot is cleared.
			if(MyImageViewHelper.showLocalImage(imageView,picInfo.getLocation(), true) != null)
			{
				updateImageViewStatus();
			}
			else
			{
				//当遇到非法图片的时候，删除图片
				if(!MyUtils.isBlank(imageCacheFile) && picInfo.getLocation().startsWith(imageCacheFile+"/"))
				{
					MyFileHelper.deleteFile(picInfo.getLocation());
				}
				// Clearing the slot shifts later entries down and appends an empty one, so the
				// list size stays maxPicCnt.
				deletePicture(curPictureIndex);
			}
		}
	}
	
	/**
	 * Removing then appending keeps the list length fixed and moves later pictures one slot
	 * forward; e.g. deleting slot 0 of [A, B, empty] gives [B, empty, empty].
	 */
	private void deletePicture(int curPictureIndex)
	{
		imageList.remove(curPictureIndex);
		
		PictureInfo picInfo = new PictureInfo();
		imageList.add(picInfo);
		
		updateImageViews();
	}
	
	/**
	 * Redraws every slot from imageList: slots with a location show that file, the rest get the
	 * add-picture background; visibility is then set by updateImageViewStatus.
	 */
	private void updateImageViews()
	{
		for(int i=0;i<imageList.size();i++)
		{
			PictureInfo info = imageList.get(i);
			ImageView imageView = getImageView(i);
			if(imageView != null && !MyUtils.isBlank(info.getLocation()))
			{
				MyImageViewHelper.showLocalImage(imageView, info.getLocation(),true);
			}
			else
			{
				imageView.setBackgroundResource(R.drawable.addpicture);
			}
		}
		updateImageViewStatus();
	}
	
	private void updateImageViewStatus()
	{
		int i;
		// Counts the leading filled entries; the loop stops at the first blank location, so i ends
		// as the number of pictures.
		for(i=0;i<imageList.size();i++)
		{
			PictureInfo info = imageList.get(i);
			ImageView imageView = getImageView(i);
			ImageView deleteIcon = getDeleteIcon(i);
			if(imageView != null)
			{
				if(MyUtils.isBlank(info.getLocation()))
				{
					break;
				}
				else
				{
					imageView.setVisibility(View.VISIBLE);
					deleteIcon.setVisibility(View.VISIBLE);
				}
			}
		}
		
		curPictureCnt	= i;
		TextView addCount = (TextView)getView().findViewById(R.id.addCount);
		// e.g. two pictures give 附加图片：2/3.
		addCount.setText("附加图片："+i+"/"+maxPicCnt);
		
		// The first empty slot stays visible, without a delete icon, as the place to add a
		// picture.
		if(i<imageList.size())
		{
			ImageView imageView = getImageView(i);
			ImageView deleteIcon = getDeleteIcon(i);
			if(imageView != null)
			{
				imageView.setVisibility(View.VISIBLE);
				deleteIcon.setVisibility(View.INVISIBLE);
			}
			i++;
		}
		
		// All slots after that one are hidden with their delete icons. With one picture: slot 0 is
		// shown with its delete icon, slot 1 is shown as the add slot, and slot 2 is hidden. With
		// three pictures i is 3 and both steps are skipped.
		if(i<imageList.size())
		{
			for( ;i<imageList.size();i++)
			{
				ImageView imageView = getImageView(i);
				ImageView deleteIcon = getDeleteIcon(i);
				if(imageView != null)
				{
					imageView.setVisibility(View.INVISIBLE);
					deleteIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Maps slot index 0 to 2 to its view; any other index gives null.
	 */
	private ImageView getImageView(int i)
	{
		ImageView imageView = null;
		switch(i)
		{
			case 0:
			{
				imageView = (ImageView)getView().findViewById(R.id.imageView1);
			}break;
			case 1:
			{
				imageView = (ImageView)getView().findViewById(R.id.imageView2);
			}break;
			case 2:
			{
				imageView = (ImageView)getView().findViewById(R.id.imageView3);
			}break;
		}
		return imageView;
	}
	
	private ImageView getDeleteIcon(int i)
	{
		ImageView imageView = null;
		switch(i)
		{
			case 0:
			{
				imageView = (ImageView)getView().findViewById(R.id.deleteIcon1);
			}break;
			case 1:
			{
				imageView = (ImageView)getView().findViewById(R.id.deleteIcon2);
			}break;
			case 2:
			{
				imageView = (ImageView)getView().findViewById(R.id.deleteIcon3);
			}break;
		}
		return imageView;
	}
	
	@Override
	public void onBackClick() {// 当用户点击本窗口的返回按钮时的操作
		
	}

	@Override
	public void refresh(int taskId,Object paramObj) {
		// Only GET_PHOTO results are handled. paramObj is read as a map with keys Type and Data; a
		// cast failure is caught and printed.
		if(taskId == ServiceTaskDefineBase.GET_PHOTO)
		{
			try
			{
				Map<String, Object> result = (Map<String, Object>)paramObj;
				int requestCode = (Integer) result.get("Type");
				Object objData 	= result.get("Data");
				if(objData == null){
					return ;
				}
				
				PictureInfo picInfo = new PictureInfo();
				if(requestCode == 5001){//相机拍照返回的文件路径
					// Data is a file path here, and the name is the part after the last slash,
					// e.g. /cache/x_temp.jpg gives x_temp.jpg.
					String finalFileName = ""+objData;
					if(MyUtils.isBlank(finalFileName)){
						return ;
					}
					picInfo.setName(""+finalFileName.substring(finalFileName.lastIndexOf("/")+1));
					picInfo.setLocation(finalFileName);
					
					updataPicture(curPictureIndex,picInfo);
				}else if(requestCode == 5002){//本地图片返回的Uri
					// Data is a Uri resolved to a file path. The location keeps that path, while
					// the name is freshly generated with a .jpg suffix.
					Uri photoUri = (Uri) objData;
					String finalFileName = ""+MyUtils.getRealPathByUri(getActivity(),photoUri);
					if(MyUtils.isBlank(finalFileName)){
						return ;
					}
					String desFileName = MyUtils.makeDesFileName(
							MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()),0,
							MyUtils.getSharedPreference(getActivity()).getString("UserCode",""));
					picInfo.setName(desFileName+".jpg");
					picInfo.setLocation(finalFileName);
					
					updataPicture(curPictureIndex,picInfo); 
				}
			}
			catch(Exception e)
			{
				MyExceptionHelper.printStackTrace(e);
			}
		}
	}
}
