package com.qihoo360.transfer.lib.intf;

/**
 * 子线程接口：启动、停止、向UI线程投递消息。
 */
public interface IXThread {
	boolean start(IXThreadListener iXThreadListener);

	void stop();

	void invoke(int msgId, Object obj);

	boolean isSingleton();
}
