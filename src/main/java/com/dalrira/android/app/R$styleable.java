package com.dalrira.android.app;

public final class R$styleable {
	public static final int QkProgressView_progressView_type;
	public static final int[] QkProgressView;

	static {
		// Index into QkProgressView; slot 0 holds R$attr.progressView_type, 0x7f0101d2.
		QkProgressView_progressView_type = 0;
		QkProgressView = new int[]{ 0x7f0101d2 };
	}

	private R$styleable() {}
}
