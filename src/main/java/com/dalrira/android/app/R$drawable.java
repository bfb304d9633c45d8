package com.dalrira.android.app;

/**
 * Drawable resource IDs, type byte 0x02. The six assigned in the static block are read at run time
 * rather than inlined into code that references them.
 */
public final class R$drawable {
	public static final int button_drawble = 0x7f02008f;
	public static final int pressbutton = 0x7f0201fe;
	public static final int qk_alert_dialog_bottom_holo_dark;
	public static final int qk_alert_dialog_full_holo_light;
	public static final int qk_alert_dialog_middle_holo_light;
	public static final int qk_alert_dialog_top_holo_light;
	public static final int qk_edit_text_bg = 0x7f02021d;
	public static final int qkcheckbox_checked;
	public static final int qkcheckbox_unchecked;
	public static final int qkwidget_radio_select = 0x7f020220;
	public static final int qkwidget_select_switch = 0x7f020221;
	public static final int qkwidget_swipeback_leftshadow = 0x7f020222;
	public static final int qkwidget_switch_select = 0x7f020223;
	public static final int qkwidget_switch_unselect = 0x7f020224;
	public static final int rect_circle_ripple_background = 0x7f020226;
	public static final int unpressbutton = 0x7f020243;

	static {
		qk_alert_dialog_bottom_holo_dark = 0x7f020219;
		qk_alert_dialog_full_holo_light = 0x7f02021a;
		qk_alert_dialog_middle_holo_light = 0x7f02021b;
		qk_alert_dialog_top_holo_light = 0x7f02021c;
		qkcheckbox_checked = 0x7f02021e;
		qkcheckbox_unchecked = 0x7f02021f;
	}

	private R$drawable() {}
}
