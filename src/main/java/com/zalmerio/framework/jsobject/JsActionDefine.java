package com.zalmerio.framework.jsobject;

/***
 * Action define
 *****/
public class JsActionDefine {
	/***
	 * Back action
	 *****/
	public final static int JS_BACK = 0x0000;

	/***
	 * Close action
	 *****/
	public final static int JS_CLOSE = 0x0001;

}
