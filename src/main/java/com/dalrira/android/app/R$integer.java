package com.dalrira.android.app;

/**
 * Integer resource IDs, type byte 0x0d; read the values with Resources.getInteger.
 */
public final class R$integer {
	public static final int edittext_paddingLeftAndRight_integer = 0x7f0d0007;
	public static final int edittext_paddingTopAndBottom_integer = 0x7f0d0008;
	public static final int layout_weight_value = 0x7f0d000b;
	public static final int qk_popupwindow_animtion_duration = 0x7f0d000c;

	private R$integer() {}
}
