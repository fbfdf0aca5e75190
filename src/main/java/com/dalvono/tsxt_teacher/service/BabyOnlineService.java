/*
 * Camera player service adding nothing to its CameraPlayerServiceBase parent.
 */
package com.dalvono.tsxt_teacher.service;

import com.zalmerio.framework.hardware.camera.CameraPlayerServiceBase;

public class BabyOnlineService extends CameraPlayerServiceBase {
}
