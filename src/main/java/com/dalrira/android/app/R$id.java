package com.dalrira.android.app;

/**
 * View IDs, type byte 0x10, all distinct. Most are set in the static block, so they are not
 * constant expressions and cannot be switch case labels. Compare them with if/else instead.
 */
public final class R$id {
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

	private R$id() {}
}
