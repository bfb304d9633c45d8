package com.dalrira.android.app;

/**
 * Animation resource IDs have the form 0xPPTTEEEE: package 0x7f, type byte 0x05, then the entry.
 * So 0x7f050016 is entry 0x0016 of type 0x05.
 */
public final class R$anim {
	public static final int dialog_center_enter = 0x7f050016;
	public static final int dialog_center_exit = 0x7f050017;
	public static final int dialog_down_to_up_enter = 0x7f050018;
	public static final int dialog_down_to_up_exit = 0x7f050019;
	public static final int popou_shader_exit;
	public static final int popou_shader_show;
	public static final int popou_view_drop_down_exit;
	public static final int popou_view_drop_down_show;
	public static final int popou_view_rise_up_exit;
	public static final int popou_view_rise_up_show;
	public static final int window_back = 0x7f050031;
	public static final int window_out = 0x7f050032;

	static {
		popou_shader_exit = 0x7f050022;
		popou_shader_show = 0x7f050023;
		popou_view_drop_down_exit = 0x7f050024;
		popou_view_drop_down_show = 0x7f050025;
		popou_view_rise_up_exit = 0x7f050026;
		popou_view_rise_up_show = 0x7f050027;
	}

	private R$anim() {}
}
