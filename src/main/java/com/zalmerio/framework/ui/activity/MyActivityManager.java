/*
 * Process-wide registry of screens, stored as IActivity in a set. putToActivityList keeps one
 * entry per simple class name by replacing any earlier entry with that name. Lookups scan the
 * whole set by that name.
 */
package com.zalmerio.framework.ui.activity;

import com.zalmerio.framework.base.MyLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MyActivityManager {
	protected static volatile MyActivityManager myActivityManager = null;
	
	/**** 容器 ****/
	public Set<IActivity> allActivity = new HashSet<IActivity>();
	
	protected MyActivityManager() { 
		
	}
	
	/**
	 * Double-checked locking: the volatile field lets later callers skip the lock, and the second
	 * null check inside it stops two threads from each creating an instance.
	 */
	public static MyActivityManager getInstance() {
		if(myActivityManager == null) {
			synchronized(MyActivityManager.class) {
				if(myActivityManager == null) {
					myActivityManager = new MyActivityManager();
				}
			}
		}
		return myActivityManager;
	}	

	/**
	 * Matching is on getSimpleName, so same-named classes in different packages count as one
	 * screen.
	 */
	public boolean isExitsActivity(String aName){
		boolean bResult = false;		
		for(IActivity activity: allActivity) {
			if(activity.getClass().getSimpleName().equals(aName)){
				bResult = true;
				break;
			}
		}		
		return bResult;
	}	
	
	public void removeActivityByName(String aName){
		for(Iterator<IActivity> it = allActivity.iterator(); it.hasNext();) {
			IActivity activity = it.next();
			if(activity.getClass().getSimpleName().equals(aName)){
				it.remove();
				MyLogger.e(MyLogger.DEBUG, ".MyActivityManager", "removeActivity, name=" + aName);
			}
		}
	}	
	
	/**
	 * Removing by name before adding means a newer instance of a screen class replaces the older
	 * one.
	 */
	public void putToActivityList(IActivity arg){	
		if(isExitsActivity(arg.getClass().getSimpleName())){
			removeActivityByName(arg.getClass().getSimpleName());
		}
		allActivity.add(arg);				
	}
		
	/**
	 * Returns the first match in set iteration order, or null when no entry has that name.
	 */
	public IActivity getActivityByName(String aName) {
		for(Iterator<IActivity> it = allActivity.iterator(); it.hasNext();) {
			IActivity activity = it.next();
			if(activity.getClass().getSimpleName().equals(aName)){
				return activity;
			}
		}
		return null;		
	}
	
	public void clear(){
		allActivity.clear();
	}	
}
