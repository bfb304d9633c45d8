package com.qihoo360.transfer.lib.intf;

/**
 * 子线程回调：onThreadWork 在子线程执行，其余在UI线程执行。
 */
public interface IXThreadListener {
	void onThreadWork();

	void onThreadComplete();

	void onInvoke(int nEvent, Object objdata);

	void onThreadStop();
}
