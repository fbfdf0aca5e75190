package com.mivetec.es.communicate.framework.impl;

// Stand-in for the chat engine's basic outter (com.mivetec.es.communicate.framework.impl.BasicOutter):
// holds the listeners OrayChatMgr adds. PushedOut fires when the server closes this session because
// the same user logged on again; the stand-in server kicks no one out otherwise, so KickedOut
// listeners are only kept.

import com.mivetec.es.communicate.framework.EventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BasicOutter {
	final List<EventListener> kickedOut = new CopyOnWriteArrayList<EventListener>();
	final List<EventListener> pushedOut = new CopyOnWriteArrayList<EventListener>();

	public void addKickedOutListener(EventListener listener) {
		kickedOut.add(listener);
	}

	public void addPushedOutListener(EventListener listener) {
		pushedOut.add(listener);
	}
}
