package com.dalrira.android.app;

/**
 * Color resource IDs, all with type byte 0x0e. Each value must match the compiled resource table.
 * Otherwise a lookup resolves to another resource or throws Resources.NotFoundException.
 */
public final class R$color {
	public static final int bottom_bar_text_textColor = 0x7f0e0019;
	public static final int common_bottombutton_disabled_textColor = 0x7f0e0028;
	public static final int common_bottombutton_pressedAndNormal_textColor = 0x7f0e0029;
	public static final int common_button_blueState_pressed_textColor = 0x7f0e002a;
	public static final int common_button_blueState_textColor = 0x7f0e002b;
	public static final int common_button_textColor_disabled = 0x7f0e002c;
	public static final int common_button_textColor_highLight = 0x7f0e002d;
	public static final int common_button_textColor_normalandfocused = 0x7f0e002e;
	public static final int common_button_textColor_pressed = 0x7f0e002f;
	public static final int common_button_warning_textColor = 0x7f0e0030;
	public static final int common_textbutton_textColor_highlight_disabledState = 0x7f0e003f;
	public static final int common_textbutton_textColor_highlight_normalAndFocusedstate = 0x7f0e0040;
	public static final int common_textbutton_textColor_highlight_pressstate = 0x7f0e0041;
	public static final int content_backgroud = 0x7f0e0042;
	public static final int dialog_progress_textcolor = 0x7f0e0051;
	public static final int dialog_progress_title_textcolor = 0x7f0e0052;
	public static final int dialog_title_textcolor = 0x7f0e0053;
	public static final int edittext_disable_textColor = 0x7f0e0059;
	public static final int edittext_error_input_textColor = 0x7f0e005a;
	public static final int edittext_hightlight_textColor = 0x7f0e005b;
	public static final int edittext_hint_textColor = 0x7f0e005c;
	public static final int edittext_input_textColor = 0x7f0e005d;
	public static final int grouplabel_backgroud = 0x7f0e006c;
	public static final int grouplabel_title_color = 0x7f0e006d;
	public static final int headLine_backgroud = 0x7f0e006e;
	public static final int headLine_text_color = 0x7f0e006f;
	public static final int headline_title_textColor = 0x7f0e0070;
	public static final int input_default_text_color = 0x7f0e0073;
	public static final int invalid_text_color = 0x7f0e0074;
	public static final int link_text_color = 0x7f0e0079;
	public static final int list_item_main_text_color = 0x7f0e007a;
	public static final int list_item_secondary_text_color = 0x7f0e007b;
	public static final int list_textColor_pressed = 0x7f0e007c;
	public static final int listview_divider_color = 0x7f0e007d;
	public static final int menu_item_text_color = 0x7f0e008c;
	public static final int menu_mask_color = 0x7f0e008d;
	public static final int qk_alert_dialog_button_default_text_color = 0x7f0e00a1;
	public static final int qk_alert_dialog_button_disabled_text_color = 0x7f0e00a2;
	public static final int qk_alert_dialog_button_negative_text_color = 0x7f0e00a3;
	public static final int qk_alert_dialog_button_pressed_text_color = 0x7f0e00a4;
	public static final int qk_alert_dialog_button_text_color = 0x7f0e00f7;
	/**
	 * This is a blank final, set in the static block below, so it is not a constant expression.
	 * Callers read 0x7f0e00a5 at run time instead of inlining it, and it cannot be a switch case
	 * label.
	 */
	public static final int qk_alert_dialog_button_warn_text_color;
	public static final int qk_edit_text_color_hint = 0x7f0e00a6;
	public static final int qkwidget_checkbox_uncheck_color = 0x7f0e00a7;
	public static final int qkwidget_system_blue = 0x7f0e00a8;
	public static final int qkwidget_system_gray = 0x7f0e00a9;
	public static final int ripple_color = 0x7f0e00b1;
	public static final int system_blue = 0x7f0e00bd;
	public static final int tab_text_unSelect_color = 0x7f0e00c0;
	public static final int toast_background = 0x7f0e00cf;
	public static final int toast_textColor = 0x7f0e00d0;
	public static final int warn_text_color = 0x7f0e00d7;

	static {
		qk_alert_dialog_button_warn_text_color = 0x7f0e00a5;
	}

	/**
	 * Private so the holder is never instantiated; every member is static.
	 */
	private R$color() {}
}
