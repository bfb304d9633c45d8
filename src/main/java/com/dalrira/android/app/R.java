package com.dalrira.android.app;

public final class R {
    private R() {}

	/**
	 * Animation resource IDs have the form 0xPPTTEEEE: package 0x7f, type byte 0x05, then the entry.
	 * So 0x7f050016 is entry 0x0016 of type 0x05.
	 */
	public static final class anim {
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

		private anim() {}
	}

	public static final class attr {
		/**
		 * Must equal QkProgressView[0] in R$styleable, which also holds 0x7f0101d2.
		 */
		public static final int progressView_type = 0x7f0101d2;

		private attr() {}
	}

	/**
	 * Color resource IDs, all with type byte 0x0e. Each value must match the compiled resource table.
	 * Otherwise a lookup resolves to another resource or throws Resources.NotFoundException.
	 */
	public static final class color {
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
		private color() {}
	}

	/**
	 * Dimension resource IDs, type byte 0x0a, running from 0x7f0a0068 to 0x7f0a012d. These are only
	 * IDs. Sizes come from Resources.getDimension or getDimensionPixelSize at run time.
	 */
	public static final class dimen {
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
		private dimen() {}
	}

	/**
	 * Drawable resource IDs, type byte 0x02. The six assigned in the static block are read at run time
	 * rather than inlined into code that references them.
	 */
	public static final class drawable {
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

		private drawable() {}
	}

	/**
	 * View IDs, type byte 0x10, all distinct. Most are set in the static block, so they are not
	 * constant expressions and cannot be switch case labels. Compare them with if/else instead.
	 */
	public static final class id {
		public static final int SigleChoiceListview;
		public static final int alertTitle;
		public static final int button1;
		public static final int button2;
		public static final int button3;
		public static final int buttonDivider1;
		public static final int buttonDivider2;
		public static final int buttonPanel;
		public static final int buttonPanelDivider = 0x7f100393;
		public static final int circular = 0x7f100089;
		public static final int contentPanel;
		public static final int custom;
		public static final int customPanel;
		public static final int icon;
		public static final int item_name;
		public static final int linear = 0x7f10008a;
		public static final int list_switches_rb;
		public static final int message;
		public static final int parentPanel;
		public static final int qk_compound_button;
		public static final int scrollView;
		public static final int select_dialog_listview = 0x7f1000cd;
		public static final int text1;
		public static final int titleDivider;
		public static final int titleDividerTop;
		public static final int title_template;
		public static final int topPanel;

		static {
			SigleChoiceListview = 0x7f1002cc;
			alertTitle = 0x7f1000b3;
			button1 = 0x7f100398;
			button2 = 0x7f100394;
			button3 = 0x7f100396;
			buttonDivider1 = 0x7f100395;
			buttonDivider2 = 0x7f100397;
			buttonPanel = 0x7f1000a6;
			contentPanel = 0x7f1000a9;
			custom = 0x7f1000b0;
			customPanel = 0x7f1000af;
			icon = 0x7f1000a5;
			item_name = 0x7f1003d0;
			list_switches_rb = 0x7f1003d1;
			message = 0x7f1000ce;
			parentPanel = 0x7f1000a8;
			qk_compound_button = 0x7f100399;
			scrollView = 0x7f1000ab;
			text1 = 0x7f1002ad;
			titleDivider = 0x7f100392;
			titleDividerTop = 0x7f100391;
			title_template = 0x7f1000b2;
			topPanel = 0x7f1000b1;
		}

		private id() {}
	}

	/**
	 * Integer resource IDs, type byte 0x0d; read the values with Resources.getInteger.
	 */
	public static final class integer {
		public static final int edittext_paddingLeftAndRight_integer = 0x7f0d0007;
		public static final int edittext_paddingTopAndBottom_integer = 0x7f0d0008;
		public static final int layout_weight_value = 0x7f0d000b;
		public static final int qk_popupwindow_animtion_duration = 0x7f0d000c;

		private integer() {}
	}

	/**
	 * Layout resource IDs, type byte 0x04. All are assigned in the static block, so code that inflates
	 * them reads the values at class initialization instead of inlining them.
	 */
	public static final class layout {
		public static final int dialog_singlechoicelistview;
		public static final int qk_alert_dialog_holo;
		public static final int qk_select_dialog_holo;
		public static final int qk_select_dialog_item_holo;
		public static final int qk_select_dialog_multichoice_holo;
		public static final int qk_select_dialog_singlechoice_holo;
		public static final int single_choice_list_item;

		static {
			dialog_singlechoicelistview = 0x7f040083;
			qk_alert_dialog_holo = 0x7f0400b5;
			qk_select_dialog_holo = 0x7f0400b7;
			qk_select_dialog_item_holo = 0x7f0400b8;
			qk_select_dialog_multichoice_holo = 0x7f0400b9;
			qk_select_dialog_singlechoice_holo = 0x7f0400ba;
			single_choice_list_item = 0x7f0400c7;
		}

		private layout() {}
	}

	/**
	 * String IDs, type byte 0x09; entry order need not follow field order.
	 */
	public static final class string {
		public static final int action_settings = 0x7f0901cc;
		public static final int system_default_set_font = 0x7f0901b4;

		private string() {}
	}

	/**
	 * Style and theme IDs, type byte 0x0b. Every field except Custom_DialogStyle and
	 * alertdialog_bottom_to_up is a compile-time constant. Changing one of those values means
	 * recompiling every class that uses it.
	 */
	public static final class style {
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
		private style() {}
	}

	public static final class styleable {
		public static final int QkProgressView_progressView_type;
		public static final int[] QkProgressView;

		static {
			// Index into QkProgressView; slot 0 holds R$attr.progressView_type, 0x7f0101d2.
			QkProgressView_progressView_type = 0;
			QkProgressView = new int[]{ 0x7f0101d2 };
		}

		private styleable() {}
	}
}
