package com.os360.dotstub;

/**
 * Attribute index tables for custom views, read with obtainStyledAttributes. Each array holds attr
 * ids from R$attr in ascending order. For example, 0x7f010000 equals completeText = 2130771968,
 * and 0x7f01003b equals progressFontSize = 2130772027. The _name constants are positions in those
 * arrays. Adding, removing or reordering an entry therefore means renumbering every later index
 * and keeping the hex values equal to R$attr. DownloadProgressbarTextView_progressFontSize = 8 is
 * the ninth and last slot of a nine-entry array.
 */
public final class R$styleable {
	/**
	 * The two index tables are independent. DownloadListView_userCacheDatas = 0 indexes
	 * DownloadListView, whose only entry 0x7f010048 equals userCacheDatas = 2130772040. Using it
	 * on DownloadProgressbarTextView would read completeText instead.
	 */
	private R$styleable(){}
	
	/** Attributes that can be used with a DownloadProgressbarTextView.
	 <p>Includes the following attributes:</p>
	 <table>
	 <colgroup align="left" />
	 <colgroup align="left" />
	 <tr><th>Attribute</th><th>Description</th></tr>
	 <tr><td><code>{@link #DownloadProgressbarTextView_completeText completeText}</code></td><td></td></tr>
	 <tr><td><code>{@link #DownloadProgressbarTextView_defaultText defaultText}</code></td><td></td></tr>
	 <tr><td><code>{@link #DownloadProgressbarTextView_downloadingText downloadingText}</code></td><td></td></tr>
	 <tr><td><code>{@link #DownloadProgressbarTextView_installCompleteText installCompleteText}</code></td><td></td></tr>
	 <tr><td><code>{@link #DownloadProgressbarTextView_installFailText installFailText}</code></td><td></td></tr>
	 <tr><td><code>{@link #DownloadProgressbarTextView_installText installText}</code></td><td></td></tr>
	 <tr><td><code>{@link #DownloadProgressbarTextView_pauseText pauseText}</code></td><td></td></tr>
	 <tr><td><code>{@link #DownloadProgressbarTextView_preDownText preDownText}</code></td><td></td></tr>
	 <tr><td><code>{@link #DownloadProgressbarTextView_progressFontSize progressFontSize}</code></td><td></td></tr>
	 </table>
	 @see #DownloadProgressbarTextView_completeText
	 @see #DownloadProgressbarTextView_defaultText
	 @see #DownloadProgressbarTextView_downloadingText
	 @see #DownloadProgressbarTextView_installCompleteText
	 @see #DownloadProgressbarTextView_installFailText
	 @see #DownloadProgressbarTextView_installText
	 @see #DownloadProgressbarTextView_pauseText
	 @see #DownloadProgressbarTextView_preDownText
	 @see #DownloadProgressbarTextView_progressFontSize
	 */
	public static final int[] DownloadProgressbarTextView = {
			0x7f010000, 0x7f010004, 0x7f010005, 0x7f010009,
			0x7f01000a, 0x7f01000b, 0x7f010038, 0x7f01003a,
			0x7f01003b
	};
	/**
	 <p>This symbol is the offset where the <code>completeText</code>
	 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
	 */
	public static final int DownloadProgressbarTextView_completeText = 0;
	/**
	 <p>This symbol is the offset where the <code>defaultText</code>
	 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
	 */
	public static final int DownloadProgressbarTextView_defaultText = 1;
	/**
	 <p>This symbol is the offset where the <code>downloadingText</code>
	 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
	 */
	public static final int DownloadProgressbarTextView_downloadingText = 2;
	/**
	 <p>This symbol is the offset where the <code>installCompleteText</code>
	 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
	 */
	public static final int DownloadProgressbarTextView_installCompleteText = 3;
	/**
	 <p>This symbol is the offset where the <code>installFailText</code>
	 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
	 */
	public static final int DownloadProgressbarTextView_installFailText = 4;
	/**
	 <p>This symbol is the offset where the <code>installText</code>
	 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
	 */
	public static final int DownloadProgressbarTextView_installText = 5;
	/**
	 <p>This symbol is the offset where the <code>pauseText</code>
	 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
	 */
	public static final int DownloadProgressbarTextView_pauseText = 6;
	/**
	 <p>This symbol is the offset where the <code>preDownText</code>
	 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
	 */
	public static final int DownloadProgressbarTextView_preDownText = 7;
	/**
	 <p>This symbol is the offset where the <code>progressFontSize</code>
	 attribute's value can be found in the {@link #DownloadProgressbarTextView} array.
	 */
	public static final int DownloadProgressbarTextView_progressFontSize = 8;
	/** Attributes that can be used with a DownloadListView.
	 <p>Includes the following attributes:</p>
	 <table>
	 <colgroup align="left" />
	 <colgroup align="left" />
	 <tr><th>Attribute</th><th>Description</th></tr>
	 <tr><td><code>{@link #DownloadListView_userCacheDatas userCacheDatas}</code></td><td></td></tr>
	 </table>
	 @see #DownloadListView_userCacheDatas
	 */
	public static final int[] DownloadListView = {
			0x7f010048
	};
	/**
	 <p>This symbol is the offset where the <code>userCacheDatas</code>
	 attribute's value can be found in the {@link #DownloadListView} array.
	 */
	public static final int DownloadListView_userCacheDatas = 0;
}
