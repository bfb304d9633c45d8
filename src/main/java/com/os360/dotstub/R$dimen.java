package com.os360.dotstub;

/**
 * Dimension ids. Each name and value must match its dimen resource entry.
 */
public final class R$dimen {
	private R$dimen(){}
	
	public static final int dot_stub_progressbar_text_size_item_width = 2131361837;
	public static final int dot_stub_progressbar_text_size_item = 2131361836;
}
