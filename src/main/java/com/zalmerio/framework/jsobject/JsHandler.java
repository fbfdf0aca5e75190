/*
 * Dispatches a Message by its arg1 code: the back and close codes go to onBtnBack and onBtnClose,
 * and any other value goes to onAction, all empty hooks for subclasses to override.
 */
package com.zalmerio.framework.jsobject;

import android.os.Handler;
import android.os.Message;

/***
 * Message handler
 *****/
public class JsHandler extends Handler {
	@Override
	public void handleMessage(Message message) {
		switch (message.arg1) {
		case JsActionDefine.JS_BACK:
			onBtnBack();
			break;
		case JsActionDefine.JS_CLOSE:
			onBtnClose();
			break;
		default:
			onAction(message);
		}
	}

	protected void onBtnClose() {
	}
	
	protected void onBtnBack() {
	}

	protected void onAction(Message message) {
	}

}
