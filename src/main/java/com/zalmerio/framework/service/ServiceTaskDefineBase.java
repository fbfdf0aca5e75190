/*
 * Integer ids for background tasks. TaskServiceBase uses the same value to pick the work in
 * excuteCommonTask and as Message.what to route the result in its handler, so each id must stay
 * unique. Ids with no case there, such as SCAN_CODE or any app-defined value, go to the custom
 * executor and onCustomizeHandler.
 */
package com.zalmerio.framework.service;

/**
 * 描述：APP自定义事务
 */
public class ServiceTaskDefineBase {

    /** Runtime **/
    public static final int RUN_IN_BACKGROUND = 1;
    /**
     * Zero, and posted directly when the service starts rather than run as a task.
     */
    public static final int SERVICE_READY = 0;

    /** check update **/
    public static final int CHECK_UPGRADE = 2;
    public static final int DNOWLOAD_FILE = 3;

    /** upload file **/
    public static final int UPLOAD_FILE = 4;
    public static final int GET_PHOTO = 5;

    /** multimedia files **/
    public static final int MEDIA_PLAY = 6;
    public static final int MEDIA_PAUSE = 7;
    public static final int MEDIA_STOP = 8;

    /** scan code **/
    public static final int SCAN_CODE = 9;

    /** login **/
    public static final int LOGIN = 10;
    public static final int INIT_DATA = 11;
    public static final int QUIT_LOGIN = 12;

    /** reset password **/
    public static final int GET_VALIDATE_CODE = 13;
    public static final int RESET_PASSWORD = 14;
    public static final int CHANGE_PASSWORD = 15;

    /** clear cached **/
    public static final int CLEAR_CACHE = 16;
    public static final int AUTOLOGIN = 17;

}
