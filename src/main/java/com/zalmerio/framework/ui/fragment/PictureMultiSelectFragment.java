/*
 * Manages a small row of attachable pictures, where each slot is a PictureInfo in imageList paired
 * with an image view and a delete icon. Clicking a slot stores its index and opens a popup to take
 * a photo or pick one from the gallery. The result arrives later through refresh with GET_PHOTO,
 * and updataPicture writes it into the stored slot. A delete removes that slot and appends an
 * empty one, so the list length stays the same and later pictures move forward. After each change,
 * updateImageViewStatus works out view visibility and the count label again.
 */
package com.zalmerio.framework.ui.fragment;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyImageUtils;
import com.zalmerio.framework.model.PictureInfo;
import com.zalmerio.framework.service.ServiceTaskDefineBase;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PictureMultiSelectFragment extends MyFragmentBase implements IFragment
{
    /** 是否需要调试 */
    private static final boolean DEBUG = MyLogger.DEBUG;

    /**
     * Holds maxPicCnt entries once resetImageList has run; filled slots are expected to come
     * first, because updateImageViewStatus stops counting at the first empty one.
     */
    protected List<PictureInfo> imageList = new ArrayList<PictureInfo>();
    /**
     * Only indexes 0 to 2 have views, so any slot past the third stays in the list but is never
     * shown.
     */
    protected int maxPicCnt = 3;
    /**
     * Slot chosen by the last image click; refresh writes the next photo result there.
     */
    protected int curPictureIndex = 0;
    protected int curPictureCnt = 0;
    protected String cacheImgDir = "";

    /**
     * 设置参数
     *
     * @param _maxPicCnt 最大图片数
     * @param _cacheImgDir 缓存图片路径
     */
    protected void setParam(int _maxPicCnt, String _cacheImgDir)
    {
        // Does not resize imageList; resetImageList has to run afterwards for a new count to take
        // effect.
        maxPicCnt = _maxPicCnt;
        cacheImgDir = _cacheImgDir;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MyLogger.d(DEBUG, TAG, "onResume");
        // Listeners are attached again on every resume, and getView must already return the root
        // view here.
        View rootView = getView();

        rootView.findViewById(R.id.imageView1).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.imageView2).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.imageView3).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.deleteIcon1).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.deleteIcon2).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.deleteIcon3).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.panel_popup_mask).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.btn_pop_cancel).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.btn_camera).setOnClickListener(mOnClickListener);
        rootView.findViewById(R.id.btn_picture).setOnClickListener(mOnClickListener);

        updateImageViewStatus();
    }

    protected void resetImageList()
    {
        // Replaces any current pictures with maxPicCnt empty PictureInfo objects; the views are
        // not refreshed.
        imageList.clear();
        for (int i = 0; i < maxPicCnt; i++)
        {
            PictureInfo picInfo = new PictureInfo();
            imageList.add(picInfo);
        }
    }

    protected void updataPicture(int index, PictureInfo picInfo)
    {
        // The slot's existing PictureInfo is updated in place. If the image cannot be shown, a
        // file under cacheImgDir (such as the camera's _temp.jpg) is deleted and the slot is
        // removed; files elsewhere, such as gallery originals, are kept.
        imageList.get(index).setName(picInfo.getName());
        imageList.get(index).setLocation(picInfo.getLocation());
        ImageView imageView = getImageView(index);

        if(imageView != null)
        {
            // A null result from showLocalImage counts as a display failure.
            if(MyImageViewHelper.showLocalImage(imageView, picInfo.getLocation(), true) != null)
            {
                updateImageViewStatus();
            }
            else
            {
                //删除无法显示的缓存图片文件
                if(!MyUtils.isBlank(cacheImgDir) && picInfo.getLocation().startsWith(cacheImgDir + "/"))
                {
                    MyFileHelper.deleteFile(picInfo.getLocation());
                }
                //移除该图片项
                deletePicture(index);
            }
        }
    }

    protected void deletePicture(int index)
    {
        // Example with slots [A, B, C]: deleting index 1 gives [A, C] and then [A, C, empty], so C
        // moves forward and the size stays at maxPicCnt.
        imageList.remove(index);

        PictureInfo picInfo = new PictureInfo();
        imageList.add(picInfo);

        updateImageViews();
    }

    protected void updateImageViews()
    {
        for(int i = 0; i < imageList.size(); i++)
        {
            PictureInfo info = imageList.get(i);
            ImageView imageView = getImageView(i);

            // Filled slots reload their image; empty ones get the add-picture background.
            if(imageView != null && !MyUtils.isBlank(info.getLocation()))
            {
                MyImageViewHelper.showLocalImage(imageView, info.getLocation(), true);
            }
            else if(imageView != null)
            {
                imageView.setBackgroundResource(R.drawable.addpicture);
            }
        }

        updateImageViewStatus();
    }

    /**
     * Example with maxPicCnt 3 and slots [A, empty, empty]: the first loop stops at index 1, so
     * the label reads 1/3; slot 0 shows with its delete icon, slot 1 shows as the add button
     * without one, and slot 2 is hidden. With all three filled, the label reads 3/3 and no add
     * slot appears.
     */
    private void updateImageViewStatus()
    {
        int i;
        for(i = 0; i < imageList.size(); i++)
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

        // curPictureCnt counts only the leading run of filled slots.
        curPictureCnt = i;
        //刷新图片个数显示
        ((TextView)getView().findViewById(R.id.addCount)).setText("附加图片：" + i + "/" + maxPicCnt);

        if(i < imageList.size())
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

        if(i < imageList.size())
        {
            for(; i < imageList.size(); i++)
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
     * Indexes other than 0, 1 and 2 return null; callers check the image view for null before
     * using either view.
     */
    private ImageView getImageView(int index)
    {
        ImageView imageView = null;
        switch(index)
        {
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

    private ImageView getDeleteIcon(int index)
    {
        ImageView imageView = null;
        switch(index)
        {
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

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();

            // Each image click stores the target slot before the popup opens, so the later photo
            // result lands in that slot.
            if (id == R.id.imageView1)				//拍照/相册选照片
            {
                MyUIHelper.hideKeyBoard(getActivity());

                curPictureIndex = 0;
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
            }
            else if (id == R.id.imageView2)			//拍照/相册选照片
            {
                MyUIHelper.hideKeyBoard(getActivity());

                curPictureIndex = 1;
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
            }
            else if (id == R.id.imageView3)		 	//拍照/相册选照片
            {
                MyUIHelper.hideKeyBoard(getActivity());

                curPictureIndex = 2;
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
            }
            else if (id == R.id.deleteIcon1)
            {
                deletePicture(0);
            }
            else if (id == R.id.deleteIcon2)
            {
                deletePicture(1);
            }
            else if (id == R.id.deleteIcon3)
            {
                deletePicture(2);
            }
            else if (id == R.id.btn_pop_cancel || id == R.id.panel_popup_mask)	//隐藏面板
            {
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
            }
            else if (id == R.id.btn_camera)     									//拍照
            {
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
                // The camera writes to cacheImgDir/<generated name>_temp.jpg; since that path is
                // under cacheImgDir, updataPicture deletes the file if it cannot be shown.
                String desFileName = MyUtils.makeDesFileName(
                        MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()), 0,
                        MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
                String filePath = cacheImgDir + "/" + desFileName + "_temp.jpg";
                MyImageUtils.openCameraImage(getActivity(), filePath);
            }
            else if (id == R.id.btn_picture) 										//相册选照片
            {
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
                // The gallery pick is limited to image/jpeg; the chosen Uri comes back through
                // refresh.
                MyImageUtils.openLocalImage(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(int taskId, Object args)
    {
        if (taskId == ServiceTaskDefineBase.GET_PHOTO)			//图片选择结果
        {
            try
            {
                // Expects a Map holding an Integer "Type" and a "Data" value; any other shape
                // throws inside the try and is only logged.
                Map<String, Object> result = (Map<String, Object>) args;
                int type = (Integer) result.get("Type");
                Object data = result.get("Data");
                if(data != null)
                {
                    PictureInfo picInfo = new PictureInfo();

                    if(type == 5001)			//拍照
                    {
                        // A camera result carries the file path as text; the name is the part
                        // after the last slash, so dir/x_temp.jpg gives x_temp.jpg.
                        String srcFile = "" + data;
                        if(!MyUtils.isBlank(srcFile))
                        {
                            picInfo.setName(srcFile.substring(srcFile.lastIndexOf("/") + 1) + "");
                            picInfo.setLocation(srcFile);
                            updataPicture(curPictureIndex, picInfo);
                        }
                    }
                    else if (type == 5002)		//相册选照片
                    {
                        // A gallery result carries a Uri resolved to a file path; the picture
                        // keeps that original location but gets a newly generated name ending in
                        // .jpg.
                        Uri uri = (Uri)data;
                        String srcFile = "" + MyUtils.getRealPathByUri(getActivity(), uri);
                        if(!MyUtils.isBlank(srcFile))
                        {
                            String desFileName = MyUtils.makeDesFileName(
                                    MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()), 0,
                                    MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
                            picInfo.setName(desFileName + ".jpg");
                            picInfo.setLocation(srcFile);
                            updataPicture(curPictureIndex, picInfo);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                MyExceptionHelper.printStackTrace(e);
            }
        }
    }

    @Override
    public void onBackClick()
    {
    }
}
