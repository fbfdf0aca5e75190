/*
 * Supplies the class-album actions its base class calls, turning each into a ServiceTask with a
 * parameter map and queuing it on TaskService. The actions cover loading pages of items, posting
 * text or media, liking, editing, deleting, saving files to the device and handling requests.
 * State such as curClassCode, list, requestList, addFileList, fileType, mediaPlayer and adapter is
 * kept by the base class and only read here. Media pickers open MediaSelecterActivity with a
 * request code per media type, audio plays through MEDIA_STOP and MEDIA_PLAY tasks, and video
 * opens VideoActivity. Back closes open panels one at a time before leaving for MainFragment.
 */
package com.ixvalia.common.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.model.ResFileInfo;
import com.zalmerio.framework.service.ServiceTask;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.fragment.MyFragmentManager;
import com.zalmerio.framework.utils.MyUtils;
import com.ixvalia.common.models.XiangCeResInfo;
import com.ixvalia.common.service.CommonServiceTaskDefine;
import com.ixvalia.common.ui.base.XiangCeFragmentBase_Class;
import com.dalvono.tsxt_teacher.R;
import com.dalvono.tsxt_teacher.activity.MediaSelecterActivity;
import com.dalvono.tsxt_teacher.activity.VideoActivity;
import com.dalvono.tsxt_teacher.fragment.MainFragment;
import com.dalvono.tsxt_teacher.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <br>
 * 类描述: 班级相册<br>
 * 
 */
