/*
 * Two callbacks, each keyed by a task ID, through which results reach a screen.
 */
package com.zalmerio.framework.ui.activity;

public interface IActivity {
	public void init(int taskID, Object data);
	public void refresh(int taskID, Object data);
}
