package com.mivetec.es.communicate.framework.impl;

// Stand-in for the chat engine's friends outter (com.mivetec.es.communicate.framework.impl.FriendsOutter):
// holds the listeners told, with the friend's id, when a friend connects or goes offline.

import com.mivetec.es.communicate.framework.EventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FriendsOutter {
	final List<EventListener> friendConnected = new CopyOnWriteArrayList<EventListener>();
	final List<EventListener> friendOffline = new CopyOnWriteArrayList<EventListener>();

	public void addFriendConnectedListener(EventListener listener) {
		friendConnected.add(listener);
	}

	public void addFriendOfflineListener(EventListener listener) {
		friendOffline.add(listener);
	}
}
