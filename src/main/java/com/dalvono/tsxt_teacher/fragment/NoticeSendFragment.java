/*
 * Drives a screen for composing a notice: choosing which classes receive it, attaching up to
 * maxPicCnt pictures, and then queuing a send task. onResume registers the fragment with
 * MyFragmentManager, wires the views and, while classList is empty, queues a class-list request.
 * Results for that request, for the send and for picked photos all come back through refresh,
 * keyed by task id. Picture slots live in imageList, whose length stays at maxPicCnt;
 * updateImageViewStatus counts the leading filled slots into curPictureCnt, which sendNotice
 * reads. curPictureIndex, set when a slot is tapped, tells refresh which slot a returned photo
 * fills, while class checks on classList become display names in updateReceiver and request IDs in
 * getReceiver.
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
import com.ixvalia.common.ui.FaXianFragment;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.TSXT_Define;
import com.dalvono.tsxt_teacher.service.ServiceTaskDefine;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeSendFragment extends MyFragmentBase implements View.OnClickListener, IFragment {
    /**
     * Mirrors MyLogger.DEBUG and gates the log calls in this class.
     */
    private static final boolean DEBUG = MyLogger.DEBUG;
    /**
     * Classes offered as receivers; the same objects back ItemSelectAdapter, so a check made in
     * the list is what getReceiver later reads. While it is empty, onResume requests it again.
     */
    private List<ClassInfo> classList = null;
    private ItemSelectAdapter classListAdapter = null;
    /**
     * One PictureInfo per attachment slot; the slot code treats an entry with a blank location as
     * a free slot.
     */
    private List<PictureInfo> imageList = null;
    /**
     * Sizes imageList, so only the first maxPicCnt of the three image views are used; with 2 and
     * one picture attached, the count text reads 附加图片：1/2.
     */
    private int maxPicCnt = 2;
    /**
     * Slot picked by the last tap on an image view; refresh stores a returned photo at this index.
     */
    private int curPictureIndex = 0;
    /**
     * Number of leading filled slots as last computed by updateImageViewStatus; sendNotice
     * attaches imageList only when this is above zero.
     */
    private int curPictureCnt = 0;

    /**
     * imageList must be created before resetImageList, which clears it and refills it with
     * maxPicCnt empty entries, using the field value already set to 2.
     */
    public NoticeSendFragment() {
        imageList = new ArrayList<PictureInfo>();
        resetImageList();
        maxPicCnt = 2;
        classList = new ArrayList<ClassInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // TAG and FRAG_ID are set here so they are ready when onResume logs and registers, and
        // when onCloseClick removes this fragment by TAG.
        super.TAG = ".NoticeSendFragment";
        FRAG_ID = TSXT_Define.FRAGID_NOTICE_SEND;
        View rootView = inflater.inflate(R.layout.notice_frament_send, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.d(DEBUG, TAG, "onResume");
        MyFragmentManager.getInstance().putToFragmentList(FRAG_ID, this);
        // Runs on every resume, re-attaching listeners and building a new adapter over the same
        // classList, so checks made earlier are kept.
        initUI(getView());
        // A failed load leaves the list empty, so the next resume asks again; a loaded list is
        // never re-requested.
        if (classList.size() == 0) {
            List<ServiceTask> taskList = new ArrayList<ServiceTask>();
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("Flag", 2);
            taskList.add(new ServiceTask(ServiceTaskDefine.CLASS_GET_LIST, param));
            // The reply arrives in refresh with taskId CLASS_GET_LIST.
            TaskService.AddToTaskQuene(false, taskList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called from onResume with getView(), so rootView and getView() are the same view here. Every
     * click listener set here is this fragment's onClick.
     */
    private void initUI(View rootView) {
        getView().findViewById(R.id.btn_cancel1).setOnClickListener(this);
        getView().findViewById(R.id.btn_send).setOnClickListener(this);
        getView().findViewById(R.id.btnCustomize).setOnClickListener(this);
        getView().findViewById(R.id.imageView1).setOnClickListener(this);
        getView().findViewById(R.id.imageView2).setOnClickListener(this);
        getView().findViewById(R.id.imageView3).setOnClickListener(this);
        getView().findViewById(R.id.deleteIcon1).setOnClickListener(this);
        getView().findViewById(R.id.deleteIcon2).setOnClickListener(this);
        getView().findViewById(R.id.deleteIcon3).setOnClickListener(this);
        getView().findViewById(R.id.btn_cancel2).setOnClickListener(this);
        getView().findViewById(R.id.btn_ok).setOnClickListener(this);
        rootView.findViewById(R.id.panel_popup_mask).setOnClickListener(this);
        getView().findViewById(R.id.btn_pop_cancel).setOnClickListener(this);
        getView().findViewById(R.id.btn_camera).setOnClickListener(this);
        getView().findViewById(R.id.btn_picture).setOnClickListener(this);
        EditText editTitle = (EditText) rootView.findViewById(R.id.noticeTitle);
        editTitle.setOnKeyListener(new EditText.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The enter key hides the keyboard
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    MyUIHelper.hideKeyBoard(getActivity());
                    return true;
                }
                return false;
            }
        });
        EditText editContent = (EditText) rootView.findViewById(R.id.noticeContent);
        editContent.setOnKeyListener(new EditText.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The enter key hides the keyboard
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    MyUIHelper.hideKeyBoard(getActivity());
                    return true;
                }
                return false;
            }
        });
        // Slot visibility and the picture count text are set before the class list is built, so
        // the first display already shows the add slot.
        updateImageViewStatus();
        // 列出按班级发送的班级列表
        ListView listView = (ListView) rootView.findViewById(R.id.subList);
        classListAdapter = new ItemSelectAdapter(getActivity(), classList, false);
        listView.setAdapter(classListAdapter);
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.btnSelectAll);
        // Select-all overwrites every class's check, then redraws the list and the receiver text.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 0; i < classList.size(); i++)
                    classList.get(i).setCheck(isChecked);
                if (classListAdapter != null)
                    classListAdapter.notifyDataSetChanged();
                updateReceiver();
            }
        });
    }

    /**
     * Clears both text fields, empties every picture slot and checks every class, then redraws the
     * slots through updateImageViews.
     */
    private void resetSendView() {
        ((EditText) getView().findViewById(R.id.noticeTitle)).setText("");
        ((EditText) getView().findViewById(R.id.noticeContent)).setText("");
        resetImageList();
        for (int i = 0; i < classList.size(); i++)
            classList.get(i).setCheck(true);
        updateImageViews();
    }

    /**
     * Joins the names of checked classes with commas and no spaces; with three classes and only
     * the first and third checked, the text is "A,C" for names A and C. With none checked, the
     * text is empty.
     */
    private void updateReceiver() {
        String recvName = "";
        for (int i = 0; i < classList.size(); i++) {
            ItemInfo info = classList.get(i);
            if (info.getCheck()) {
                if (!MyUtils.isBlank(recvName))
                    recvName += ",";
                recvName += info.getName();
            }
        }
        ((TextView) getView().findViewById(R.id.noticeReceiver)).setText(recvName);
    }

    /**
     * Same joining as updateReceiver but over IDs; the result is sent as ClassCode, and an empty
     * result makes sendNotice refuse to send.
     */
    private String getReceiver() {
        String recvCode = "";
        for (int i = 0; i < classList.size(); i++) {
            ItemInfo info = classList.get(i);
            if (info.getCheck()) {
                if (!MyUtils.isBlank(recvCode))
                    recvCode += ",";
                recvCode += info.getID();
            }
        }
        return recvCode;
    }

    /**
     * Keeps the list length equal to maxPicCnt by adding fresh entries rather than leaving the
     * list empty.
     */
    private void resetImageList() {
        imageList.clear();
        for (int i = 0; i < maxPicCnt; i++) {
            PictureInfo picInfo = new PictureInfo();
            imageList.add(picInfo);
        }
    }

    /**
     * Stores the picture in the slot the user tapped, which is either a filled slot (replace) or
     * the first empty one. If the image cannot be shown, a file at that location inside the notice
     * cache is deleted and the slot is cleared again.
     */
    private void updataPicture(int index, PictureInfo picInfo) {
        // Only the name and location of the existing entry are overwritten; the slot object itself
        // stays in place.
        imageList.get(index).setName(picInfo.getName());
        imageList.get(index).setLocation(picInfo.getLocation());
        ImageView imageView = getImageView(index);
        // For an index with no ImageView, the data is stored but nothing is redrawn.
        if(imageView!=null){
            // A null from showLocalImage is taken to mean the picture could not be shown.
            if(MyImageViewHelper.showLocalImage(imageView, picInfo.getLocation(), true)!=null){
                updateImageViewStatus();
            }else{
                // Only a file inside the notice cache folder, where the camera path in onClick
                // writes, is deleted; a file outside it is left on disk.
                if (picInfo.getLocation().startsWith(Common_Define.USER_DATA_CACHE_NOTICE + "/"))
                    MyFileHelper.deleteFile(picInfo.getLocation());
                deletePicture(index);
            }
        }
    }

    /**
     * Removing the entry and appending an empty one shifts later pictures down one slot. This
     * keeps filled slots in front and the length at maxPicCnt: with [a, b], deleting 0 gives [b,
     * empty].
     */
    private void deletePicture(int index) {
        imageList.remove(index);
        PictureInfo picInfo = new PictureInfo();
        imageList.add(picInfo);
        updateImageViews();
    }

    /**
     * Filled slots show their image and the others get the add-picture background; visibility and
     * the count are then recomputed.
     */
    private void updateImageViews() {
        for (int i = 0; i < imageList.size(); i++) {
            PictureInfo info = imageList.get(i);
            ImageView imageView = getImageView(i);
            if (imageView != null && !MyUtils.isBlank(info.getLocation())) {
                MyImageViewHelper.showLocalImage(imageView, info.getLocation(), true);
            } else {
                imageView.setBackgroundResource(R.drawable.addpicture);
            }
        }
        updateImageViewStatus();
    }

    /**
     * Walks slots from the front, showing each filled one with its delete icon, and stops at the
     * first blank location; with [a, empty], i ends at 1 and curPictureCnt becomes 1.
     */
    private void updateImageViewStatus() {
        // 计算当前图片数量
        int i = 0;
        for (i = 0; i < imageList.size(); i++) {
            PictureInfo info = imageList.get(i);
            ImageView imageView = getImageView(i);
            ImageView deleteIcon = getDeleteIcon(i);
            if (imageView != null) {
                if (!MyUtils.isBlank(info.getLocation())) {
                    imageView.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    break;
                }
            }
        }
        curPictureCnt = i;
        // 设置附加图片的数量文本
        String addCountText = "附加图片：" + i + "/" + maxPicCnt;
        ((TextView) getView().findViewById(R.id.addCount)).setText(addCountText);

        // The first empty slot stays visible without a delete icon as the place to add the next
        // picture. When all slots are filled, i equals the list size and this block and the next
        // are skipped.
        if (i < imageList.size()) {
            ImageView imageView = getImageView(i);
            ImageView deleteIcon = getDeleteIcon(i);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.INVISIBLE);
            }
            // Moves past the add slot so the loop below hides only the slots after it.
            i++;
        }

        if (i < imageList.size()) {
            for (; i < imageList.size(); i++) {
                ImageView imageView = getImageView(i);
                ImageView deleteIcon = getDeleteIcon(i);
                if (imageView != null) {
                    imageView.setVisibility(View.INVISIBLE);
                    deleteIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Maps slot index 0 to 2 to its image view; any other index gives null, which callers check
     * before use.
     */
    private ImageView getImageView(int index) {
        ImageView imageView = null;
        switch (index) {
            case 0:
                imageView = (ImageView) getView().findViewById(R.id.imageView1);
                break;
            case 1:
                imageView = (ImageView) getView().findViewById(R.id.imageView2);
                break;
            case 2:
                imageView = (ImageView) getView().findViewById(R.id.imageView3);
                break;
        }
        return imageView;
    }

    /**
     * Same mapping for delete icons; callers use it only after the matching image view was found
     * non-null.
     */
    private ImageView getDeleteIcon(int index) {
        ImageView imageView = null;
        switch (index) {
            case 0:
                imageView = (ImageView) getView().findViewById(R.id.deleteIcon1);
                break;
            case 1:
                imageView = (ImageView) getView().findViewById(R.id.deleteIcon2);
                break;
            case 2:
                imageView = (ImageView) getView().findViewById(R.id.deleteIcon3);
                break;
        }
        return imageView;
    }

    /**
     * Receivers are checked before the title, so with neither set only the class prompt appears.
     * The progress view shown on success stays up until refresh gets the NOTICE_SEND reply.
     */
    private void sendNotice() {
        MyUIHelper.hideKeyBoard(getActivity());
        EditText contentView = (EditText) getView().findViewById(R.id.noticeTitle);
        String title = "" + contentView.getText();
        String receiver = getReceiver();
        if (MyUtils.isBlank(receiver)) {
            MyUIHelper.showShortToast(getActivity(), "请选择班级");
        } else if (MyUtils.isBlank(title)) {
            MyUIHelper.showShortToast(getActivity(), "请输入标题");
        } else {
            MyUIHelper.showProgressView(getActivity(), getString(R.string.msg_processing), getResources().getColor(android.R.color.black));
            contentView = (EditText) getView().findViewById(R.id.noticeContent);
            String content = "" + contentView.getText();
            List<ServiceTask> taskList = new ArrayList<ServiceTask>();
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("ClassCode", receiver);
            param.put("IsParentNotice", 1);
            param.put("NoticeTitle", title);
            param.put("NoticeContent", content);
            // Pictures are attached only when at least one leading slot is filled; the whole list
            // is then passed, including trailing empty entries.
            if (imageList != null && curPictureCnt > 0)
                param.put("ImageList", imageList);
            taskList.add(new ServiceTask(ServiceTaskDefine.NOTICE_SEND, param));
            TaskService.AddToTaskQuene(false, taskList);
        }
    }

    @Override
    public void onBackClick() {
        // Back is ignored while the progress view is up, so a pending send keeps the screen open.
        // From the class panel it returns to the edit panel; otherwise a confirm dialog appears,
        // and confirming closes through onCloseClick.
        if (!MyUIHelper.isProgressViewVisible(getActivity())) {
            MyUIHelper.hideKeyBoard(getActivity());
            MyUIHelper.hideProgressView(getActivity());
            if (getView().findViewById(R.id.panel_select_sub).getVisibility() == View.VISIBLE) {
                getView().findViewById(R.id.panel_select_sub).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.panel_send).setVisibility(View.VISIBLE);
            } else {
                MyUIHelper.showConfirmDialog(getActivity(),
                        getString(R.string.app_name),
                        "是否要退出当前编辑？\n退出后已编辑的内容会被清空。",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onCloseClick();
                            }
                        });
            }
        }
    }

    /**
     * Reuses a registered ".FaXianFragment" or creates one, drops this fragment's entry by TAG,
     * and switches to it.
     */
    private void onCloseClick() {
        Fragment newFragment = MyFragmentManager.getInstance().getFragmentByName(".FaXianFragment");
        if (newFragment == null) {
            // 生成发现Fragment
            newFragment = new FaXianFragment();
        }
        if (null != newFragment) {
            MyFragmentManager.getInstance().removeFragmentByName(TAG);
            MyFragmentManager.getInstance().changeFragment(getActivity(), newFragment, 0);
        }
    }

    /**
     * Dispatches on taskId; args is cast to a map of results without type checks.
     */
    @Override
    public void refresh(int taskId, Object args) {
        if (taskId == ServiceTaskDefine.CLASS_GET_LIST) {
            Map<String, Object> result = (Map<String, Object>) args;
            // Result 0 counts as success; any other value is passed to showErrMsg.
            int res = (Integer) result.get("Result");
            if (res == 0) {
                // Entries are appended, not replaced; onResume requests the list only while it is
                // empty.
                classList.addAll((List<ClassInfo>) result.get("List"));
                ((CheckBox) getView().findViewById(R.id.btnSelectAll)).setChecked(true);
                for (int i = 0; i < classList.size(); i++)
                    classList.get(i).setCheck(true);
                if (classListAdapter != null)
                    classListAdapter.notifyDataSetChanged();
                updateReceiver();
            } else {
                MyUIHelper.showErrMsg(getActivity(), res);
            }
        } else if (taskId == ServiceTaskDefine.NOTICE_SEND) {
            // The progress view is hidden and the returned ErrMsg shown for every send reply, but
            // the screen closes only on success, so edits survive a failure.
            MyUIHelper.hideProgressView(getActivity());
            Map<String, Object> result = (Map<String, Object>) args;
            MyUIHelper.showShortToast(getActivity(), "" + result.get("ErrMsg"));
            int res = (Integer) result.get("Result");
            if (res == 0) {
                onCloseClick();
            }
        } else if (taskId == ServiceTaskDefine.GET_PHOTO) {
            // Any exception from the casts or path handling is only printed, leaving the slot
            // unchanged.
            try {
                Map<String, Object> result = (Map<String, Object>) args;
                int type = (Integer) result.get("Type");
                Object data = result.get("Data");
                if (data != null) {
                    PictureInfo picInfo = new PictureInfo();
                    // For type 5001 the data is a file path, and the name is the text after the
                    // last "/"; "/a/b/p.jpg" gives the name "p.jpg".
                    if (type == 5001) {
                        String srcFile = "" + data;
                        if (!MyUtils.isBlank(srcFile)) {
                            picInfo.setName("" + srcFile.substring(srcFile.lastIndexOf("/") + 1));
                            picInfo.setLocation(srcFile);
                            updataPicture(curPictureIndex, picInfo);
                        }
                    } else if (type == 5002) {
                        Uri uri = (Uri) data;
                        String srcFile = ""+MyUtils.getRealPathByUri(getActivity(), uri);
                        if (!MyUtils.isBlank(srcFile)) {
                            String desFileName = MyUtils.makeDesFileName(
                                    MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()),
                                    0, MyUtils.getSharedPreference(getActivity())
                                            .getString("UserCode", ""));
                            picInfo.setName(desFileName + ".jpg");
                            picInfo.setLocation(srcFile);
                            updataPicture(curPictureIndex, picInfo);
                        }
                    }
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
        }
    }

    /**
     * Tapping a slot records its index and shows the picker mask, and choosing camera or gallery
     * hides it and starts the capture. The chosen photo later returns through refresh as
     * GET_PHOTO.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1:// 小图码1
                MyUIHelper.hideKeyBoard(getActivity());
                curPictureIndex = 0;
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
                break;
            case R.id.deleteIcon1:// 删除图标1
                deletePicture(0);
                break;
            case R.id.imageView2:// 小图码2
                MyUIHelper.hideKeyBoard(getActivity());
                curPictureIndex = 1;
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
                break;
            case R.id.deleteIcon2:// 删除图标2
                deletePicture(1);
                break;
            case R.id.imageView3:// 小图码3
                MyUIHelper.hideKeyBoard(getActivity());
                curPictureIndex = 2;
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.VISIBLE);
                break;
            case R.id.deleteIcon3:// 删除图标3
                deletePicture(2);
                break;
            case R.id.panel_popup_mask:
            case R.id.btn_pop_cancel:
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_camera:
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
                String desFileName = MyUtils.makeDesFileName(
                        MyTimeHelper.formatTimeStr(MyTimeHelper.getCurTime()),
                        0, MyUtils.getSharedPreference(getActivity())
                                .getString("UserCode", ""));
                // The camera writes into the notice cache folder, which is why updataPicture
                // deletes files from there when they cannot be shown.
                String filePath = Common_Define.USER_DATA_CACHE_NOTICE + "/" + desFileName + "_temp.jpg";
                MyImageUtils.openCameraImage(getActivity(), filePath);
                break;
            case R.id.btn_picture:
                getView().findViewById(R.id.panel_popup_mask).setVisibility(View.INVISIBLE);
                MyImageUtils.openLocalImage(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                break;
            // Leaving the class panel refreshes the receiver text from the checks made in the
            // list.
            case R.id.btn_ok:
                updateReceiver();
                getView().findViewById(R.id.panel_select_sub).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.panel_send).setVisibility(View.VISIBLE);
                break;
            // The notice is sent only when a network is available; otherwise showErrMsg gets code
            // 9.
            case R.id.btn_send:
                // 发送公告
                if (MyNetHelper.isNetworkAvailable(getActivity()))
                    sendNotice();
                else
                    MyUIHelper.showErrMsg(getActivity(), 9);
                break;
            // Both cancel buttons behave exactly like the back key.
            case R.id.btn_cancel1:
            case R.id.btn_cancel2:
                onBackClick();
                break;
            // The keyboard is hidden before the class panel replaces the edit panel.
            case R.id.btnCustomize:
                MyUIHelper.hideKeyBoard(getActivity());
                getView().findViewById(R.id.panel_send).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.panel_select_sub).setVisibility(View.VISIBLE);
                break;
        }
    }
}
