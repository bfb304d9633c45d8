package com.dalrira.android.app;

/**
 * Style and theme IDs, type byte 0x0b. Every field except Custom_DialogStyle and
 * alertdialog_bottom_to_up is a compile-time constant. Changing one of those values means
 * recompiling every class that uses it.
 */
public final class R$style {
	public static final int Custom_DialogStyle;
	public static final int QK_AlertDialog_Button = 0x7f0b00f1;
	public static final int Qk_Edit_Text_Style = 0x7f0b00f2;
	public static final int SingleChoice_listview = 0x7f0b00f5;
	public static final int Theme_Security_Main = 0x7f0b0147;
	public static final int Theme_SlideActivity_Main = 0x7f0b0148;
	public static final int Theme_SwipeBackActivity = 0x7f0b0149;
	public static final int Theme_SwipeBackActivity_Main = 0x7f0b014a;
	public static final int actionbar = 0x7f0b01a5;
	public static final int actionbar_headline = 0x7f0b01a6;
	public static final int actionbar_headline_content = 0x7f0b01a7;
	public static final int actionbar_headline_content_icon = 0x7f0b01a8;
	public static final int actionbar_headline_content_oper_text = 0x7f0b01a9;
	public static final int actionbar_headline_content_title = 0x7f0b01aa;
	public static final int actionbar_layout = 0x7f0b01ab;
	public static final int actionbar_tab = 0x7f0b01ac;
	public static final int actionbar_tab_content = 0x7f0b01ad;
	public static final int actionbar_tab_content_margin_bigger = 0x7f0b01ae;
	public static final int actionbar_tab_content_margin_normal = 0x7f0b01af;
	public static final int actionbar_tab_content_oper_icon = 0x7f0b01b0;
	public static final int actionbar_tab_content_title = 0x7f0b01b1;
	public static final int actionbar_tab_content_title_icon = 0x7f0b01b2;
	public static final int actionbar_tab_content_title_selected_text = 0x7f0b01b3;
	public static final int actionbar_tab_content_title_text = 0x7f0b01b4;

	/**
	 * This is a blank final assigned in the static block together with Custom_DialogStyle. It is
	 * read at run time and cannot be used as a switch case label.
	 */
	public static final int alertdialog_bottom_to_up;
	public static final int alertdialog_center = 0x7f0b01b6;
	public static final int bottombar = 0x7f0b01b7;
	public static final int bottombar_content = 0x7f0b01b8;
	public static final int bottombar_content_margin_bigger = 0x7f0b01b9;
	public static final int bottombar_content_margin_normal = 0x7f0b01ba;
	public static final int bottombar_content_margin_smaller = 0x7f0b01bb;
	public static final int bottombar_content_margin_xbigger = 0x7f0b01bc;
	public static final int bottombar_content_text = 0x7f0b01bd;
	public static final int bottombar_content_text_container = 0x7f0b01be;
	public static final int circular_progress_layout = 0x7f0b01bf;
	public static final int circular_progress_text = 0x7f0b01c0;
	public static final int common_Leftbottombutton_style = 0x7f0b01c1;
	public static final int common_bottombutton_style = 0x7f0b01c2;
	public static final int common_button_layout_style = 0x7f0b01c3;
	public static final int common_button_style = 0x7f0b01c4;
	public static final int common_centerbottombutton_style = 0x7f0b01c5;
	public static final int common_centertextbutton_style = 0x7f0b01c6;
	public static final int common_lefttextbutton_style = 0x7f0b01c7;
	public static final int common_rightbottombutton_style = 0x7f0b01c8;
	public static final int common_righttextbutton_style = 0x7f0b01c9;
	public static final int common_textbutton_style = 0x7f0b01ca;
	public static final int dialog_basetextstyle = 0x7f0b01cd;
	public static final int dialog_listview_item = 0x7f0b01ce;
	public static final int dialog_listview_item_text = 0x7f0b01cf;
	public static final int dialog_menu_item_text = 0x7f0b01d0;
	public static final int dialog_message = 0x7f0b01d1;
	public static final int dialog_title = 0x7f0b01d2;
	public static final int dialog_title_center = 0x7f0b01d3;
	public static final int editText = 0x7f0b01d4;
	public static final int editText_style = 0x7f0b01d5;
	public static final int grouplabel = 0x7f0b01d8;
	public static final int grouplabel_content = 0x7f0b01d9;
	public static final int grouplabel_content_title = 0x7f0b01da;
	public static final int grouplabel_level1 = 0x7f0b01db;
	public static final int grouplabel_level2 = 0x7f0b01dc;
	public static final int linear_progress_layout = 0x7f0b01dd;
	public static final int linear_progress_text_highlight = 0x7f0b01de;
	public static final int linear_progress_text_normal = 0x7f0b01df;
	public static final int linear_progress_title = 0x7f0b01e0;
	public static final int linear_progress_view = 0x7f0b01e1;
	public static final int list_doubleline_item_layout_style = 0x7f0b01e2;
	public static final int list_doubleline_leftIcon_style = 0x7f0b01e3;
	public static final int list_doubleline_withicon_foot_divider_style = 0x7f0b01e4;
	public static final int list_doubleline_withicon_subTextView_style = 0x7f0b01e5;
	public static final int list_doubleline_withicon_titleTextView_style = 0x7f0b01e6;
	public static final int list_doubleline_withouticon_subTextView_style = 0x7f0b01e7;
	public static final int list_doubleline_withouticon_titleTextView_style = 0x7f0b01e8;
	public static final int list_head_divider_style = 0x7f0b01e9;
	public static final int list_item_layout_water_style = 0x7f0b01ea;
	public static final int list_item_textview_style = 0x7f0b01ec;
	public static final int list_singleline_leftIcon_rightTextView_style = 0x7f0b01ed;
	public static final int list_singleline_leftIcon_style = 0x7f0b01ee;
	public static final int list_singleline_righticon_style = 0x7f0b01ef;
	public static final int list_singleline_textview_style = 0x7f0b01f0;
	public static final int list_singleline_textview_withoutlefticon_style = 0x7f0b01f1;
	public static final int list_singleline_with_righticon_subTextView_style = 0x7f0b01f2;
	public static final int list_singleline_with_righticon_titleText_style = 0x7f0b01f3;
	public static final int list_style = 0x7f0b01f4;
	public static final int menu = 0x7f0b01f5;
	public static final int menu_item = 0x7f0b01f6;
	public static final int menu_item_text = 0x7f0b01f7;
	public static final int qkwidget_popupwindow = 0x7f0b01fb;
	public static final int spinner = 0x7f0b01fc;
	public static final int spinner_item = 0x7f0b01fd;
	public static final int spinner_item_text = 0x7f0b01fe;
	public static final int tabHeadLine = 0x7f0b01ff;
	public static final int tabHeadLine_headLine = 0x7f0b0200;
	public static final int tabHeadLine_tab = 0x7f0b0201;
	public static final int tabHeadLine_tab_margin_bigger = 0x7f0b0202;
	public static final int tabHeadLine_tab_margin_normal = 0x7f0b0203;
	public static final int tabHeadLine_tab_margin_small = 0x7f0b0204;
	public static final int tabHeadLine_tab_text = 0x7f0b0205;
	public static final int toast = 0x7f0b0208;
	public static final int toast_style = 0x7f0b0209;

	static {
		Custom_DialogStyle = 0x7f0b00d7;
		alertdialog_bottom_to_up = 0x7f0b01b5;
	}

	/**
	 * Private so the holder is never instantiated; every member is static.
	 */
	private R$style() {}
}