public class XiangCeFragment_Class extends XiangCeFragmentBase_Class {
    /**
     * {@inheritDoc}
     */
    @Override
    public void getListData(String lastAlbumItemID, String lastAlbumItemTime) {
        // Paging sends the ID and time of the last item already shown, scoped to curClassCode.
        // That field is put into the map as it stands, so it needs to be set before this runs.
        try {
            List<ServiceTask> taskList1 = new ArrayList<ServiceTask>();
            Map<String, Object> param1 = new HashMap<String, Object>();
            param1.put("ClassCode", curClassCode);
            param1.put("LastAlbumItemID", lastAlbumItemID);
            param1.put("LastAlbumItemTime", lastAlbumItemTime);
            taskList1.add(new ServiceTask(CommonServiceTaskDefine.XIANGCE_CLASS_GET_LIST, param1));
            TaskService.AddToTaskQuene(false, taskList1);
        }
        catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAddClick() {
        // Prefixing "" turns the CharSequence from getText into a String.
        String contentStr = "" + ((TextView) getView().findViewById(R.id.inputEt)).getText();
        // A blank description stops the post before any task is queued, whatever files are
        // attached.
        if (MyUtils.isBlank(contentStr)) {
            MyUIHelper.showShortToast(getActivity(), "请填写简单描述哦~~");
        }
        else {
            MyUIHelper.hideKeyBoard(getActivity());
            try {
                List<ServiceTask> taskList2 = new ArrayList<ServiceTask>();
                Map<String, Object> param2 = new HashMap<String, Object>();
                param2.put("ClassCode", curClassCode);
                param2.put("Content", contentStr);
                // With no attached files the post goes out as text only, whatever fileType holds.
                if (addFileList.size() == 0) {
                    taskList2.add(new ServiceTask(CommonServiceTaskDefine.XIANGCE_CLASS_ADD_TEXT, param2));
                    TaskService.AddToTaskQuene(false, taskList2);
                    MyUIHelper.showProgressView(getActivity(), "提交中...", getResources().getColor(android.R.color.black));
                }
                else {
                    // All attached files go under FileList in one task; fileType picks which of
                    // the three add tasks carries them.
                    param2.put("FileList", addFileList);
                    // 按文件类型（4:图片 2:音频 1:视频）选择任务
                    if (fileType == 4) {
                        taskList2.add(new ServiceTask(CommonServiceTaskDefine.XIANGCE_CLASS_ADD_PHOTO, param2));
                    }
                    else if (fileType == 2) {
                        taskList2.add(new ServiceTask(CommonServiceTaskDefine.XIANGCE_CLASS_ADD_AUDIO, param2));
                    }
                    else if (fileType == 1) {
                        taskList2.add(new ServiceTask(CommonServiceTaskDefine.XIANGCE_CLASS_ADD_VIDEO, param2));
                    }
                    // If fileType is none of 4, 2 or 1, no task is added. Nothing is queued and no
                    // progress view appears, though the keyboard has already been hidden.
                    if (taskList2.size() > 0) {
                        TaskService.AddToTaskQuene(false, taskList2);
                        MyUIHelper.showProgressView(getActivity(), "提交中...", getResources().getColor(android.R.color.black));
                    }
                }
            }
            catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClick_btnDelete(int position) {
        try {
            // list.get throws for a position out of range. The catch logs it and no delete task is
            // queued.
            XiangCeResInfo info = list.get(position);
            List<ServiceTask> taskList2 = new ArrayList<ServiceTask>();
            Map<String, Object> param2 = new HashMap<String, Object>();
            param2.put("ClassCode", curClassCode);
            param2.put("ItemID", info.getID());
            param2.put("position", position);
            taskList2.add(new ServiceTask(CommonServiceTaskDefine.XIANGCE_CLASS_DELETE, param2));
            TaskService.AddToTaskQuene(false, taskList2);
        }
        catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClick_btnGood(int position) {
        try {
            XiangCeResInfo info = list.get(position);
            List<ServiceTask> taskList2 = new ArrayList<ServiceTask>();
            Map<String, Object> param2 = new HashMap<String, Object>();
            param2.put("ClassCode", curClassCode);
            param2.put("ItemID", info.getID());
            // GoodCount is the item's count as currently held in the list, read when the button is
            // pressed.
            param2.put("GoodCount", list.get(position).getGoodCount());
            param2.put("position", position);
            taskList2.add(new ServiceTask(CommonServiceTaskDefine.XIANGCE_CLASS_ADD_GOOD, param2));
            TaskService.AddToTaskQuene(false, taskList2);
        }
        catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClick_btnRequestPhoto() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClick_btnChildAlbum() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void startSelectPicture() {
        // The picker's limit is whatever remains of MAX_FILE_COUNT after the files already
        // attached. For example, with a cap of 9 and 3 attached, up to 6 more can be picked. The
        // audio and video pickers use the same subtraction.
        Intent intent = new Intent(getActivity().getApplicationContext(), MediaSelecterActivity.class);
        if (intent != null) {
            // 最大选择数
            intent.putExtra("MaxSelectCount", MAX_FILE_COUNT - addFileList.size());
            // 媒体类型
            intent.putExtra("FileType", 4);
            // 查询条件
            intent.putExtra("Selection", "mime_type=?");
            // Only image/jpeg rows match the mime_type=? selection, in step with the .jpg|.jpeg
            // extensions below.
            intent.putExtra("SelectionArgs", new String[] { "image/jpeg" });
            // 文件格式
            intent.putExtra("FileExts", ".jpg|.jpeg");
            // Each picker uses its own request code (6001 photo, 6002 audio, 6003 video), so the
            // three results can be told apart when they return.
            MyUIHelper.startActivitySafelyForResult(getActivity(), intent, 6001);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void startSelectAudio() {
        Intent intent = new Intent(getActivity().getApplicationContext(), MediaSelecterActivity.class);
        if (intent != null) {
            // 最大选择数
            intent.putExtra("MaxSelectCount", MAX_FILE_COUNT - addFileList.size());
            // 媒体类型
            intent.putExtra("FileType", 2);
            // 查询条件
            intent.putExtra("Selection", "");
            intent.putExtra("SelectionArgs", new String[] { "audio/x-mpeg" });
            // 文件格式
            intent.putExtra("FileExts", ".mp3");
            MyUIHelper.startActivitySafelyForResult(getActivity(), intent, 6002);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void startSelectVideo() {
        Intent intent = new Intent(getActivity().getApplicationContext(), MediaSelecterActivity.class);
        if (intent != null) {
            // 最大选择数
            intent.putExtra("MaxSelectCount", MAX_FILE_COUNT - addFileList.size());
            // 媒体类型
            intent.putExtra("FileType", 1);
            // 查询条件
            intent.putExtra("Selection", "mime_type=?");
            // Video is limited to video/mp4 rows, in step with the .mp4 extension.
            intent.putExtra("SelectionArgs", new String[] { "video/mp4" });
            // 文件格式
            intent.putExtra("FileExts", ".mp4");
            MyUIHelper.startActivitySafelyForResult(getActivity(), intent, 6003);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackClick() {
        // Each Back press closes one layer, checked in this order: request list, resource viewer,
        // edit panel, add panel. Only when none of them is visible does it leave the screen.
        if (getView().findViewById(R.id.field_request_list).getVisibility() == View.VISIBLE) {
            // The request list is hidden with INVISIBLE, not GONE, and the main list is shown
            // again in its place.
            getView().findViewById(R.id.field_request_list).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.field_list).setVisibility(View.VISIBLE);
        }
        else if (getView().findViewById(com.zalmerio.chat.oraychat.R.id.panel_res_viewer).getVisibility() == View.VISIBLE) {
            // This runs only when panel_res_viewer is visible. Its ID comes from a separate
            // module's R class, so that view must be part of this fragment's layout for the lookup
            // above not to fail.
            hidePageViewer();
        }
        else if (getView().findViewById(R.id.field_edit).getVisibility() == View.VISIBLE) {
            hideFieldEdit();
        }
        else if (getView().findViewById(R.id.field_add).getVisibility() == View.VISIBLE) {
            hideFieldAdd();
        }
        else {
            // The adapter exists only once the class list has come; Back may come first.
            if (adapter != null) adapter.clearCache();
            // As on the settings screen, this fragment is removed first, and then MainFragment is
            // reused or rebuilt.
            MyFragmentManager.getInstance().removeFragmentByName(TAG);
            Fragment frag = MyFragmentManager.getInstance().getFragmentByName(".MainFragment");
            if (frag == null) {
                frag = new MainFragment();
            }
            MyFragmentManager.getInstance().changeFragment(getActivity(), frag, 2);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void playAudio(ResFileInfo info) {

        // A stop task is queued ahead of play in the same list only while mediaPlayer is set. With
        // a null player, only the play task is sent.
        List<ServiceTask> taskList = new ArrayList<ServiceTask>();
        // 先停止正在播放的音频
        if (mediaPlayer != null) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("FileType", 2);
            param.put("MediaPlayer", mediaPlayer);
            taskList.add(new ServiceTask(CommonServiceTaskDefine.MEDIA_STOP, param));
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("FileType", 2);
        // Url and Location give the remote file and its cache path. The four listeners are this
        // fragment's own fields for buffering, error, info and completion events.
        param.put("Url", info.getFileUrl());
        param.put("Location", info.getCacheFile());
        param.put("BufferingUpdateListener", mAudioBufferingUpdateListener);
        param.put("ErrorListener", mAudioErrorListener);
        param.put("InfoListener", mAudioInfoListener);
        param.put("CompleteListener", mAudioCompletionListener);
        taskList.add(new ServiceTask(CommonServiceTaskDefine.MEDIA_PLAY, param));
        TaskService.AddToTaskQuene(true, taskList);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopAudio(MediaPlayer mp) {
        // Stops the player passed in rather than the mediaPlayer field, queued the same way as
        // playback.
        List<ServiceTask> taskList = new ArrayList<ServiceTask>();
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("FileType", 2);
        param.put("MediaPlayer", mp);
        taskList.add(new ServiceTask(CommonServiceTaskDefine.MEDIA_STOP, param));
        TaskService.AddToTaskQuene(true, taskList);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void playVideo(ResFileInfo info) {
        Intent intent = new Intent(getActivity().getApplicationContext(), VideoActivity.class);
        if (intent != null) {
            // VideoActivity gets the display name, the cached file path and the remote URL
            // together.
            intent.putExtra("FileName", info.getShowFileName());
            intent.putExtra("FilePath", info.getCacheFile());
            intent.putExtra("Url", info.getFileUrl());
            MyUIHelper.startActivitySafely(getActivity(), intent);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClick_btnUpdateContent(String itemID, String contentStr) {
        try {
            // 更新内容
            List<ServiceTask> taskList1 = new ArrayList<ServiceTask>();
            Map<String, Object> param1 = new HashMap<String, Object>();
            // The edit is keyed by ItemID alone; unlike posting, no ClassCode is sent.
            param1.put("ItemID", itemID);
            param1.put("Content", contentStr);
            taskList1.add(new ServiceTask(CommonServiceTaskDefine.XIANGCE_CLASS_EDIT_CONTENT, param1));
            TaskService.AddToTaskQuene(false, taskList1);
            // Edits show a progress view, while save-to-local only shows a toast.
            MyUIHelper.showProgressView(getActivity(), "保存中...", getResources().getColor(android.R.color.black));
        }
        catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClick_btnSaveToLocal(List<String> fileList) {
        try {
            // 加入下载队列
            List<ServiceTask> taskList1 = new ArrayList<ServiceTask>();
            Map<String, Object> param1 = new HashMap<String, Object>();
            // The file list is sent as given, so an empty list still queues a task.
            param1.put("FileList", fileList);
            taskList1.add(new ServiceTask(CommonServiceTaskDefine.XIANGCE_SAVE_TO_LOCAL, param1));
            TaskService.AddToTaskQuene(false, taskList1);
            MyUIHelper.showShortToast(getActivity(), "后台下载中...");
        }
        catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClick_btnSaveToChildAlbum(String content, List<String> imageIDList) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClick_btnDeleteSub(String itemID, List<String> imageIDList) {
        try {
            // 删除
            List<ServiceTask> taskList1 = new ArrayList<ServiceTask>();
            Map<String, Object> param1 = new HashMap<String, Object>();
            param1.put("ItemID", itemID);
            // The delete is sent as one task holding the item ID and the list of image IDs inside
            // it.
            param1.put("ImageIDList", imageIDList);
            taskList1.add(new ServiceTask(CommonServiceTaskDefine.XIANGCE_CLASS_DELETE_SUB, param1));
            TaskService.AddToTaskQuene(false, taskList1);
            MyUIHelper.showProgressView(getActivity(), "删除中...", getResources().getColor(android.R.color.black));
        }
        catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    /**
     * Asks for the class list with Flag 2 and no class code, unlike the album calls that are
     * scoped to one class.
     */
    @Override
    public void getClassList() {
        List<ServiceTask> taskList = new ArrayList<ServiceTask>();
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("Flag", 2);
        taskList.add(new ServiceTask(CommonServiceTaskDefine.CLASS_GET_LIST, param));
        TaskService.AddToTaskQuene(false, taskList);
    }

    /**
     * Takes the class code as an argument instead of reading curClassCode.
     */
    @Override
    public void getRequestList(String classCode) {

        try {
            List<ServiceTask> taskList1 = new ArrayList<ServiceTask>();
            Map<String, Object> param1 = new HashMap<String, Object>();
            param1.put("ClassCode", classCode);
            taskList1.add(new ServiceTask(CommonServiceTaskDefine.XIANGCE_REQUEST_GET_LIST, param1));
            TaskService.AddToTaskQuene(false, taskList1);
        }
        catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

    @Override
    protected void onClick_btnRequestFinish() {

        try {
            // 拼接已选请求的ID（逗号分隔）
            String requestIDs = "";
            // Checked requests are joined in list order, with a comma before every entry but the
            // first. For example, checked IDs 12 and 15 give "12,15", and none checked gives an
            // empty string.
            for (int i = 0; i < requestList.size(); i++) {
                if (requestList.get(i).getCheck()) {
                    if (!MyUtils.isBlank(requestIDs)) {
                        requestIDs += ",";
                    }
                    requestIDs += requestList.get(i).getID();
                }
            }
            // An empty ID string means nothing was checked. A toast then asks the user to choose
            // first, and no task is queued.
            if (!MyUtils.isBlank(requestIDs)) {
                List<ServiceTask> taskList = new ArrayList<ServiceTask>();
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("RequestIDs", requestIDs);
                taskList.add(new ServiceTask(CommonServiceTaskDefine.XIANGCE_REQUEST_CHANGE_STATUS, param));
                TaskService.AddToTaskQuene(false, taskList);
            }
            else {
                MyUIHelper.showShortToast(getActivity(), "请先选择~~");
            }
        }
        catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
    }

}
