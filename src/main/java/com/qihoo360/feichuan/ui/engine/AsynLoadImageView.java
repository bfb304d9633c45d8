/*
 * An ImageView that fills itself asynchronously. setImageInfo first shows a placeholder or a
 * cached mini thumbnail, then posts a Runnable to ImageInfoModel that builds the bitmap through
 * ImageUtils and sets it on the UI thread. mLastImagePath records the newest request and
 * mLastRunnable its pending job. A newer call cancels the old job, and the old job compares
 * against mLastImagePath so that it drops its result once a newer request has replaced it.
 */
package com.qihoo360.feichuan.ui.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo360.feichuan.business.media.model.CommonInfo.Category;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;

import java.io.File;

public class AsynLoadImageView extends ImageView {

	public AsynLoadImageView(Context context) {
		super(context);
	}

	public AsynLoadImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AsynLoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Decodes the file at full size in RGB_565 and retries once after System.gc when an
	 * OutOfMemoryError occurs. It returns null for a missing file or when the retry also fails.
	 */
	public Bitmap getBitmapFromFile(File file) {
		if (file != null && file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			options.inInputShareable = true;
			options.inPurgeable = true;
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			try {
				return BitmapFactory.decodeFile(file.getPath(), options);
			} catch (OutOfMemoryError e1) {
				try {
					System.gc();
					options.inSampleSize = 1;
					return BitmapFactory.decodeFile(file.getPath(), options);
				} catch (OutOfMemoryError e2) {
					return null;
				}

			}
		}
		return null;
	}

	String mLastImagePath;

	static final String TAG = "PCImageView";

	Runnable mLastRunnable;

	public void setImageInfo(final String imagePath, final Activity activity, final Category category,
			final int width, final int height, final boolean bThumbnail, final int errorImageRes) {
		// A null path returns before anything changes, so the earlier request stays current and
		// its job keeps running.
		if (imagePath == null) {
			return;
		}

		mLastImagePath = imagePath;
		// Path and size are joined before hashing, so each size gets its own cache key. For
		// example, "/a.jpg" at 120 by 90 hashes "/a.jpg_120X90".
		final String path = Md5Util.md5(imagePath + "_" + width + "X" + height);
		if (mLastRunnable != null) {
			ImageInfoModel.getInstance().cancelRunnable(mLastRunnable);
			mLastRunnable = null;
		}

		if (bThumbnail) {
			// A value of -1 means no placeholder, so the view is cleared instead.
			if (errorImageRes == -1) {
				setImageDrawable(null);
			} else {
				setImageResource(errorImageRes);
			}
		} else {
			try {
				Bitmap bitmap = ImageUtils.getMiniThumbnail(path, category);
				if (bitmap != null) {
					setImageBitmap(bitmap);
				}
			} catch (OutOfMemoryError e1) {

			}

		}

		mLastRunnable = new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					checkCanceled();
					if (bThumbnail) {
						try {
							bitmap = ImageUtils
									.createThumnailsFromMiniCache(activity, imagePath, path, width, height, category);
						} catch (Throwable e) {

						}
					}
					checkCanceled();
					// This is the same as bitmap == null. Thumbnail mode decodes the file only
					// when the mini cache gave nothing, and the other mode always decodes the
					// file.
					if (bitmap == null && bThumbnail || !bThumbnail) {
						try {
							bitmap = ImageUtils.createFromFile(activity, imagePath, path, width, height);
						} catch (Throwable e) {
						}
					}
					if (bitmap == null) {
						return;
					}
					checkCanceled();
					final Bitmap finalBitmap = bitmap;
					// The cancel check happens before posting and again inside the UI runnable.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (imagePath == mLastImagePath) {
								setImageBitmap(finalBitmap);
							}
						}
					});
				} catch (Exception e) {
				}
			}

			private void checkCanceled() throws Exception {
				// The comparison is by reference, so only the exact String object passed in the
				// latest call counts as current. Throwing here ends run through the empty catch
				// below.
				if (imagePath != mLastImagePath) {
					throw new Exception("canceled");
				}
			}

		};

		ImageInfoModel.getInstance().postRunnable(mLastRunnable);

	}

}
