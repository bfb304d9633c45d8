package com.os360.dotstub;

/**
 * Layout ids for inflating or setContentView. view_download_progressbar shares its name with a
 * view id in R$id; the two values differ and are not interchangeable.
 */
public final class R$layout {
	private R$layout(){}
	
	public static final int detail_view_title_bar = 2130968704;
	public static final int view_download_progressbar = 2130968789;
	public static final int dot_stub_down_dialogh_net_tips = 2130968708;
	
	public static final int install_market_download_item_layout = 2130968732;
	public static final int dot_stub_recommendation_view = 2130968710;
	public static final int view_download_list = 2130968788;
	public static final int down_app_details_activity = 2130968712;
	
	public static final int item_tasks_manager = 2130968735;
	public static final int down_app_details_screenshot_activity = 2130968713;
	
	public static final int install_market_download_ui = 2130968734;
	public static final int down_activity = 2130968711;
	public static final int dot_stub_recommendation_activity_dialog = 2130968709;
	public static final int install_market_download_item_tasks_manager = 2130968733;
	
}
