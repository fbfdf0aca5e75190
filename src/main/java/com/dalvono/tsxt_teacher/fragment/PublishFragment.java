/*
 * Builds and submits a notice: the teacher enters a title and body, can attach pictures from the
 * camera or the gallery, and, for class-based categories, picks the receiving classes from a list
 * fetched from the service. The work is asynchronous. onResume and sendNotice queue ServiceTask
 * requests on TaskService, and the results come back through refresh, keyed by task ID. refresh
 * fills the class list, closes the page after a successful send, or puts a returned picture into
 * the slot stored in curPictureIndex. imageList keeps filled slots ahead of blank ones, and
 * updateImageViewStatus reads that order to set curPictureCnt and which slot views are visible.
 */
package com.dalvono.tsxt_teacher.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyImageUtils;
import com.zalmerio.framework.model.ItemInfo;
import com.zalmerio.framework.model.PictureInfo;
import com.zalmerio.framework.net.MyNetHelper;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.IFragment;
import com.zalmerio.framework.ui.fragment.MyFragmentBase;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyTimeHelper;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.Common_Define;
import com.ixvalia.common.adapter.ItemSelectAdapter;
import com.ixvalia.common.models.ClassInfo;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.TSXT_Define;
import com.dalvono.tsxt_teacher.service.ServiceTaskDefine;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PublishFragment extends MyFragmentBase implements View.OnClickListener, IFragment {
    private static final boolean DEBUG = MyLogger.DEBUG;

    //由上级页面传入的参数
    private String categoryID = "";
    /**
     * Read again from "CurModelParams" on each resume. When true, the receiver list is shown and
     * at least one class must be checked before sending.
     */
    private boolean isClass = false;

    /**
     * Filled by the CLASS_GET_LIST result in refresh, which appends with addAll. onResume only
     * requests the list while it is empty, so resuming does not add duplicates.
     */
    private List<ClassInfo> classList = null;
    private ItemSelectAdapter classListAdapter = null;

    /**
     * Holds one PictureInfo per slot, filled entries first and blank ones after. deletePicture
     * keeps this order by removing an entry and appending a blank one.
     */
    private List<PictureInfo> imageList = null;

    /**
     * Sets the number of slots. getImageView and getDeleteIcon only map indexes 0 to 2, so any
     * higher slot has no view.
     */
    private int maxPicCnt = 2;
    /**
     * The slot the user last tapped. The picture delivered later by GET_PHOTO is written into this
     * slot.
     */
    private int curPictureIndex = 0;
    /**
     * Count of leading filled slots, set by updateImageViewStatus. sendNotice attaches images only
     * when it is above zero.
     */
    private int curPictureCnt = 0;

    public PublishFragment() {
        imageList = new ArrayList<PictureInfo>();
        // imageList must exist before this call, which uses maxPicCnt's initial value of 2 to
        // create the blank slots.
        resetImageList();

        maxPicCnt = 2;

        classList = new ArrayList<ClassInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // onCloseClick uses TAG to remove this fragment from MyFragmentManager.
        TAG = ".PublishFragment";
        FRAG_ID = TSXT_Define.FRAGID_PUBLISH;

        View rootView = inflater.inflate(R.layout.notice_frament_send, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        MyLogger.d(DEBUG, TAG, "onResume");

        MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);

        //获取前一个页面传入的参数
        try {
            // The previous page stores these parameters as JSON in shared preferences. If they are
            // missing or invalid, the exception is logged, and categoryID and isClass keep their
            // earlier values ("" and false on first use).
            JSONObject curModelParam = new JSONObject(MyUtils.getSharedPreference(getActivity()).getString("CurModelParams", ""));

            categoryID = curModelParam.getString("CategoryID");
            isClass = curModelParam.getBoolean("IsClass");

            ((TextView)getView().findViewById(R.id.title)).setText(curModelParam.getString("CategoryName"));
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }

        // Runs on every resume, so the listeners are re-attached and a new adapter is bound to the
        // same classList.
        initUI(getView());

        // Asks for the class list only once per instance. The reply reaches refresh under
        // CLASS_GET_LIST.
        if (isClass && classList.size()==0) { //班级数据
            List<ServiceTask> taskList = new ArrayList<ServiceTask>();
            Map<String, Object> param = new HashMap<String, Object>();

            param.put("Flag", 2);

            taskList.add(new ServiceTask(ServiceTaskDefine.CLASS_GET_LIST, param));

            TaskService.AddToTaskQuene(false, taskList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initUI(View rootView) {
        rootView.findViewById(R.id.btn_cancel1).setOnClickListener(this);
        rootView.findViewById(R.id.btn_send).setOnClickListener(this);
        rootView.findViewById(R.id.btnCustomize).setOnClickListener(this);

        rootView.findViewById(R.id.imageView1).setOnClickListener(this);
        rootView.findViewById(R.id.imageView2).setOnClickListener(this);
        rootView.findViewById(R.id.imageView3).setOnClickListener(this);
        rootView.findViewById(R.id.deleteIcon1).setOnClickListener(this);
        rootView.findViewById(R.id.deleteIcon2).setOnClickListener(this);
        rootView.findViewById(R.id.deleteIcon3).setOnClickListener(this);

        rootView.findViewById(R.id.btn_cancel2).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        rootView.findViewById(R.id.panel_popup_mask).setOnClickListener(this);
        rootView.findViewById(R.id.btn_pop_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_camera).setOnClickListener(this);
        rootView.findViewById(R.id.btn_picture).setOnClickListener(this);

        EditText editTitle = (EditText) rootView.findViewById(R.id.noticeTitle);
        // On Enter, hides the keyboard and consumes the key, so the title field never receives an
        // Enter.
        editTitle.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isHandled = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) { //按下回车
                    MyUIHelper.hideKeyBoard(getActivity());
                    isHandled = true;
                }

                return isHandled;
            }
        });

        EditText editContent = (EditText) rootView.findViewById(R.id.noticeContent);
        editContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isHandled = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) { //按下回车
                    MyUIHelper.hideKeyBoard(getActivity());
                    isHandled = true;
                }

                return isHandled;
            }
        });

        // Before any picture is chosen, this shows only the first slot as the add button and sets
        // the counter to 0.
        this.updateImageViewStatus();

        //班级列表
        if (isClass) {
            ListView listView = (ListView) rootView.findViewById(R.id.subList);

            this.classListAdapter = new ItemSelectAdapter(getActivity(), classList, false);

            listView.setAdapter(this.classListAdapter);

            ((CheckBox)rootView.findViewById(R.id.btnSelectAll)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    // Select-all sets the check on every class and rebuilds the receiver names.
                    // Calling setChecked from refresh also triggers this listener when the box
                    // state changes.
                    for (int i=0; i<classList.size(); i++) {
                        classList.get(i).setCheck(isChecked);
                    }

                    if (classListAdapter!=null) classListAdapter.notifyDataSetChanged();

                    updateReceiver();
                }
            });
        } else {
            // Categories that are not class-based have no receivers, so the receiver row is
            // hidden.
            rootView.findViewById(R.id.column_receiver).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the form to its starting state: both text fields empty, all picture slots blank, and
     * every class checked.
     */
    private void resetSendView() {
        ((EditText)getView().findViewById(R.id.noticeTitle)).setText("");
        ((EditText)getView().findViewById(R.id.noticeContent)).setText("");

        resetImageList();

        for (int i=0; i<classList.size(); i++) {
            classList.get(i).setCheck(true);
        }

        updateImageViews();
    }

    /**
     * Joins the names of checked classes with commas. For example, with A, B and C where A and C
     * are checked, the text is "A,C". The isBlank check stops a leading comma.
     */
    private void updateReceiver() {
        String recvName = "";

        for (int i=0; i<classList.size(); i++) {
            ItemInfo info = classList.get(i);

            if (info.getCheck()) {
                if (!MyUtils.isBlank(recvName)) recvName += ",";
                recvName += info.getName();
            }
        }

        ((TextView)getView().findViewById(R.id.noticeReceiver)).setText(recvName);
    }

    /**
     * Same join as updateReceiver but over class IDs. The result is sent as ClassCode, and an
     * empty string means nothing is selected, which sendNotice rejects.
     */
    private String getReceiver() {
        String recvCode = "";

        for (int i=0; i<classList.size(); i++) {
            ItemInfo info = classList.get(i);

            if (info.getCheck()) {
                if (!MyUtils.isBlank(recvCode)) recvCode += ",";
                recvCode += info.getID();
            }
        }

        return recvCode;
    }

    /**
     * Replaces every slot with a blank PictureInfo, leaving exactly maxPicCnt entries.
     */
    private void resetImageList() {
        imageList.clear();

        for (int i=0; i<maxPicCnt; i++) {
            PictureInfo picInfo = new PictureInfo();

            imageList.add(picInfo);
        }
    }

    /**
     * If the image cannot be shown, the slot is removed, and its file is deleted only when it is a
     * captured file in the notice cache.
     */
    private void updataPicture(int index, PictureInfo picInfo) {
        // Copies the name and location into the existing slot entry instead of replacing it, so
        // the list keeps its length.
        imageList.get(index).setName(picInfo.getName());
        imageList.get(index).setLocation(picInfo.getLocation());

        ImageView imageView = getImageView(index);

        if (imageView!=null) {
            //显示图片
            if (MyImageViewHelper.showLocalImage(imageView, picInfo.getLocation(), true)!=null) {
                updateImageViewStatus();
            } else {
                //删除无效图片
                if (picInfo.getLocation().startsWith(Common_Define.USER_DATA_CACHE_NOTICE + "/")) {
                    MyFileHelper.deleteFile(picInfo.getLocation());
                }
                // deletePicture moves later slots one place left, so no gap is left where the
                // failed picture was.
                deletePicture(index);
            }
        }
    }

    /**
     * Removing and then appending a blank entry keeps the list length and the filled-first order.
     * For example, deleting slot 0 of [a, b] gives [b, blank]. All views are then redrawn.
     */
    private void deletePicture(int index) {
        imageList.remove(index);

        PictureInfo picInfo = new PictureInfo();

        imageList.add(picInfo);

        this.updateImageViews();
    }

    /**
     * Redraws every slot from imageList. Filled slots show their file, and blank ones show the
     * add-picture background. Visibility is handled afterwards by updateImageViewStatus.
     */
    private void updateImageViews() {
        for (int i=0; i<imageList.size(); i++) {
            PictureInfo info = imageList.get(i);

            ImageView imageView = getImageView(i);

            if (imageView!=null && !MyUtils.isBlank(info.getLocation())) {
                //显示图片
                MyImageViewHelper.showLocalImage(imageView, info.getLocation(), true);
            } else {
                //清除图片
                imageView.setBackgroundResource(R.drawable.addpicture);
            }
        }

        updateImageViewStatus();
    }

    /**
     * Counts the leading filled slots, shows them with their delete icons, and writes "i/max" to
     * the counter. The next slot is shown as an add button without a delete icon, and the rest are
     * hidden. For example, with 2 slots and one picture: i=1, the text reads 1/2, and slot 1 is
     * the add button. With both slots filled, i=2 and no add slot appears.
     */
    private void updateImageViewStatus() {
        int i = 0;

        for (i=0; i<imageList.size(); i++) {
            PictureInfo info = imageList.get(i);

            ImageView imageView = getImageView(i);
            ImageView deleteIcon = getDeleteIcon(i);

            if (imageView!=null) {
                if (!MyUtils.isBlank(info.getLocation())) {
                    imageView.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    // Stops at the first blank slot. This depends on filled slots always coming
                    // first.
                    break;
                }
            }
        }

        curPictureCnt = i;

        ((TextView)this.getView().findViewById(R.id.addCount)).setText("附加图片：" + i + "/" + maxPicCnt);

        //显示ADD标记
        if (i < imageList.size()) {
            ImageView imageView = getImageView(i);
            ImageView deleteIcon = getDeleteIcon(i);

            if (imageView!=null) {
                imageView.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.INVISIBLE);
            }

            // Moves past the add slot so the hiding loop starts after it.
            i++;
        }

        //隐藏剩余项目
        if (i < imageList.size()) {
            for (; i<imageList.size(); i++) {
                ImageView imageView = getImageView(i);
                ImageView deleteIcon = getDeleteIcon(i);

                if (imageView!=null) {
                    imageView.setVisibility(View.INVISIBLE);
                    deleteIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Maps a slot index to its view. Any other index returns null.
     */
    private ImageView getImageView(int index) {
        ImageView imageView = null;

        switch (index) {
        case 0:
            imageView = (ImageView)this.getView().findViewById(R.id.imageView1);
            break;
        case 1:
            imageView = (ImageView)this.getView().findViewById(R.id.imageView2);
            break;
        case 2:
            imageView = (ImageView)this.getView().findViewById(R.id.imageView3);
            break;
        }

        return imageView;
    }

    private ImageView getDeleteIcon(int index) {
        ImageView imageView = null;

        switch (index) {
        case 0:
            imageView = (ImageView)this.getView().findViewById(R.id.deleteIcon1);
            break;
        case 1:
            imageView = (ImageView)this.getView().findViewById(R.id.deleteIcon2);
            break;
        case 2:
            imageView = (ImageView)this.getView().findViewById(R.id.deleteIcon3);
            break;
        }

        return imageView;
    }

    /**
     * Checks happen in a set order: receivers first (class categories only), then the title. Only
     * then is the progress view shown and PUBLISH_SEND queued. The PUBLISH_SEND branch of refresh
     * hides the progress view again.
     */
    private void sendNotice() {
        MyUIHelper.hideKeyBoard(getActivity());

        //1.检查标题
        EditText titleView = (EditText)getView().findViewById(R.id.noticeTitle);
        // Prefixing "" turns the Editable into a String.
        String title = "" + titleView.getText();

        //2.接收班级
        String receiver = "";

        if (isClass) {
            receiver = getReceiver();

            if (MyUtils.isBlank(receiver)) {
                MyUIHelper.showShortToast(getActivity(), "请选择班级");
                return;
            }
        }

        if (MyUtils.isBlank(title)) {
            MyUIHelper.showShortToast(getActivity(), "请输入标题");
        } else {
            MyUIHelper.showProgressView(this.getActivity(), this.getString(R.string.msg_processing), this.getResources().getColor(android.R.color.black));

            //3.读取内容
            EditText contentView = (EditText)getView().findViewById(R.id.noticeContent);
            String content = "" + contentView.getText();

            //4.上传
            List<ServiceTask> taskList = new ArrayList<ServiceTask>();
            Map<String, Object> param = new HashMap<String, Object>();

            param.put("CategoryID", categoryID);
            param.put("ClassCode", receiver);
            param.put("NoticeTitle", title);
            param.put("NoticeContent", content);

            // Sends the whole list, trailing blank slots included. curPictureCnt only decides
            // whether the ImageList key is added.
            if (imageList!=null && curPictureCnt>0) {
                param.put("ImageList", imageList);
            }

            taskList.add(new ServiceTask(ServiceTaskDefine.PUBLISH_SEND, param));

            TaskService.AddToTaskQuene(false, taskList);
        }
    }

    @Override
    public void onBackClick() {
        // While the progress view is visible, which includes while a send is running, back does
        // nothing.
        if (!MyUIHelper.isProgressViewVisible(getActivity())) {
            MyUIHelper.hideKeyBoard(getActivity());
            MyUIHelper.hideProgressView(getActivity());

            // If the class-selection panel is open, back returns to the send panel. Otherwise the
            // user must confirm before the draft is discarded.
            if (this.getView().findViewById(R.id.panel_select_sub).getVisibility()==View.VISIBLE) {
                this.getView().findViewById(R.id.panel_select_sub).setVisibility(View.INVISIBLE);
                this.getView().findViewById(R.id.panel_send).setVisibility(View.VISIBLE);
            } else {
                MyUIHelper.showConfirmDialog(getActivity(), getString(R.string.app_name), "是否要退出当前编辑？\n退出后已编辑的内容会被清空。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCloseClick();
                    }
                });
            }
        }
    }

    /**
     * Reuses the registered NoticeFragment2 if there is one, or creates a new one. This fragment
     * is unregistered by TAG before the switch.
     */
    private void onCloseClick() {
        Fragment fragment00 = MyFragmentManager.getInstance().getFragmentByName(".NoticeFragment2");

        if (fragment00 == null) {
            fragment00 = new NoticeFragment2();
        }

        if (fragment00 != null){
            MyFragmentManager.getInstance().removeFragmentByName(TAG);
            MyFragmentManager.getInstance().changeFragment(getActivity(), fragment00, 0);
        }
    }

    @Override
    public void refresh(int taskId, Object args) {
        if (taskId == ServiceTaskDefine.CLASS_GET_LIST) {
            Map<String, Object> result = (Map<String, Object>)args;

            // A Result of 0 means success. Any other code is passed to showErrMsg.
            int res = (Integer) result.get("Result");

            if (res==0) {
                classList.addAll((List<ClassInfo>)result.get("List"));

                ((CheckBox)this.getView().findViewById(R.id.btnSelectAll)).setChecked(true);

                // Checks every class directly as well, because setChecked does not call the
                // listener when the box is already checked.
                for (int i=0; i<classList.size(); i++) {
                    classList.get(i).setCheck(true);
                }

                if (this.classListAdapter!=null) this.classListAdapter.notifyDataSetChanged();

                updateReceiver();
            } else {
                MyUIHelper.showErrMsg(this.getActivity(), res);
            }
        } else if (taskId == ServiceTaskDefine.PUBLISH_SEND) {
            MyUIHelper.hideProgressView(getActivity());

            Map<String, Object> result = (Map<String, Object>)args;

            // The server's ErrMsg is shown whether or not the send succeeded.
            MyUIHelper.showShortToast(this.getActivity(), "" + result.get("ErrMsg"));

            int res = (Integer) result.get("Result");

            // Only a successful send closes the page. After a failure the draft stays for another
            // try.
            if (res==0) {
                this.onCloseClick();
            }
        } else if (taskId == ServiceTaskDefine.GET_PHOTO) {
            try {
                Map<String, Object> result = (Map<String, Object>)args;

                // In the 5001 branch Data is treated as a file path, and in the 5002 branch as a
                // content Uri. Any failed cast or lookup is caught and logged below.
                int type = (Integer)result.get("Type");

                Object data = result.get("Data");

                if (data!=null) {
                    PictureInfo picInfo = new PictureInfo();

                    if (type == 5001) {
                        //从照相机返回
                        String srcFile = "" + data;

                        if (!MyUtils.isBlank(srcFile)) {
                            // The name is the last path segment. For example, ".../abc_temp.jpg"
                            // gives "abc_temp.jpg".
                            picInfo.setName("" + srcFile.substring(srcFile.lastIndexOf("/")+1));
                            picInfo.setLocation(srcFile);

                            this.updataPicture(this.curPictureIndex, picInfo);
                        }
                    } else if (type == 5002) {
                        //从本地图片选择
                        Uri uri = (Uri)data;
                        // The Uri is turned into a file path. The name is newly generated with a
                        // ".jpg" ending, while the location still points to the original gallery
                        // file.
                        String srcFile = "" + MyUtils.getRealPathByUri(getActivity(), uri);

                        if (!MyUtils.isBlank(srcFile)) {
                            String desFileName = MyUtils.makeDesFileName(MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()), 0, MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
                            picInfo.setName("" + desFileName + ".jpg");
                            picInfo.setLocation(srcFile);

                            this.updataPicture(this.curPictureIndex, picInfo);
                        }
                    }
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel1:
            case R.id.btn_cancel2:
                onBackClick();
                break;
            case R.id.btn_send:
                // Sends only when the network is available. Otherwise it shows error code 9
                // through showErrMsg.
                if (MyNetHelper.isNetworkAvailable(getActivity())) { //检查网络连接
                    this.sendNotice();
                } else {
                    MyUIHelper.showErrMsg(getActivity(), 9);
                }
                break;
            case R.id.btnCustomize:
                MyUIHelper.hideKeyBoard(getActivity());

                getView().findViewById(R.id.panel_send).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.panel_select_sub).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_ok:
                updateReceiver();

                getView().findViewById(R.id.panel_select_sub).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.panel_send).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_picture:
                this.getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
                // Hides the source popup and opens the gallery for JPEG images.
                MyImageUtils.openLocalImage(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                break;
            case R.id.btn_camera:
                this.getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
                String desFileName = MyUtils.makeDesFileName(MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()), 0, MyUtils.getSharedPreference(getActivity()).getString("UserCode", ""));
                // Camera output is written under the notice cache with a "_temp" suffix.
                // updataPicture checks this same prefix before deleting a file it cannot show.
                String filePath = Common_Define.USER_DATA_CACHE_NOTICE + "/" + desFileName + "_temp" + ".jpg";
                MyImageUtils.openCameraImage(getActivity(), filePath);
                break;
            case R.id.panel_popup_mask:
            case R.id.btn_pop_cancel:
                this.getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
                break;
            case R.id.imageView1:
                MyUIHelper.hideKeyBoard(getActivity());

                // Stores which slot the coming picture belongs to, then opens the popup to choose
                // a source.
                this.curPictureIndex = 0;
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
                break;
            case R.id.deleteIcon1:
                this.deletePicture(0);
                break;
            case R.id.imageView2:
                MyUIHelper.hideKeyBoard(getActivity());

                this.curPictureIndex = 1;
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
                break;
            case R.id.deleteIcon2:
                this.deletePicture(1);
                break;
            case R.id.imageView3:
                MyUIHelper.hideKeyBoard(getActivity());

                this.curPictureIndex = 2;
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
                break;
            case R.id.deleteIcon3:
                this.deletePicture(2);
                break;
            default:
                break;
        }
    }
}
