/*
 * Static registry of listeners, grouped by integer information type. Other code adds and removes
 * listeners here. CustomizeHandlerImplBase reads the list for a type and calls execute on each
 * listener with a source id and an object, which may be bytes or a FileInfo.
 */
package com.zalmerio.chat.oraychat;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义通信的监听器类
 */
public class ChatInformationListener {

	/**
	 * 用于监听自定义通信的信息、查询事件
	 * 
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, List<InformationListener>> chartListenerListMap = new HashMap<Integer, List<InformationListener>>();

	/**
	 * 添加注册监听器
	 * 
	 * @param informationType
	 * @param listener
	 */
	public static void addInformationListener(int informationType,
			InformationListener listener) {
		// A missing type gets a new list. The same listener can be added twice and will then run
		// twice per event.
		List<InformationListener> listenerList = chartListenerListMap
				.get(informationType);
		if (listenerList == null) {
			listenerList = new ArrayList<InformationListener>();
		}
		listenerList.add(listener);
		chartListenerListMap.put(informationType, listenerList);
	}

	/**
	 * 移除注册监听器
	 * 
	 * @param informationType
	 * @param listener
	 */
	public static void removeInformationListener(int informationType,
			InformationListener listener) {
		List<InformationListener> listenerList = chartListenerListMap
				.get(informationType);
		if (listenerList != null) {
			// List.remove drops only the first matching entry. An emptied list stays in the map,
			// so callers must handle both null and empty lists.
			listenerList.remove(listener);
			chartListenerListMap.put(informationType, listenerList);
		}
	}

	public static List<InformationListener> getChartListenerListMap(
			int informationType) {
		// Returns null for a type that has never been registered. The stored list itself is
		// returned, so later add or remove calls change what the caller holds.
		return chartListenerListMap.get(informationType);
	}

	/**
	 * 自定义通信监听器接口
	 * 
	 */
	public interface InformationListener {
		void execute(String sourceUserID, Object informationObject);
	}

}
