/*
 * Callback contract that receives an integer network status code when connectivity changes.
 */
package com.zalmerio.framework.net;

public interface IMyNetHelper {

	public void onNetworkChange(int networkStatus);
}
