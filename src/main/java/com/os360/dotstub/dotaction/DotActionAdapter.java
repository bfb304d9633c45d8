/*
 * Gives DotAction an implementation whose methods all do nothing, except downLoadStartExtend,
 * which drops the source and forwards to downLoadStart. Subclasses override only the actions they
 * care about; overriding downLoadStart alone also receives extended start calls.
 */
package com.os360.dotstub.dotaction;

/**
 * 动作转换器
 *
 */
public class DotActionAdapter implements DotAction {
	/**
	 * The source argument is discarded; a subclass needing it must override this method itself.
	 */
	@Override
	public void downLoadStartExtend(String packageName, int resource) {
		downLoadStart(packageName);
	}
	@Override
    public void query(String packageName) {
    }

    @Override
    public void show(String packageName) {
    }

    @Override
    public void downClick(String packageName) {
    }

    @Override
    public void cancel(String packageName) {
    }

    @Override
    public void downLoadStart(String packageName) {
    }

    @Override
    public void downLoadRetry(int progress) {
    }

    @Override
    public void downLoadComplete(String packageName) {
    }

    @Override
    public void downLoadFail(String packageName, String TAG) {
    }

    @Override
    public void installStart(String packageName) {
    }

    @Override
    public void installed(String packageName) {
    }

    @Override
    public void installFail(String packageName, String TAG) {
    }

    @Override
    public void appActive(String packageName) {
    }

}
