/*
 * Provides a single shared camera manager per process, built on HaiKangMgr with the Application
 * passed to the first call.
 */
package com.zalmerio.framework.hardware.camera;

import android.app.Application;

import com.zalmerio.framework.hardware.camera.hik.HaiKangMgr;

public class MyCameraMgr extends HaiKangMgr {

    private volatile static MyCameraMgr myCameraMgr = null;

    private MyCameraMgr(Application application) {
        this.application = application;
    }

    /**
     * Double-checked locking on the volatile field creates the instance once; later calls ignore
     * their application argument.
     */
    public static MyCameraMgr getInstance(Application application) {

        if (myCameraMgr == null) {
            synchronized (MyCameraMgr.class) {
                if (myCameraMgr == null) {
                    myCameraMgr = new MyCameraMgr(application);
                }
            }
        }

        return myCameraMgr;
    }


}
