/*
 * Shows a list of resource files as swipeable pages with indicator dots, building one page per
 * file by type (image, audio, video, PDF or other) and leaving audio, video and PDF handling to
 * subclasses through four abstract methods. Button clicks, image-loader callbacks, download
 * callbacks and MediaPlayer listeners do not change views themselves; they post numbered messages
 * to a set of Handlers, whose handleMessage methods update the pages and call the abstract hooks.
 * These paths share curPageIndex, which the pager listener keeps current, and playingPageIndex,
 * which remembers the page where audio started. refresh takes task results to hold or drop the
 * static MediaPlayer that the stop path needs, and a static download thread allows one PDF
 * download at a time. showPageViewer appends to the page and dot lists and hidePageViewer empties
 * them, so each show expects lists left empty by construction or by a hide.
 */
package com.zalmerio.framework.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.media.MyImageLoaderThread;
import com.zalmerio.framework.model.ResFileInfo;
import com.zalmerio.framework.net.MyHttpUtils;
import com.zalmerio.framework.service.ServiceTaskDefineBase;
import com.zalmerio.framework.ui.MyImageViewHelper;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MyResListFragmentBase extends MyFragmentBase implements IFragment {

    /**
     * Passed to each debug log call as its enable flag, copied from the shared logger setting.
     */
    private final static boolean DEBUG = MyLogger.DEBUG;

    /**
     * Index of the page the pager shows; set by showPageViewer and the page-change listener, and
     * read by the audio and PDF handlers to find the views to update.
     */
    protected int curPageIndex;

    /**
     * Page on which audio was last started, so stop and buffering updates reach that page's
     * buttons and seek bar even after the user swipes elsewhere.
     */
    private int playingPageIndex;

    /**
     * Stays null until showPageViewer runs with a non-empty list; it wraps viewList itself, not a
     * copy.
     */
    protected ViewPaperAdapter adapterViewPaper;

    /**
     * One inflated page per file, in the same order as the file list, so an index here equals a
     * pager position.
     */
    protected List<View> viewList = new ArrayList<View>();

    /**
     * Indicator dots, one per page and in the same order as viewList.
     */
    protected List<ImageView>pageList = new ArrayList<ImageView>();

    /**
     * Static, so shared by every instance: set from a successful MEDIA_PLAY result and cleared by
     * a successful MEDIA_STOP; the stop message acts only while it is non-null.
     */
    protected static MediaPlayer mediaPlayer = null;

    /**
     * Static PDF download thread; non-null while a download runs, which blocks starting another
     * from any PDF page of any instance.
     */
    protected static HandlerThread downloadThread = null;

    @Override
    public void onBackClick() {
    }

    /**
     * Takes task results as a map whose "Result" entry is 0 on success; task ids other than play
     * and stop are ignored.
     */
    @Override
    public void refresh(int taskId, Object args) {
        if (taskId == ServiceTaskDefineBase.MEDIA_PLAY) {

            Map<String, Object> result = (Map<String, Object>) args;
            // The map must carry an Integer under "Result"; a missing one fails on unboxing and is
            // not caught here.
            int res = (Integer) result.get("Result");
            if (res == 0) {

                // Holding the player here is what lets later stop messages reach stopAudio.
                mediaPlayer = (MediaPlayer) result.get("MediaPlayer");
                int milSeconds = mediaPlayer.getDuration();
                // Splits the duration into parts, e.g. 3,725,000 ms gives hours 1, minutes
                // (3,725,000 - 3,600,000) / 60,000 = 2 and seconds 5,000 / 1000 = 5, shown as
                // 01:02:05; a part below 10 gets a leading zero, larger ones print as they are.
                int hours = milSeconds / (60 * 60 * 1000);
                int minutes = (milSeconds - (hours * 60 * 60 * 1000)) / (60 * 1000);
                int seconds = (milSeconds - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / 1000;
                ((TextView) viewList.get(curPageIndex).findViewById(R.id.currentTime)).setText((hours / 10 > 0 ? hours : "0" + hours) + ":"
                        + (minutes / 10 > 0 ? minutes : "0" + minutes) + ":" + (seconds / 10 > 0 ? seconds : "0" + seconds));
            }
        } else if (taskId == ServiceTaskDefineBase.MEDIA_STOP) {

            Map<String, Object> result = (Map<String, Object>) args;
            int res = (Integer) result.get("Result");
            if (res == 0) {
                // Dropping the reference turns further stop messages into no-ops until the next
                // successful play.
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Queues a stop so audio does not keep playing while the fragment is paused; the stop runs
        // when the handler processes it, after this method returns.
        audioHandler.sendEmptyMessage(2);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, like the other handlers
     * here, so its work runs there. Code -1 closes the whole viewer; code 1 flips a ControlPanel
     * view taken from the map in obj between visible and invisible.
     */
    private Handler pageViewerHandler = new Handler() {//控制图片播放界面的切换
        @Override
        public void handleMessage(Message msg) {
            try {
                if(msg.what == -1){
                   hidePageViewer();
                } else if (msg.what == 1) {//显示或隐藏图片播放视图的控制面板
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> item = (HashMap<String, Object>) msg.obj;
                        View panel = (View) item.get("ControlPanel");
                        if (panel != null) {
                            if (panel.getVisibility() == View.VISIBLE) {
                                panel.setVisibility(View.INVISIBLE);
                            } else {
                                panel.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
        }
    };

    /**
     * Applies image-loader results and toggles bars. Code 0 with arg1 0 hides the spinner and sets
     * the bitmap; with arg1 6 it hides the spinner and shows the ErrMsg text; code 1 flips
     * TitleBar and BottomBar independently, skipping a missing one. The keys match those put by
     * getImagePage's callbacks.
     */
    private Handler updateFullImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> item = (HashMap<String, Object>) msg.obj;
                        if (msg.arg1 == 0) {
                            ((ProgressBar) item.get("ProgressBar")).setVisibility(View.INVISIBLE);//隐藏Loading进度
                            ImageView imageView = (ImageView) item.get("ImageView");
                            Bitmap bitmap = (Bitmap) item.get("Bitmap");
                            // The spinner is hidden even when no bitmap arrived, leaving the
                            // thumbnail in place if one was shown.
                            if (imageView != null && bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        } else if (msg.arg1 == 6) {
                            ((ProgressBar) item.get("ProgressBar")).setVisibility(View.INVISIBLE);
                            TextView hintViewer = (TextView) item.get("HintViewer");
                            // A missing message is concatenated as the text "null".
                            hintViewer.setText("" + item.get("ErrMsg"));
                            hintViewer.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (msg.what == 1) {
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> item = (HashMap<String, Object>) msg.obj;
                        Object titleBar = item.get("TitleBar");
                        Object bottomBar = item.get("BottomBar");
                            if (titleBar != null) {
                                View tBar = (View)titleBar;
                                if(tBar.getVisibility() == View.VISIBLE){
                                    tBar.setVisibility(View.INVISIBLE);
                                } else {
                                    tBar.setVisibility(View.VISIBLE);
                                }
                            }
                        if (bottomBar != null) {
                            View bBar = (View)bottomBar;
                            if(bBar.getVisibility() == View.VISIBLE){
                                bBar.setVisibility(View.INVISIBLE);
                            } else {
                                bBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
        }
    };

    /**
     * Code 1 plays the ResFileInfo in obj and swaps Play for Pause. Code 2 stops the held player
     * and swaps back on the page it was started from. Code 0 is a buffering update for that page.
     * Any exception, such as an out-of-range page index, is only logged.
     */
    private Handler audioHandler = new Handler() {//播放音频
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    // Recorded before playAudio so the stop path later finds the page that owns
                    // the Pause button, even if curPageIndex moves.
                    playingPageIndex = curPageIndex;
                    playAudio((ResFileInfo) msg.obj);
                    viewList.get(curPageIndex).findViewById(R.id.btnPlay).setVisibility(View.INVISIBLE);
                    viewList.get(curPageIndex).findViewById(R.id.btnPause).setVisibility(View.VISIBLE);
                } else if (msg.what == 2) {
                    // Acts only once refresh has stored a player; a stop queued before the
                    // MEDIA_PLAY result arrives does nothing.
                    if (mediaPlayer != null) {
                        stopAudio(mediaPlayer);
                        // hidePageViewer queues this stop and then empties viewList at once, so
                        // the list may be empty by the time the message runs; the check lets
                        // stopAudio still run while skipping the buttons.
                        if (viewList.size() > 0) {
                            viewList.get(playingPageIndex).findViewById(R.id.btnPause).setVisibility(View.INVISIBLE);
                            viewList.get(playingPageIndex).findViewById(R.id.btnPlay).setVisibility(View.VISIBLE);
                        }
                    }
                } else if (msg.what == 0) {
                    // Guards that same emptied-list case and a playing page beyond the current
                    // list.
                    if(viewList.size() > 0 && playingPageIndex < viewList.size()) {
                        if (viewList.get(playingPageIndex).findViewById(R.id.skbProgress) != null) {
                            MediaPlayer mp = (MediaPlayer) msg.obj;
                            int percent = msg.arg1;
                            int duration = mp.getDuration();
                            // Skips an update while the player reports no positive duration.
                            if (duration > 0) {
                                SeekBar skbProgress = (SeekBar) viewList.get(playingPageIndex).findViewById(R.id.skbProgress);
                                // Scales the buffered percent to the bar's range, e.g. max 1000
                                // and 37 percent gives 370; the product is computed in int before
                                // widening.
                                long time = skbProgress.getMax() * percent / 100;
                                skbProgress.setProgress((int) time);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
        }
    };

    /**
     * Forwards buffering percents into audioHandler so the seek bar is updated on that handler's
     * thread rather than inside the callback.
     */
    protected MediaPlayer.OnBufferingUpdateListener mAudioBufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    Message msg = audioHandler.obtainMessage(0);
                    msg.obj = mp;
                    msg.arg1 = percent;
                    audioHandler.sendMessage(msg);
                }
            };

    protected MediaPlayer.OnErrorListener mAudioErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            MyLogger.d(DEBUG, TAG, "MediaPlayer, error=" + what + "," + "extra=" + extra);
            audioHandler.sendEmptyMessage(2);
            // Returning false lets MediaPlayer go on to call its completion listener if one is
            // set, which queues another stop.
            return false;
        }
    };

    protected MediaPlayer.OnInfoListener mAudioInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            MyLogger.d(DEBUG, TAG, "MediaPlayer, info=" + what + "," + "extra=" + extra);
            // Only the notice that the audio is not playing stops playback, as an error does.
            if (what == MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING){
                audioHandler.sendEmptyMessage(2);
            }
            return false;
        }
    };

    protected MediaPlayer.OnCompletionListener mAudioCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resets the buttons after playback ends through the same stop path that Pause uses.
            audioHandler.sendEmptyMessage(2);
        }
    };

    /**
     * Code 0 passes the file in obj to the subclass's playVideo; other codes are ignored.
     */
    private Handler videoHandler = new Handler() {//播放视频
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    playVideo((ResFileInfo) msg.obj);
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
        }
    };

    /**
     * Drives the PDF flow: code 1 starts a download, code 0 shows its progress on the current
     * page, code 2 hides the bar and hands the file to showPDF, and code 4 does nothing here.
     */
    private Handler pdfHandler = new Handler() {//显示PDF
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        ProgressBar progressBar = (ProgressBar)viewList.get(curPageIndex).findViewById(R.id.progressBar);
                        progressBar.setProgress(msg.arg1);
                        break;
                    case 1:
                        viewList.get(curPageIndex).findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                        final ResFileInfo fileInfo = (ResFileInfo) msg.obj;
                        // The callback handler is created here, so it runs on this handler's
                        // thread and relays download codes back into pdfHandler. Because both
                        // share that thread, the returned thread is stored in the static field
                        // before any relayed message can be handled.
                        downloadThread = MyHttpUtils.downloadFileAsync(getActivity(), fileInfo.getFileUrl(), fileInfo.getCacheFile(), new Handler(){
                            @Override
                            public void handleMessage(Message msg){
                                switch(msg.what){
                                    case 0:
                                        // The download's arg1 is forwarded unchanged as the bar
                                        // value.
                                        pdfHandler.sendMessage(pdfHandler.obtainMessage(0, msg.arg1, 0));
                                        break;
                                    case 2:
                                        // Quitting the thread and clearing the field lets the next
                                        // click start a new download.
                                        if (downloadThread != null) {
                                            downloadThread.quit();
                                        }
                                        downloadThread = null;
                                        pdfHandler.sendMessage(pdfHandler.obtainMessage(2, fileInfo));
                                        break;
                                    case 4:
                                        if (downloadThread != null) {
                                            downloadThread.quit();
                                        }
                                        downloadThread = null;
                                        // Code 4 also frees the download slot but opens no file.
                                        pdfHandler.sendEmptyMessage(4);
                                        break;
                                }
                            }
                        });
                        break;
                    case 2:
                        viewList.get(curPageIndex).findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
                        showPDF((ResFileInfo) msg.obj);
                        break;
                    case 4:
                        break;
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
        }
    };

    /**
     * Closes the viewer and tears down its pages. The stop is queued first but runs later, after
     * viewList is cleared below, which is why the audio handler checks the list size. Clearing
     * viewList before notifyDataSetChanged lets the adapter, which shares that list, report zero
     * pages. Needs the fragment's view to exist.
     */
    public void hidePageViewer() {
        audioHandler.sendEmptyMessage(2);
        View panel_pageViewer = getView().findViewById(R.id.panel_res_viewer);
        panel_pageViewer.setVisibility(View.INVISIBLE);
        viewList.clear();
        adapterViewPaper.notifyDataSetChanged();
        ViewGroup group = (ViewGroup) panel_pageViewer.findViewById(R.id.viewGroup);
        // Removes the indicator dots; pageList is cleared to match so the page listener does not
        // touch stale dots.
        group.removeAllViewsInLayout();
        pageList.clear();
    }

    /**
     * Builds one dot and one page per file, sets up the pager at curSelectIndex and shows
     * rootView. An empty list skips all of that and only shows rootView, leaving any earlier
     * adapter as it was.
     */
    public void showPageViewer(View rootView, List<ResFileInfo> fileList, int curSelectIndex) {
        if (fileList.size() > 0) {//显示导航点并初始化页面列表viewList
            ViewGroup group = (ViewGroup) rootView.findViewById(R.id.viewGroup);
            for (int i = 0; i < fileList.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                // Dots are 20 by 20 pixels with 4 pixels of padding on the left and right.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
                imageView.setPadding(4, 0, 4, 0);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (i == curSelectIndex) {//当前选中状态指示点
                    imageView.setImageResource(R.drawable.page_indicator_focused);
                } else {
                    imageView.setImageResource(R.drawable.page_indicator);
                }
                pageList.add(imageView);
                group.addView(imageView);
            }
            for (int i = 0; i < fileList.size(); i++) {//创建幻灯片
                ResFileInfo fileInfo = fileList.get(i);
                View view = null;
                // Type codes map to pages: 4 image, 2 audio, 1 video, 5 PDF, and anything else a
                // generic page with an icon.
                int fileType = fileInfo.getType();
                if (fileType == 4) {
                    view = getImagePage(fileInfo);
                } else if (fileType == 2) {
                    view = getAudioPage(fileInfo);
                } else if (fileType == 1) {
                    view = getVideoPage(fileInfo);
                } else if (fileType == 5) {
                    view = getPDFPage(fileInfo);
                } else {
                    view = getOtherPage(fileInfo);
                }
                viewList.add(view);
            }

            try {
                ViewPager viewPaper = (ViewPager) rootView.findViewById(R.id.guidePages);
                // The adapter holds viewList itself, so later changes to that list are what it
                // reports.
                adapterViewPaper = new ViewPaperAdapter(viewList);
                viewPaper.setAdapter(adapterViewPaper);
                curPageIndex = curSelectIndex;
                viewPaper.setCurrentItem(curPageIndex);
                viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {//页面滚动产生的回调
                    }

                    @Override
                    public void onPageSelected(int index) {//当页面被选中之后执行的回调
                        // Marks only the selected dot as focused. curPageIndex is assigned inside
                        // the loop, so it updates only when there is at least one dot, which holds
                        // whenever pages exist since both come from the same list.
                        for (int i = 0; i < pageList.size(); i++) {
                            if (index == i) {//选中哪个页面，对应指示点就显示为选中状态
                                pageList.get(i).setImageResource(R.drawable.page_indicator_focused);
                            } else {
                                pageList.get(i).setImageResource(R.drawable.page_indicator);
                            }
                            curPageIndex = index;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {//滚动状态改变的回调
                    }
                });
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
        }
        rootView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("InflateParams")
    private View getImagePage(final ResFileInfo fileInfo) {
        View pageView = getActivity().getLayoutInflater().inflate(R.layout.res_page_image, null);
        try {
            ((TextView) pageView.findViewById(R.id.description)).setText(fileInfo.getDescription());
            final ImageView img = (ImageView) pageView.findViewById(R.id.imageView);
            String cacheFile = fileInfo.getCacheFile();
            String thumbFile = fileInfo.getThumbFile();
            String fileUrl = fileInfo.getFileUrl();
            final TextView hint_error = (TextView) pageView.findViewById(R.id.hint_error);
            hint_error.setVisibility(View.INVISIBLE);//隐藏错误提示

            // A cached thumbnail, if present, shows while the full image loads.
            if (MyFileHelper.isFileExist(thumbFile)) {//显示缩略图
                MyImageViewHelper.showLocalImage(img, thumbFile, false);
            }
            final ProgressBar hint_Loading = (ProgressBar) pageView.findViewById(R.id.hint_loading);
            hint_Loading.setVisibility(View.VISIBLE);//显示Loading进度
            final int screenWidth = MyUtils.getScreenWidth(getActivity());//获取屏幕宽高
            final int screenHeight = MyUtils.getScreenHeight(getActivity());
            // Requests a bitmap sized to the screen, passing cacheFile to the loader. A non-null
            // return is shown at once; the callbacks instead post to updateFullImageHandler with
            // what 0 and arg1 0 or 6, so the views change on that handler's thread.
            Bitmap bitmap = MyImageLoaderThread.getInstance(getActivity()).getT(fileUrl,
                    screenWidth, screenHeight, new MyImageLoaderThread.ImageLoadCallback() {

                @Override
                public void onImageLoaded(String url, Bitmap bitmap,
                                          boolean fromCache) {
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("ImageView", img);
                    item.put("Bitmap", bitmap);
                    item.put("ScreenWidth", screenWidth);
                    item.put("ScreenHeight", screenHeight);
                    item.put("ProgressBar", hint_Loading);
                    Message updatePic = new Message();
                    updatePic.what = 0;
                    updatePic.arg1 = 0;
                    updatePic.obj = item;
                    updateFullImageHandler.sendMessage(updatePic);
                }

                @Override
                public void onImageLoadError(String message) {
                    MyLogger.e(true, TAG, "onImageLoadError, message=" + message);
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("ProgressBar", hint_Loading);
                    item.put("HintViewer", hint_error);
                    item.put("ErrMsg", message);
                    Message updatePic = new Message();
                    updatePic.what = 0;
                    updatePic.arg1 = 6;
                    updatePic.obj = item;
                    updateFullImageHandler.sendMessage(updatePic);
                }
            }, cacheFile);
            if (bitmap != null) {
                img.setImageBitmap(bitmap);
            }
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image closes the whole viewer through code -1.
                    pageViewerHandler.sendEmptyMessage(-1);
                }
            });
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        return pageView;
    }

    @SuppressLint("InflateParams")
    private View getAudioPage(final ResFileInfo fileInfo) {
        View pageView = getActivity().getLayoutInflater().inflate(R.layout.res_page_audio, null);
        try {
            ((TextView) pageView.findViewById(R.id.description)).setText(fileInfo.getDescription());
            // Play sends the file to the audio handler's code 1, which records the page and swaps
            // the buttons; Pause uses code 2 like completion and errors.
            pageView.findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = audioHandler.obtainMessage(1);
                    msg.obj = fileInfo;
                    audioHandler.sendMessage(msg);
                }
            });

            pageView.findViewById(R.id.btnPause).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioHandler.sendEmptyMessage(2);
                }
            });
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        return pageView;
    }

    //抽象函数
    public abstract void playAudio(ResFileInfo fileInfo);

    /**
     * Called by the code-2 path with the player stored by refresh; that stored reference is
     * cleared only when refresh gets a successful MEDIA_STOP.
     */
    public abstract void stopAudio(MediaPlayer mp);

    @SuppressLint("InflateParams")
    private View getVideoPage(final ResFileInfo fileInfo) {
        View pageView = getActivity().getLayoutInflater().inflate(R.layout.res_page_video, null);
        try {
            ((TextView) pageView.findViewById(R.id.description)).setText(fileInfo.getDescription());
            pageView.findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = videoHandler.obtainMessage(0);
                    msg.obj = fileInfo;
                    videoHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        return pageView;
    }

    //抽象函数
    public abstract void playVideo(ResFileInfo fileInfo);


    @SuppressLint("InflateParams")
    private View getPDFPage(final ResFileInfo fileInfo) {
        View pageView = getActivity().getLayoutInflater().inflate(R.layout.res_page_pdf, null);
        try {
            ((TextView) pageView.findViewById(R.id.description)).setText(fileInfo.getDescription());
            pageView.findViewById(R.id.btnLook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cached file opens at once; otherwise a download starts only if none is
                    // running, so a click during any download is ignored.
                    if (MyFileHelper.isFileExist(fileInfo.getCacheFile())) {
                        pdfHandler.sendMessage(pdfHandler.obtainMessage(2, fileInfo));
                    } else {
                        if (downloadThread == null) {
                            pdfHandler.sendMessage(pdfHandler.obtainMessage(1, fileInfo));
                        }
                    }
                }
            });
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        return pageView;
    }

    //抽象函数
    public abstract void showPDF(ResFileInfo fileInfo);

    @SuppressLint("InflateParams")
    private View getOtherPage(ResFileInfo fileInfo) {
        View pageView = getActivity().getLayoutInflater().inflate(R.layout.res_page_other, null);
        try {
            ((TextView) pageView.findViewById(R.id.description)).setText(fileInfo.getDescription());
            ImageView imageView = (ImageView) pageView.findViewById(R.id.imageView);
            int fileType = fileInfo.getType();
            // Types 6 and 3 share the document icon; other unmatched types get the generic one.
            if (fileType == 6) {
                imageView.setImageResource(R.drawable.file_word);
            } else if (fileType == 3) {
                imageView.setImageResource(R.drawable.file_word);
            } else {//其他类型
                imageView.setImageResource(R.drawable.file_qt);
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        return pageView;
    }

    /**
     * Pager adapter over a shared list of ready-made views, where each view serves as its own page
     * key.
     */
    public class ViewPaperAdapter extends PagerAdapter {

        private List<View> views = null;

        public ViewPaperAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {//页卡销毁
            // The list may already be emptied by hidePageViewer when the pager destroys a page, so
            // out-of-range positions are skipped.
            if (position < views.size()) {
                ((ViewPager) container).removeView(views.get(position));
            }
        }

        @Override
        public int getItemPosition(Object object) {//获得页卡位置
            // The default PagerAdapter answer is POSITION_UNCHANGED, so existing pages keep their
            // positions on notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View container, int position) {//初始化页卡
            ((ViewPager) container).addView(views.get(position));
            // Returns the view itself as the key, which isViewFromObject matches by identity.
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
