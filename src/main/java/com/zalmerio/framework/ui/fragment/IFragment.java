package com.zalmerio.framework.ui.fragment;

/**
 * 此接口主要是用于传递参数
 * 
 */
public interface IFragment {

	/**
	 * 当用户点击返回时的执行方法
	 */
	public void onBackClick();

	/**
	 * Fragment的刷新,从旧Activity那里传过来的参数
	 */
	public void refresh(int taskId,Object paramMap);
}
