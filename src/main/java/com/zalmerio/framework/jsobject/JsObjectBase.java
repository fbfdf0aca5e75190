/*
 * Holds an Activity and a JsHandler and turns back and close requests into messages on that
 * handler. Each message's arg1 is set to the matching JsActionDefine code, so
 * JsHandler.handleMessage routes it to onBtnBack or onBtnClose on the handler's thread.
 */
package com.zalmerio.framework.jsobject;

import android.app.Activity;
import android.os.Message;

import com.zalmerio.framework.base.MyExceptionHelper;

/***
 * Js core
 *****/
public class JsObjectBase {
	protected Activity activity;
	protected JsHandler jsHandler;

	public JsObjectBase(Activity activity, JsHandler handler) {
		this.activity = activity;
		this.jsHandler = handler;
	}

	/***
	 * Close button messager
	 *****/
	protected void onBtnClose() {
		try {
			// With a null handler the request does nothing, and any exception from obtaining or
			// sending the message is only logged.
			if (jsHandler != null) {
				Message m = jsHandler.obtainMessage();
				m.arg1 = JsActionDefine.JS_CLOSE;
				jsHandler.sendMessage(m);
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
	
	/***
	 * Back button messager
	 *****/
	protected void onBtnBack() {
		try {
			if (jsHandler != null) {
				Message m = jsHandler.obtainMessage();
				m.arg1 = JsActionDefine.JS_BACK;
				jsHandler.sendMessage(m);
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}

}
