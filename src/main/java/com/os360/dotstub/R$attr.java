package com.os360.dotstub;

/**
 * Attribute ids. Each value here also appears, in hex, in the R$styleable arrays, and the two must
 * stay equal.
 */
public final class R$attr {
	private R$attr(){}
	
	public static final int completeText = 2130771968;
	public static final int defaultText = 2130771972;
	public static final int downloadingText = 2130771973;
	public static final int installCompleteText = 2130771977;
	public static final int installFailText = 2130771978;
	public static final int installText = 2130771979;
	public static final int pauseText = 2130772024;
	public static final int preDownText = 2130772026;
	public static final int progressFontSize = 2130772027;
	public static final int userCacheDatas = 2130772040;
}
