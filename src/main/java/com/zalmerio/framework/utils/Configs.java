/*
 * Holds app-wide constants for the web service endpoint and the login key, plus static fields that
 * other classes can change at run time: remembered-login, network availability and page size.
 */
package com.zalmerio.framework.utils;

public class Configs {
	
	//webservice所用的常量
	public static final String WEBSERVICE_NAMESPACE = "http://service.webservice.web.vendor.example/";
   	public static final String WEBSERVICE_URL = "http://203.0.113.17:8080/WebPlatform/ws?wsdl";
   	
   	//用户名和密码
   	public static final String USER_LOGIN = "login";
   	
   	//是否记住登录状态
   	public static boolean isMeroryLogin = false;
   	
   	//是否能联网
   	public static boolean isConnectNet = false;
   	
   	//每页显示多少行
   	public static int PAGE_SIZE = 30; 
}
