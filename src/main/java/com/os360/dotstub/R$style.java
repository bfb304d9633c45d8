package com.os360.dotstub;

/**
 * Style ids. An underscore in a name such as Theme_Translucent can come from a dot in the XML
 * style name.
 */
public final class R$style {
	private R$style(){}
	
	public static final int FullscreenActionBarStyle = 2131427553;
	public static final int RecommendationOperatorDialogStyle = 2131427572;
	public static final int Theme_Translucent = 2131427475;
	public static final int Transparent = 2131427476;
	public static final int roomRatingBar = 2131427477;
	public static final int title_back_img_style = 2131427846;
}
