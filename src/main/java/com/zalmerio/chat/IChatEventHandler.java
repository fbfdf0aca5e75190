/*
 * Callbacks that chat code raises for events; CustomizeHandlerImplBase passes the sender, type and
 * raw bytes of custom information to onCustomizeHandler.
 */
package com.zalmerio.chat;

public interface IChatEventHandler {
	public abstract void onFriendOnline(String userID);
	
	public abstract void onFriendOffline(String userID);
	
	public abstract void onCustomizeHandler(String code, int type, byte[] data);
	
	public abstract void onDisconnect();
	
	public abstract void onKickOut();
	
	public abstract void onReloginFinish();
}
