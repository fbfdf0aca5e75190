package com.zalmerio.framework.hardware.camera.hik;

import android.app.Application;

/**
 * 海康（萤石）摄像头管理基类，保存程序的 Application
 */
public class HaiKangMgr {

	protected Application application;
}
