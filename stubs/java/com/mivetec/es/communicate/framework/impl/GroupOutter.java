package com.mivetec.es.communicate.framework.impl;

// Stand-in for the chat engine's group outter (com.mivetec.es.communicate.framework.impl.GroupOutter):
// holds the listeners told of group broadcasts (a GroupMessage) and, with the member's id, of
// groupmates connecting or going offline.

import com.mivetec.es.communicate.framework.EventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupOutter {
	final List<EventListener> broadcastReceived = new CopyOnWriteArrayList<EventListener>();
	final List<EventListener> groupmateConnected = new CopyOnWriteArrayList<EventListener>();
	final List<EventListener> groupmateOffline = new CopyOnWriteArrayList<EventListener>();

	public void addBroadcastReceived(EventListener listener) {
		broadcastReceived.add(listener);
	}

	public void addGroupmateConnectedListener(EventListener listener) {
		groupmateConnected.add(listener);
	}

	public void addGroupmateOfflineListener(EventListener listener) {
		groupmateOffline.add(listener);
	}
}
