package com.dalrira.android.app;

public final class R$attr {
	/**
	 * Must equal QkProgressView[0] in R$styleable, which also holds 0x7f0101d2.
	 */
	public static final int progressView_type = 0x7f0101d2;

	private R$attr() {}
}
