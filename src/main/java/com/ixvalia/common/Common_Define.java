/*
 * Holds app-wide constants and mutable globals as static fields, with no methods: integer screen
 * identifiers, notice and honor type codes, user and user-ID type codes, and server endpoints,
 * file paths and runtime flags. Other code reads the final codes and may overwrite the non-final
 * fields at run time, so those fields act as shared process-wide state.
 */
package com.ixvalia.common;

import android.os.Environment;

public class Common_Define
{
    /**
     * Screen identifiers run consecutively from 0 to 35 with no gaps or duplicates, so a new
     * screen should take 36 to keep them unique.
     */
    final static public int FRAGID_MAIN = 0; //主界面
    final static public int FRAGID_SETTING = 1;
    final static public int FRAGID_YIJIAN = 2;
    final static public int FRAGID_WEBVIEW = 3;
    final static public int FRAGID_CHAT_LIST = 4;
    final static public int FRAGID_CHAT_DETAIL = 5;
    final static public int FRAGID_NOTICE = 6;
    final static public int FRAGID_ALERT = 7;
    final static public int FRAGID_FUWU = 8;
    final static public int FRAGID_JIFEN = 9;
    final static public int FRAGID_PERSONAL = 10;
    final static public int FRAGID_FAXIAN = 11;
    final static public int FRAGID_WODE = 12;
    final static public int FRAGID_HONOR = 13;
    final static public int FRAGID_HONOR_SEND = 14;
    final static public int FRAGID_HONOR_SENDLIST = 15;
    final static public int FRAGID_HONOR_CLASS = 16;
    final static public int FRAGID_HONOR_PERSONAL = 17;
    final static public int FRAGID_HONOR_RANK = 18;
    final static public int FRAGID_PASSWORD_CHANGE = 19;
    final static public int FRAGID_EXCHANGE_LIST = 20;
    final static public int FRAGID_ABOUT = 21;
    final static public int FRAGID_QINGJIA = 22;
    final static public int FRAGID_WATCH = 23;
    final static public int FRAGID_CONTACTS = 24;
    final static public int FRAGID_CONTACTS_SELECT = 25;
    final static public int FRAGID_EXPERT = 26;
    
    final static public int FRAGID_LOCATION = 27;
    final static public int FRAGID_KAOQIN_PERSON = 28;
    final static public int FRAGID_KAOQIN_STUDENT = 29;
    final static public int FRAGID_KAOQIN_CLASS = 30;
    final static public int FRAGID_QINGJIA_STUDENT = 31;
    final static public int FRAGID_QINGJIA_ADD = 32;
    
    final static public int FRAGID_XIANGCE_CLASS = 33;
    final static public int FRAGID_XIANGCE_CHILD = 34;
    final static public int FRAGID_XIANGCE_PERSONAL = 35;
    
    final static public int NOTICE_TRUNKTYPE_ALERT = 0;
    final static public int NOTICE_TRUNKTYPE_NOTICE = 1;    
    

    /**
     * Honor display codes are 1, 3 and 4, and 2 is not defined here, so code comparing against
     * these values must not assume a contiguous range.
     */
    final public static int HONORTYPE_CLASS_DISPLAY = 1;
    final public static int HONORTYPE_FAMILY_DISPLAY = 3;//家长
    final public static int HONORTYPE_SCHOOL_DISPLAY = 4;
    
    /**
     * Screen size starts at 480 by 800 and is non-final, so these are only defaults until
     * something assigns the real dimensions.
     */
    public static int SCREEN_WIDTH = 480; //DEFAULT
    public static int SCREEN_HEIGHT = 800; //DEFAULT
    public static String CHAT_SERVER_ADDRESS = "203.0.113.10";
    public static int CHAT_SERVER_PORT = 4530;
    public static String CHAT_UPLOAD_PATH = "http://203.0.113.20:88/api/UploadCommunicateRes";
    public static String SERVICE_PATH = "http://203.0.113.10:8090/";
    /**
     * Built once by string concatenation when the class initialises, so assigning SERVICE_PATH
     * later does not change this value and both must be updated together.
     */
    public static String SERVICE_API_PATH = SERVICE_PATH + "tsxt_p_api/v1/";
    /**
     * These path, URL and identifier strings start empty and nothing in this class fills them, so
     * readers get an empty string until they are assigned.
     */
    public static String APP_PATH = "";
    public static String APP_PATH_SD = "";
    public static String APP_DOWNLOAD_PATH = "";
    /**
     * Evaluated at class initialisation from the external storage directory, so it reflects that
     * directory at the class's first use and ends with a slash.
     */
    public static String APP_LOG_PATH = Environment.getExternalStorageDirectory().getPath()+"/log/";
    public static String APK_URL = "";
    public static String APK_SAVE = "";
    public static String APK_CONFIG_USER = "";
    public static String APK_CONFIG_TOP_PICTURE = "";
    public static String USER_DATA_PATH = "";
    public static String USER_DATA_PATH_SD = "";
    public static String USER_DATA_ICON = "";
    public static String USER_DATA_HEAD = "";
    public static String USER_DATA_NOTICE = "";
    public static String USER_DATA_XIANGCE = "";
    public static String USER_DATA_CHAT = "";
    public static String USER_DATA_CACHE_NOTICE = "";
    public static String USER_DATA_CACHE_XIANGCE = "";
    public static String USER_DATA_CACHE_CHAT = "";
    public static String CHAT_LOGIN_ID = "";
    /**
     * Non-final flags shared across the process, whose starting values are the assumed state until
     * code changes them.
     */
    public static boolean HAS_NEW_MESSAGE = false;
    public static final int CHAT_SERVER_INTERVAL = 15000;
    public static final int CHAT_SERVER_TIMEOUT = 25;
    public static final int CHAT_SERVER_RESPONSE_TIMEOUT = 55;
    public static final int CHAT_SERVER_HEART_BEAT = 300;
    public static String WATCH_SERVICE_TOKEN = "";
    public static boolean RUN_IN_BACKGROUND = true;
    public static boolean NETWORK_ENABLE = true;
    
    /**----类型定义---------------------------------------------*/
    
    /**用户类型*/
    public final static int USERTYPE_MANAGER = 0;  //管理员
    public final static int USERTYPE_TEACHER = 1;  //教师
    public final static int USERTYPE_PARENT = 2;    //家长
    public final static int USERTYPE_EXPERT = 3;    //专家
    public final static int USERTYPE_SERVICE = 4;   //客服
    public final static int USERTYPE_SYSTEM = 5;    //系统
    public final static int USERTYPE_JIAOYUJU = 6;  //教育局
    public final static int USERTYPE_STUDENT = 7;  //学生
    
    
    /**用户ID类型*/
    public final static int USERTYPE_GROUP = 10; //群
    public final static int USERTYPE_CLASS = 11; //班级
    public final static int USERTYPE_GRADE = 12; //年级
    
    


}
