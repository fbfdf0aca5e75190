/*
 * Application subclass that keeps the chat RapidPassiveEngine; getEngine returns null until
 * setEngine has been called.
 */
package com.zalmerio.chat;

import com.zalmerio.framework.application.ApplicationBase;
import com.mivetec.es.communicate.framework.impl.RapidPassiveEngine;

public class ChatApplication extends ApplicationBase {
	
	private RapidPassiveEngine engine;

	public RapidPassiveEngine getEngine() {
		return engine;
	}

	public void setEngine(RapidPassiveEngine engine) {
		this.engine = engine;
	}
	
}
