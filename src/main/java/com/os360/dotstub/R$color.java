package com.os360.dotstub;

/**
 * Color resource ids. Values are compile-time constants, so classes that read them hold copies and
 * must be rebuilt if a value changes.
 */
public final class R$color {
	private R$color(){}
	
	public static final int black_80 = 2131623958;
	public static final int colorPrimary = 2131623972;
	public static final int colorPrimaryDark = 2131623973;
	public static final int colorAccent = 2131623971;
	public static final int grep_back_label = 2131624042;
	public static final int grep_back_label_F2 = 2131624043;
	public static final int opaque = 2131624081;
	public static final int other_1A_80 = 2131624082;
	public static final int other_33_80 = 2131624083;
	public static final int pause_orange = 2131624084;
	public static final int black_45 = 2131623955;
	public static final int black_90 = 2131623959;
	public static final int white_80 = 2131624154;
	public static final int transfer_back_3 = 2131624147;
	public static final int erase_green_back = 2131624031;
	public static final int back_white_line_e7 = 2131623944;
	/**
	 * The same name exists in R$drawable with another value. The two types keep separate ids, so
	 * use the class that matches the lookup.
	 */
	public static final int dot_stub_recommendation_dialog_choose_selector = 2131624182;
	public static final int dot_stub_recommednation_dialog_item_text = 2131624024;
	public static final int text_black_90 = 2131624137;
	public static final int dialog_nav_btn = 2131624016;
	public static final int black_40 = 2131623954;
	public static final int common_fe_80 = 2131623986;
	public static final int progressbar_bg_color_style1 = 2131624096;
	public static final int black_50 = 2131623956;
	public static final int white = 2131624152;
	public static final int green_btn_back = 2131624041;
	public static final int back_d7_0 = 2131623943;

	public static final int black_20 = 2131623953;
	public static final int black_16 = 2131623952;
	public static final int black_10 = 2131623951;
	public static final int common_text_color_1A_90 = 2131623997;
	public static final int common_text_color_80_90 = 2131623998;
}
