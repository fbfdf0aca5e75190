package com.zalmerio.framework.application;

import android.app.Application;

/**
 * 程序的 Application 基类
 */
public class ApplicationBase extends Application {
}
