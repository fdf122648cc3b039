/*
 * Callback for an asynchronous read: either the received text or a failure signal.
 */
package com.cn21.ued.apm.util;

public interface ResultListener {

	void onError();

	void onDataReceived(String data);
}
