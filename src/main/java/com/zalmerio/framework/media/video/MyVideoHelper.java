/*
 * Makes a video thumbnail: ThumbnailUtils takes a micro-kind frame from the file path, then crops
 * and scales it to width by height, recycling the intermediate bitmap.
 */
package com.zalmerio.framework.media.video;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

public class MyVideoHelper {

    public static Bitmap getVideoThumbnail(String videoPath, int width, int height) {
        Log.e("getVideoThumbnail", "videoPath=" + videoPath);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
        // 通过ThumbnailUtils来创建一个视频的缩略图，参数为要创建缩略图的视频的全路径

        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

}
