package com.os360.dotstub;

/**
 * Raw resource id, opened as a stream with openRawResource rather than parsed.
 */
public final class R$raw {
	private R$raw(){}
	
	public static final int bgvoice = 2131230721;
}
