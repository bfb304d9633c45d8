package com.dalrira.android.app;

/**
 * String IDs, type byte 0x09; entry order need not follow field order.
 */
public final class R$string {
	public static final int action_settings = 0x7f0901cc;
	public static final int system_default_set_font = 0x7f0901b4;

	private R$string() {}
}
