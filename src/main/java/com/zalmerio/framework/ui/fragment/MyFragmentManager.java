/*
 * A process-wide registry of MyFragmentBase instances, looked up and removed by tag or by fragment
 * ID, plus a helper that swaps a fragment into an activity's container view. getInstance lazily
 * builds the one shared instance. putToFragmentList records a fragment and makes its ID current,
 * while the lookup and removal methods scan the set linearly. The registry and changeFragment are
 * independent: showing a fragment does not register it, and registering one does not show it.
 */
package com.zalmerio.framework.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MyFragmentManager {
	/**
	 * Always false because of && false; the removal methods pass it to their log calls, while
	 * putToFragmentList passes MyLogger.DEBUG directly.
	 */
	private static final boolean	DEBUG				= MyLogger.DEBUG && false;
	
	/**
	 * volatile pairs with the double-checked lock in getInstance, so another thread never sees a
	 * partly built instance.
	 */
	protected static volatile MyFragmentManager myFragmentManager = null;
	private int  curFragID = -1;
	/**
	 * A HashSet, so iteration order is unspecified; when tags or IDs repeat, which match a lookup
	 * returns is not fixed.
	 */
	protected Set<MyFragmentBase> allFragment = new HashSet<MyFragmentBase>();
	
	protected MyFragmentManager(){}

	public static MyFragmentManager getInstance() {
		if (myFragmentManager == null) {
			synchronized (MyFragmentManager.class) {
				if (myFragmentManager == null) {
					myFragmentManager = new MyFragmentManager();
				}
			}
		}
		return myFragmentManager;
	}
	
	public int getCurFragID()
	{
		return curFragID;
	}
	
	public void setCurFragID(int fragID)
	{
		curFragID = fragID;
	}

	public void putToFragmentList(int fragID,MyFragmentBase arg)
	{
		// When a fragment with the same tag is already tracked, arg itself is removed from the set
		// before being added again; curFragID is set either way.
		if(isExitsFragment(arg.getFragTag()))
		{
			allFragment.remove(arg);
		}
		
		curFragID = fragID;
		allFragment.add(arg);
		
		MyLogger.i(MyLogger.DEBUG, ".MyFragmentManager", "putToFragmentList , fragID="+fragID+",fragTAG="+arg.getFragTag()+",simpleClassName="+arg.getClass().getSimpleName());
	}

	public boolean isExitsFragment(String name)
	{
		boolean result = false;
		for(MyFragmentBase fragment:allFragment)
		{
			String tag = fragment.getFragTag();
			if(tag.equals(name))
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns the first fragment whose tag equals name in iteration order, or null when none
	 * matches.
	 */
	public MyFragmentBase getFragmentByName(String name)
	{
		MyFragmentBase values = null;
		Iterator<MyFragmentBase> iter = allFragment.iterator();
		while(iter.hasNext()){
			MyFragmentBase fragment = iter.next();
			String tag = fragment.getFragTag();
			if(tag.equals(name))
			{
				values = fragment;
				break;
			}
		}
		return values;
	}
	
	/**
	 * Same scan as getFragmentByName, matched on getFragID() instead of the tag; null if none
	 * matches.
	 */
	public MyFragmentBase getFragmentByFragID(int fragID)
	{
		MyFragmentBase values = null;
		
		Iterator<MyFragmentBase> iter = allFragment.iterator();
		while(iter.hasNext()){
			MyFragmentBase fragment = iter.next();
			int iFragID = fragment.getFragID();
			if(iFragID == fragID)
			{
				values = fragment;
				break;
			}
		}
		return values;
	}
	
	/**
	 * Unlike the getters this does not stop at the first match: every fragment with this tag is
	 * removed, and removing through the iterator keeps the loop valid.
	 */
	public void removeFragmentByName(String name)
	{
		Iterator<MyFragmentBase> iter = allFragment.iterator();
		while(iter.hasNext()){
			MyFragmentBase fragment = iter.next();
			String fragTag = fragment.getFragTag();
			if(fragTag.equals(name))
			{
				iter.remove();
				MyLogger.e(DEBUG,".MyFragmentManager","removeFragmentByName , name="+name);
			}
			else
			{
				MyLogger.e(DEBUG,".MyFragmentManager","removeFragmentByName fail, fragTag="+fragTag+",name="+name);
			}
		}
	}
	
	/**
	 * Removes every fragment with this ID, so several fragments left at the default ID 0 all go at
	 * once.
	 */
	public void removeFragmentByID(int fragID)
	{
		Iterator<MyFragmentBase> iter = allFragment.iterator();
		while(iter.hasNext()){
			MyFragmentBase fragment = iter.next();
			int iFragID = fragment.getFragID();
			if(iFragID == fragID)
			{
				MyLogger.e(DEBUG,".MyFragmentManager","removeFragmentByID, fragID="+fragID);
				iter.remove();
			}
			else
			{
				MyLogger.e(DEBUG,".MyFragmentManager","removeFragmentByID fail, iFragID="+iFragID+",fragID="+fragID);
			}
		}
	}
	
	public void removeAllFragment()
	{
		allFragment.clear();
	}
	
	/**
	 * 用指定的Fragment替换container中的内容
	 * @param activity
	 * @param fragment
	 * @param animType - 1:向左切换动画, 2:向右切换动画, 其他:无动画
	 */
	public void changeFragment(FragmentActivity activity,Fragment fragment,int animType)
	{
		// A null fragment makes the call a no-op.
		if(fragment != null)
		{
			FragmentManager fragmentMgr = activity.getSupportFragmentManager();
			FragmentTransaction action  = fragmentMgr.beginTransaction();

			switch(animType)
			{
				case 1:
				{
					action.setCustomAnimations(R.anim.push_left_in,R.anim.push_left_out);
				}break;
				case 2:
				{
					action.setCustomAnimations(R.anim.push_right_in,R.anim.push_right_out);
				}break;
			}
			
			// replace removes whatever fragments occupy R.id.container in this activity before
			// adding the new one; commit schedules the transaction instead of running it at once.
			action.replace(R.id.container,fragment);
			action.commit();
		}
	}

}
