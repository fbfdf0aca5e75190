/*
 * Holds one request for the camera player service: an integer id taken from the constants below
 * and a map of named parameters that the service reads.
 */
package com.zalmerio.framework.hardware.camera;

import java.util.HashMap;
import java.util.Map;

public class CameraPlayerTask {

    /**
     * PLAY_INIT, PLAY_START and PLAY_STOP serve as task ids. LOADING_UPDATE, PLAY_SUCCESS and
     * PLAY_FAIL tag messages sent back to the UI handler.
     */
    public static final int SURFACEHOLDER_BUND = 0;//绑定
    public static final int SURFACEHOLD_DESTROY = 1;
    public static final int PLAY_INIT = 2;
    public static final int PLAY_START = 3;
    public static final int PLAY_STOP = 4;
    public static final int LOADING_UPDATE = 5;
    public static final int PLAY_SUCCESS = 6;
    public static final int PLAY_FAIL = 7;


    private Map<String, Object> params = new HashMap<String, Object>();

    private int id;

    /**
     * The map passed in is kept as is, replacing the field's initial empty map.
     */
    public CameraPlayerTask(int taskId, Map<String, Object> params) {
        this.id = taskId;
        this.params = params;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public int getId() {
        return id;
    }
}
