package com.os360.dotstub;

/**
 * Drawable ids. Declaration order carries no meaning because lookups go by value. Entries may be
 * reordered, but a value may not be edited on its own.
 */
public final class R$drawable {
	private R$drawable(){}
	
	/**
	 * Names keep their spelling as generated, since each must equal the file name of its drawable.
	 */
	public static final int dot_stub_data_cion = 2130837804;
	public static final int change_nothing = 2130837650;
	public static final int view_indicator_selector = 2130838088;
	public static final int cf_ic_arrows_more = 2130837648;
	public static final int btn_backgroup_ui3_orange = 2130837635;
	public static final int ic_delete = 2130837937;
	public static final int btn_backgroup_ui3_white = 2130837636;
	public static final int btn_backgroup_ui3 = 2130837634;
	public static final int cf_ic_arrows_packup = 2130837649;
	/**
	 * aprogressbar_stop and aprogressbar are separate drawables. Their ids differ by one, but
	 * neither is derived from the other.
	 */
	public static final int aprogressbar_stop = 2130837608;
	public static final int querry_no_wifi = 2130838053;
	public static final int aprogressbar = 2130837607;
	
	public static final int download = 2130837822;
	public static final int bottom_install_button_selector = 2130837630;
	public static final int view_indicator_disable = 2130838086;
	
	public static final int view_indicator_enable = 2130838087;
	
	/**
	 * This shares its name with a color id in R$color but holds a different value. Passing one
	 * where the other is expected loads a wrong or missing resource.
	 */
	public static final int dot_stub_recommendation_dialog_choose_selector = 2130837813;
	public static final int dot_stub_recommendation_close_icon = 2130837811;
	public static final int dot_stub_rating_star_empty = 2130837806;
	public static final int dot_stub_star_rating_bar_full = 2130837817;
	public static final int dot_stub_recommendation_dialog_choose_selector_normal = 2130837814;
	public static final int dot_stub_rating_star_half = 2130837808;
	public static final int dot_stub_loading_installing = 2130837805;
	public static final int dot_stub_rating_star_full = 2130837807;
	public static final int dot_stub_button_bg_invalid = 2130837802;
	public static final int dot_stub_button_bg_green_pressed = 2130837801;
	public static final int dot_stub_button_bg_green_no_pressd = 2130837800;
	public static final int dot_stub_recommendation_dialog_background = 2130837812;
	public static final int dot_stub_common_error = 2130837803;
	public static final int dot_stub_recommedation_btn_bg = 2130837809;
	public static final int bg_stroke_blue_coners_item = 2130837627;
	
	public static final int custom_progressbar = 2130837783;
	public static final int titlebar = 2130838076;
	public static final int dot_stub_recommendation_dialog_choose_selector_pressed = 2130837815;
	public static final int refresh_button = 2130838055;
	public static final int item_blue_button = 2130837953;
	public static final int btn_ui3_pressed_white = 2130837646;
	public static final int bg_btn_white_normal = 2130837620;
	public static final int no_data_icon = 2130837993;
	public static final int notice = 2130837996;
	public static final int custom_progressbar_item = 2130837784;
	public static final int bg_solid_blue_coners = 2130837624;
	public static final int dot_stub_recommendation_more_icon = 2130837816;
	public static final int bg_stroke_blue_coners = 2130837626;
	public static final int img_tiltile_hot = 2130837950;
	public static final int install_loadding_anim = 2130837951;
	public static final int safe = 2130838060;
	public static final int top_back = 2130838079;
	public static final int bg_solid_blue_coners_item = 2130837625;
	
	public static final int dot_stub_recommednation_btn_arrow = 2130837810;
	public static final int btn_ui3_normal_white = 2130837645;
	public static final int bg_btn_white_pressed = 2130837621;
}
