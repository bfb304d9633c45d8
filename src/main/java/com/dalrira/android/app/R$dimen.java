package com.dalrira.android.app;

/**
 * Dimension resource IDs, type byte 0x0a, running from 0x7f0a0068 to 0x7f0a012d. These are only
 * IDs. Sizes come from Resources.getDimension or getDimensionPixelSize at run time.
 */
public final class R$dimen {
	public static final int action_bar_content_layout_height = 0x7f0a0068;
	public static final int action_bar_operate_icon_layout_height = 0x7f0a0069;
	public static final int action_bar_operate_icon_layout_width = 0x7f0a006a;
	public static final int action_bar_parent_layout_height = 0x7f0a006b;
	public static final int alert_dialog_button_text_size = 0x7f0a006d;
	/**
	 * Left blank and assigned in the static block, like the three dialog_listview fields marked
	 * the same way below. These four are the only fields here that are not compile-time constants.
	 * Code that uses them reads the value when this class loads. Code that uses the other fields
	 * has the number copied in and must be recompiled if a value changes.
	 */
	public static final int alert_dialog_round_padding;
	public static final int alert_dialog_title_height = 0x7f0a006f;
	public static final int alert_dialog_title_text_size = 0x7f0a0070;
	public static final int bottom_bar_layout_height = 0x7f0a0072;
	public static final int bottom_bar_marginEnd_bigger = 0x7f0a0073;
	public static final int bottom_bar_marginEnd_normal = 0x7f0a0074;
	public static final int bottom_bar_marginEnd_smaller = 0x7f0a0075;
	public static final int bottom_bar_marginEnd_xbigger = 0x7f0a0076;
	public static final int bottom_bar_marginStart_bigger = 0x7f0a0077;
	public static final int bottom_bar_marginStart_normal = 0x7f0a0078;
	public static final int bottom_bar_marginStart_smaller = 0x7f0a0079;
	public static final int bottom_bar_marginStart_xbigger = 0x7f0a007a;
	public static final int bottom_bar_text_textSize = 0x7f0a007b;
	public static final int circular_progress_size = 0x7f0a007c;
	public static final int circular_progress_text_marginLeft = 0x7f0a007d;
	public static final int common_button_background_height = 0x7f0a007e;
	public static final int common_button_layout_height = 0x7f0a007f;
	public static final int common_button_marginStartAndEnd = 0x7f0a0080;
	public static final int common_button_margin_LastAndNextOne = 0x7f0a0081;
	public static final int common_button_textSize = 0x7f0a0082;
	public static final int common_layout_width_weight = 0x7f0a0083;
	public static final int dialog_content_marginLeft = 0x7f0a00ac;
	public static final int dialog_content_marginRight = 0x7f0a00ad;
	public static final int dialog_listview_driver_height;
	public static final int dialog_listview_item_height;
	public static final int dialog_listview_item_textsize = 0x7f0a00b0;
	public static final int dialog_listview_maxheight;
	public static final int dialog_message_height = 0x7f0a00b2;
	public static final int dialog_message_textsize = 0x7f0a00b3;
	public static final int dialog_progress_height_circular = 0x7f0a00b4;
	public static final int dialog_progress_height_linear = 0x7f0a00b5;
	public static final int dialog_progress_textsize = 0x7f0a00b6;
	public static final int dialog_progress_title_marginBottom = 0x7f0a00b7;
	public static final int dialog_progress_title_textsize = 0x7f0a00b8;
	public static final int dialog_title_height = 0x7f0a00b9;
	public static final int dialog_title_marginLeft = 0x7f0a00ba;
	public static final int dialog_title_marginRight = 0x7f0a00bb;
	public static final int dialog_title_textsize = 0x7f0a00bc;
	public static final int edittext_cleardrawable_paddingLeftAndRight = 0x7f0a00bf;
	public static final int edittext_input_textSize = 0x7f0a00c0;
	public static final int edittext_layout_height = 0x7f0a00c1;
	public static final int edittext_layout_marginStartAndEnd = 0x7f0a00c2;
	public static final int edittext_paddingLeftAndRight = 0x7f0a00c3;
	public static final int grouplabel_layout_height_level1 = 0x7f0a00c9;
	public static final int grouplabel_layout_height_level2 = 0x7f0a00ca;
	public static final int grouplabel_title_marginStart = 0x7f0a00cb;
	public static final int grouplabel_title_textSize = 0x7f0a00cc;
	public static final int headline_operate_text_layout_marginEnd = 0x7f0a00cd;
	public static final int headline_operate_text_layout_marginStart = 0x7f0a00ce;
	public static final int headline_operate_text_textSize = 0x7f0a00cf;
	public static final int headline_title_layout_marginStart = 0x7f0a00d0;
	public static final int headline_title_textSize = 0x7f0a00d1;
	public static final int linear_progress_view_height = 0x7f0a00de;
	public static final int list_doubleline_itemHeight = 0x7f0a00df;
	public static final int list_doubleline_lefticon_widthAndheight = 0x7f0a00e0;
	public static final int list_doubleline_marginTopAndButtom = 0x7f0a00e1;
	public static final int list_doubleline_titleText_paddingStart = 0x7f0a00e2;
	public static final int list_marginStartAndEnd = 0x7f0a00e3;
	public static final int list_paddingStartAndEnd = 0x7f0a00e4;
	public static final int list_rightIcon_Height = 0x7f0a00e5;
	public static final int list_rightIcon_PaddingStart = 0x7f0a00e6;
	public static final int list_rightTextView_marginLeftIcon = 0x7f0a00e7;
	public static final int list_rightficon_widthAndHeight = 0x7f0a00e8;
	public static final int list_righticon_marginStartAndEnd = 0x7f0a00e9;
	public static final int list_singleline_itemHeight = 0x7f0a00ea;
	public static final int list_singleline_lefticon_widthAndHeight = 0x7f0a00eb;
	public static final int list_subText_paddingTop = 0x7f0a00ec;
	public static final int list_sub_textsize = 0x7f0a00ed;
	public static final int list_titleAndSubText_layout_height = 0x7f0a00ee;
	public static final int list_titleAndSubText_layout_height_weight = 0x7f0a00ef;
	public static final int list_title_textSize = 0x7f0a00f0;
	public static final int listview_divider_height = 0x7f0a00f1;
	public static final int listview_divier_marginEnd = 0x7f0a00f2;
	public static final int listview_doubleline_withicon_divier_marginStart = 0x7f0a00f3;
	public static final int listview_withicon_divier_marginStart = 0x7f0a00f4;
	public static final int listview_withouticon_divier_marginStartAndEnd = 0x7f0a00f5;
	public static final int menu_item_layout_height = 0x7f0a00f6;
	public static final int menu_item_text_textSize = 0x7f0a00f7;
	public static final int qk_alert_dialog_button_height = 0x7f0a010b;
	public static final int qk_alert_dialog_circle_progress_height = 0x7f0a010c;
	public static final int qk_edit_text_height = 0x7f0a010d;
	public static final int qk_edit_text_padding_start = 0x7f0a010e;
	public static final int qk_edit_text_size = 0x7f0a010f;
	public static final int qkwidget_title_text = 0x7f0a0110;
	public static final int spinner_item_layout_height = 0x7f0a0115;
	public static final int spinner_item_marginStart = 0x7f0a0116;
	public static final int spinner_item_text_marginStart = 0x7f0a0117;
	public static final int spinner_item_text_textSize = 0x7f0a0118;
	public static final int spinner_marginEnd = 0x7f0a0119;
	public static final int spinner_marginStart = 0x7f0a011a;
	public static final int tabHeadline_tab_layout_height = 0x7f0a011b;
	public static final int tabHeadline_tab_text_minWidth = 0x7f0a011c;
	public static final int tabHeadline_tab_text_selected_size = 0x7f0a011d;
	public static final int tabHeadline_tab_text_size = 0x7f0a011e;
	public static final int tab_content_marginEnd_bigger = 0x7f0a011f;
	public static final int tab_content_marginEnd_normal = 0x7f0a0120;
	public static final int tab_content_marginEnd_small = 0x7f0a0121;
	public static final int tab_content_marginStart_bigger = 0x7f0a0122;
	public static final int tab_content_marginStart_normal = 0x7f0a0123;
	public static final int tab_content_marginStart_small = 0x7f0a0124;
	public static final int tab_layout_height = 0x7f0a0125;
	public static final int tab_text_selected_size = 0x7f0a0126;
	public static final int tab_text_size = 0x7f0a0127;
	public static final int title_text = 0x7f0a0128;
	public static final int toast_marginBottom = 0x7f0a0129;
	public static final int toast_marginStartAndEnd = 0x7f0a012a;
	public static final int toast_paddingStartAndEnd = 0x7f0a012b;
	public static final int toast_paddingTopAndBottom = 0x7f0a012c;
	public static final int toast_textSize = 0x7f0a012d;

	static {
		alert_dialog_round_padding = 0x7f0a006e;
		dialog_listview_driver_height = 0x7f0a00ae;
		dialog_listview_item_height = 0x7f0a00af;
		dialog_listview_maxheight = 0x7f0a00b1;
	}

	/**
	 * Private so the holder is never instantiated; every member is static.
	 */
	private R$dimen() {}
}
