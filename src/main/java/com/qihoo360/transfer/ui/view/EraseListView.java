/*
 * Shows a fixed column of nine category rows, each with an icon, title, description and a count,
 * and shows or hides rows with slide animations. The constructor registers a one-time layout
 * listener that looks up the row layouts inflated inside this view, fills in their static text and
 * icons, keeps each row's count TextView, and then sets the init flag. After that, setCount and
 * getCount read and write a row's count text, and add and remove change a row's visibility. The
 * row and count fields stay null until the first layout pass, so every public method except isInit
 * must wait until isInit() returns true.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.transfer.R;

public class EraseListView extends LinearLayout {
	/**
	 * Each constant selects exactly one row in the switch statements of setCount, getCount, add
	 * and remove. A new constant needs a matching row field, count field and case in each of those
	 * switches, or calls for it do nothing.
	 */
	public enum EraseItemCategory {

	App, Sms, Contact, Calllog, Image, Video, Audio, Document, Other
	}

	/**
	 * Kept from the constructor so that remove can load animation resources with
	 * AnimationUtils.loadAnimation.
	 */
	private Context mContext;

	/**
	 * Row containers found by id in the first layout callback. add and remove read their
	 * visibility to decide whether to show or hide, and startOtherVisibledAnimation reads it to
	 * pick which rows to slide.
	 */
	LinearLayout mAppItemView;
	LinearLayout mSmsItemView;
	LinearLayout mContactItemView;
	LinearLayout mCalllogItemView;
	LinearLayout mImageItemView;
	LinearLayout mVideoItemView;
	LinearLayout mAudioItemView;
	LinearLayout mDocumentItemView;
	LinearLayout mOtherItemView;

	/**
	 * The count label of each row. It is the only place a count is stored, so getCount parses its
	 * text back into a number.
	 */
	TextView mAppCountTextView;
	TextView mSmsCountTextView;
	TextView mContactCountTextView;
	TextView mCalllogCountTextView;
	TextView mImageCountTextView;
	TextView mVideoCountTextView;
	TextView mAudioCountTextView;
	TextView mDocumentCountTextView;
	TextView mOtherCountTextView;

	/**
	 * Set to true only at the end of the layout callback, after all eighteen row and count fields
	 * have been assigned.
	 */
	boolean mIsInit = false;
	private ProgressBar	progressbar;

	/**
	 * The child rows do not exist yet when the constructor runs, so init only schedules the lookup
	 * and binds nothing.
	 */
	public EraseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		init();
	}

	/**
	 * Callers should test this before calling setCount, getCount, add or remove, because those
	 * methods dereference fields that are null until the first layout.
	 */
	public boolean isInit() {
		return mIsInit;
	}

	/**
	 * Registers a global layout listener instead of binding at once. By the first layout pass the
	 * rows declared inside this view in XML have been attached, so findViewById can find them.
	 */
	private void init() {
		ViewTreeObserver observer = getViewTreeObserver();

		// Item views are bound once, after the first layout pass
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Each row layout reuses the same child ids, such as item_count_textview. Every
				// child lookup below is therefore made on that row's container, not on this view,
				// so it returns that row's own child.
				Resources r = getResources();
				mAppItemView = (LinearLayout) findViewById(R.id.app_item_layout);
				((TextView) mAppItemView.findViewById(R.id.item_categroy_textview)).setText(r.getString(R.string.application));
				((TextView) mAppItemView.findViewById(R.id.item_category_desc_textview))
						.setText(r.getString(R.string.application_client_number));
				// Only the count label is kept in a field. Title, description and icon are set
				// once here and not touched again.
				mAppCountTextView = (TextView) mAppItemView.findViewById(R.id.item_count_textview);
				((ImageView) mAppItemView.findViewById(R.id.item_icon_imageview)).setImageResource(R.drawable.ic_category_app);
				mSmsItemView = (LinearLayout) findViewById(R.id.sms_item_layout);
				((TextView) mSmsItemView.findViewById(R.id.item_categroy_textview)).setText(r.getString(R.string.sms));
				((TextView) mSmsItemView.findViewById(R.id.item_category_desc_textview)).setText(r.getString(R.string.short_messages));
				mSmsCountTextView = (TextView) mSmsItemView.findViewById(R.id.item_count_textview);
				((ImageView) mSmsItemView.findViewById(R.id.item_icon_imageview)).setImageResource(R.drawable.ic_category_sms);
				mContactItemView = (LinearLayout) findViewById(R.id.contact_item_layout);
				((TextView) mContactItemView.findViewById(R.id.item_categroy_textview)).setText(r.getString(R.string.contacts));
				((TextView) mContactItemView.findViewById(R.id.item_category_desc_textview)).setText(r.getString(R.string.selestscrowd));
				mContactCountTextView = (TextView) mContactItemView.findViewById(R.id.item_count_textview);
				((ImageView) mContactItemView.findViewById(R.id.item_icon_imageview)).setImageResource(R.drawable.ic_category_contact);
				mCalllogItemView = (LinearLayout) findViewById(R.id.calllog_item_layout);
				((TextView) mCalllogItemView.findViewById(R.id.item_categroy_textview)).setText(r.getString(R.string.call_log));
				((TextView) mCalllogItemView.findViewById(R.id.item_category_desc_textview)).setText(r.getString(R.string.history));
				mCalllogCountTextView = (TextView) mCalllogItemView.findViewById(R.id.item_count_textview);
				((ImageView) mCalllogItemView.findViewById(R.id.item_icon_imageview)).setImageResource(R.drawable.ic_category_call);
				mImageItemView = (LinearLayout) findViewById(R.id.image_item_layout);
				((TextView) mImageItemView.findViewById(R.id.item_categroy_textview)).setText(r.getString(R.string.image));
				((TextView) mImageItemView.findViewById(R.id.item_category_desc_textview)).setText(r.getString(R.string.picture));
				mImageCountTextView = (TextView) mImageItemView.findViewById(R.id.item_count_textview);
				((ImageView) mImageItemView.findViewById(R.id.item_icon_imageview)).setImageResource(R.drawable.ic_category_pic);
				mVideoItemView = (LinearLayout) findViewById(R.id.video_item_layout);
				((TextView) mVideoItemView.findViewById(R.id.item_categroy_textview)).setText(r.getString(R.string.video));
				((TextView) mVideoItemView.findViewById(R.id.item_category_desc_textview)).setText(r.getString(R.string.video_file));
				mVideoCountTextView = (TextView) mVideoItemView.findViewById(R.id.item_count_textview);
				((ImageView) mVideoItemView.findViewById(R.id.item_icon_imageview)).setImageResource(R.drawable.ic_category_video);
				mAudioItemView = (LinearLayout) findViewById(R.id.audio_item_layout);
				((TextView) mAudioItemView.findViewById(R.id.item_categroy_textview)).setText(r.getString(R.string.audio));
				((TextView) mAudioItemView.findViewById(R.id.item_category_desc_textview)).setText(r.getString(R.string.voice));
				mAudioCountTextView = (TextView) mAudioItemView.findViewById(R.id.item_count_textview);
				((ImageView) mAudioItemView.findViewById(R.id.item_icon_imageview)).setImageResource(R.drawable.ic_category_voice);
				mDocumentItemView = (LinearLayout) findViewById(R.id.document_item_layout);
				((TextView) mDocumentItemView.findViewById(R.id.item_categroy_textview)).setText(r.getString(R.string.document));
				((TextView) mDocumentItemView.findViewById(R.id.item_category_desc_textview))
						.setText(r.getString(R.string.office_document));
				mDocumentCountTextView = (TextView) mDocumentItemView.findViewById(R.id.item_count_textview);
				((ImageView) mDocumentItemView.findViewById(R.id.item_icon_imageview)).setImageResource(R.drawable.ic_category_doc);
				mOtherItemView = (LinearLayout) findViewById(R.id.other_item_layout);
				((TextView) mOtherItemView.findViewById(R.id.item_categroy_textview)).setText(r.getString(R.string.other));
				((TextView) mOtherItemView.findViewById(R.id.item_category_desc_textview))
						.setText(r.getString(R.string.setting_and_egg));
				mOtherCountTextView = (TextView) mOtherItemView.findViewById(R.id.item_count_textview);
				((ImageView) mOtherItemView.findViewById(R.id.item_icon_imageview)).setImageResource(R.drawable.ic_category_othe);

				// Removing the listener first means the binding runs once, even though global
				// layout events fire on every later layout. Setting mIsInit last means isInit()
				// cannot report true while any field is still unassigned.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mIsInit = true;
			}
		});
	}

	/**
	 * Writes the count as plain decimal text, for example 42 becomes "42". getCount reads this
	 * text back, so other text written to these labels makes getCount return 0.
	 */
	public void setCount(EraseItemCategory category, long count) {

		switch (category) {
			case App :
				mAppCountTextView.setText(String.valueOf(count));
				break;
			case Sms :
				mSmsCountTextView.setText(String.valueOf(count));
				break;
			case Contact :
				mContactCountTextView.setText(String.valueOf(count));
				break;
			case Calllog :
				mCalllogCountTextView.setText(String.valueOf(count));
				break;
			case Image :
				mImageCountTextView.setText(String.valueOf(count));
				break;
			case Video :
				mVideoCountTextView.setText(String.valueOf(count));
				break;
			case Audio :
				mAudioCountTextView.setText(String.valueOf(count));
				break;
			case Document :
				mDocumentCountTextView.setText(String.valueOf(count));
				break;
			case Other :
				mOtherCountTextView.setText(String.valueOf(count));
				break;
		}
	}

	/**
	 * Reads a row's count by parsing the text of its label, so the result is whatever setCount
	 * last wrote. If setCount has not been called yet, the result comes from the label's text in
	 * the layout.
	 */
	public long getCount(EraseItemCategory category) {

		// Also the result when parsing fails. An empty label makes Long.parseLong throw
		// NumberFormatException, which is caught, so the method returns 0.
		long count = 0;
		try {
			switch (category) {
				case App :
					count = Long.parseLong(mAppCountTextView.getText().toString());
					break;
				case Sms :
					count = Long.parseLong(mSmsCountTextView.getText().toString());
					break;
				case Contact :
					count = Long.parseLong(mContactCountTextView.getText().toString());
					break;
				case Calllog :
					count = Long.parseLong(mCalllogCountTextView.getText().toString());
					break;
				case Image :
					count = Long.parseLong(mImageCountTextView.getText().toString());
					break;
				case Video :
					count = Long.parseLong(mVideoCountTextView.getText().toString());
					break;
				case Audio :
					count = Long.parseLong(mAudioCountTextView.getText().toString());
					break;
				case Document :
					count = Long.parseLong(mDocumentCountTextView.getText().toString());
					break;
				case Other :
					count = Long.parseLong(mOtherCountTextView.getText().toString());
					break;
			}
		} catch (NumberFormatException nfe) {

		}
		return count;
	}

	/**
	 * Makes a hidden row visible. With animation on, the new row and every other visible row slide
	 * down from one row height above to their resting place. A row that is already visible is left
	 * as it is.
	 */
	public void add(EraseItemCategory category, boolean enableAnimation) {
		Animation itemAnimation = null;

		if (enableAnimation) {
			AnimationUtils.loadAnimation(mContext, R.anim.down_to_middle);
			// Y runs from -1.0 to 0.0 relative to the view itself. Each animated view starts one
			// of its own heights above its place and ends at its place, with no sideways movement.
			itemAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			// 300 ms. The same Animation instance is later started on several views, so this
			// duration applies to all of them.
			itemAnimation.setDuration(300);
		}

		switch (category) {
			case App :
				// Only a GONE row is shown. A row that remove is still fading out keeps VISIBLE
				// until its hide animation ends, so calling add for it in that time does nothing,
				// and the row then becomes GONE.
				if (mAppItemView.getVisibility() == View.GONE) {
					if (enableAnimation) {
						// On end, the row's animation is cleared and the row redrawn. Only the App
						// and Sms cases attach such a listener to the shared animation.
						itemAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationEnd(Animation arg0) {
								mAppItemView.clearAnimation();
								mAppItemView.invalidate();
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {

							}

							@Override
							public void onAnimationStart(Animation arg0) {

							}
						});
						// The row is made visible before startOtherVisibledAnimation runs. That
						// method picks rows by VISIBLE, so it starts the shared animation on this
						// row as well.
						mAppItemView.setVisibility(View.VISIBLE);
						mAppItemView.startAnimation(itemAnimation);
						startOtherVisibledAnimation(itemAnimation);
					} else {
						mAppItemView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case Sms :
				if (mSmsItemView.getVisibility() == View.GONE) {

					if (enableAnimation) {
						itemAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationEnd(Animation arg0) {
								mSmsItemView.clearAnimation();
								mSmsItemView.invalidate();
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {

							}

							@Override
							public void onAnimationStart(Animation arg0) {

							}
						});
						mSmsItemView.setVisibility(View.VISIBLE);
						mSmsItemView.startAnimation(itemAnimation);
						startOtherVisibledAnimation(itemAnimation);
					} else {
						mSmsItemView.setVisibility(View.VISIBLE);
					}
				}
				break;
			// From here to the end of the switch, no listener is attached, so nothing runs when
			// the animation ends for these rows.
			case Contact :
				if (mContactItemView.getVisibility() == View.GONE) {

					if (enableAnimation) {
						mContactItemView.setVisibility(View.VISIBLE);
						mContactItemView.startAnimation(itemAnimation);
						startOtherVisibledAnimation(itemAnimation);
					} else {
						mContactItemView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case Calllog :
				if (mCalllogItemView.getVisibility() == View.GONE) {

					if (enableAnimation) {
						mCalllogItemView.setVisibility(View.VISIBLE);
						mCalllogItemView.startAnimation(itemAnimation);
						startOtherVisibledAnimation(itemAnimation);
					} else {
						mCalllogItemView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case Image :
				if (mImageItemView.getVisibility() == View.GONE) {

					if (enableAnimation) {
						mImageItemView.setVisibility(View.VISIBLE);
						mImageItemView.startAnimation(itemAnimation);
						startOtherVisibledAnimation(itemAnimation);
					} else {
						mImageItemView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case Video :
				if (mVideoItemView.getVisibility() == View.GONE) {

					if (enableAnimation) {
						mVideoItemView.setVisibility(View.VISIBLE);
						mVideoItemView.startAnimation(itemAnimation);
						startOtherVisibledAnimation(itemAnimation);
					} else {
						mVideoItemView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case Audio :
				if (mAudioItemView.getVisibility() == View.GONE) {

					if (enableAnimation) {
						mAudioItemView.setVisibility(View.VISIBLE);
						mAudioItemView.startAnimation(itemAnimation);
						startOtherVisibledAnimation(itemAnimation);
					} else {
						mAudioItemView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case Document :
				if (mDocumentItemView.getVisibility() == View.GONE) {

					if (enableAnimation) {
						mDocumentItemView.setVisibility(View.VISIBLE);
						mDocumentItemView.startAnimation(itemAnimation);
						startOtherVisibledAnimation(itemAnimation);
					} else {
						mDocumentItemView.setVisibility(View.VISIBLE);
					}
				}
				break;
			case Other :
				if (mOtherItemView.getVisibility() == View.GONE) {

					if (enableAnimation) {
						mOtherItemView.setVisibility(View.VISIBLE);
						mOtherItemView.startAnimation(itemAnimation);
						startOtherVisibledAnimation(itemAnimation);
					} else {
						mOtherItemView.setVisibility(View.VISIBLE);
					}
				}
				break;
		}
	}

	/**
	 * Hides a visible row by playing the middle_to_hide animation and setting it to GONE only when
	 * that animation ends. Rows that are already GONE are ignored. Other rows are not animated
	 * when one is removed.
	 */
	public void remove(final EraseItemCategory category) {
		Animation a = null;
		switch (category) {
			case App :
				// The row still reads VISIBLE while it fades out, so a second remove call in that
				// time loads and starts a new hide animation on it.
				if (mAppItemView.getVisibility() == View.VISIBLE) {
					// A new Animation is loaded on every call, so each row gets its own instance
					// and listener. This differs from add, which shares one instance.
					a = AnimationUtils.loadAnimation(mContext, R.anim.middle_to_hide);
					a.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
							// Deferring GONE to the animation end lets the fade play on screen.
							// Setting GONE at once would make the row disappear before the
							// animation could be seen.
							mAppItemView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationStart(Animation arg0) {

						}
					});
					mAppItemView.startAnimation(a);
				}
				break;
			case Sms :
				if (mSmsItemView.getVisibility() == View.VISIBLE) {
					a = AnimationUtils.loadAnimation(mContext, R.anim.middle_to_hide);
					a.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
							mSmsItemView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationStart(Animation arg0) {

						}
					});
					mSmsItemView.startAnimation(a);
				}
				break;
			case Contact :
				if (mContactItemView.getVisibility() == View.VISIBLE) {
					a = AnimationUtils.loadAnimation(mContext, R.anim.middle_to_hide);
					a.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
							mContactItemView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationStart(Animation arg0) {

						}
					});
					mContactItemView.startAnimation(a);
				}
				break;
			case Calllog :
				if (mCalllogItemView.getVisibility() == View.VISIBLE) {
					a = AnimationUtils.loadAnimation(mContext, R.anim.middle_to_hide);
					a.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
							mCalllogItemView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationStart(Animation arg0) {

						}
					});
					mCalllogItemView.startAnimation(a);
				}
				break;
			case Image :
				if (mImageItemView.getVisibility() == View.VISIBLE) {
					a = AnimationUtils.loadAnimation(mContext, R.anim.middle_to_hide);
					a.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
							mImageItemView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationStart(Animation arg0) {

						}
					});
					mImageItemView.startAnimation(a);
				}
				break;
			case Video :
				if (mVideoItemView.getVisibility() == View.VISIBLE) {
					a = AnimationUtils.loadAnimation(mContext, R.anim.middle_to_hide);
					a.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
							mVideoItemView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationStart(Animation arg0) {

						}
					});
					mVideoItemView.startAnimation(a);
				}
				break;
			case Audio :
				if (mAudioItemView.getVisibility() == View.VISIBLE) {
					a = AnimationUtils.loadAnimation(mContext, R.anim.middle_to_hide);
					a.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
							mAudioItemView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationStart(Animation arg0) {

						}
					});
					mAudioItemView.startAnimation(a);
				}
				break;
			case Document :
				if (mDocumentItemView.getVisibility() == View.VISIBLE) {
					a = AnimationUtils.loadAnimation(mContext, R.anim.middle_to_hide);
					a.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
							mDocumentItemView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationStart(Animation arg0) {

						}
					});
					mDocumentItemView.startAnimation(a);
				}
				break;
			case Other :
				if (mOtherItemView.getVisibility() == View.VISIBLE) {
					a = AnimationUtils.loadAnimation(mContext, R.anim.middle_to_hide);
					a.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation arg0) {
							mOtherItemView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationStart(Animation arg0) {

						}
					});
					mOtherItemView.startAnimation(a);
				}
				break;
		}
	}

	/**
	 * Starts the given animation on every row that is currently VISIBLE, in the fixed enum order.
	 * When called from add this includes the row that was just shown, so all shown rows move
	 * together with one shared Animation instance.
	 */
	private void startOtherVisibledAnimation(Animation shiftValue) {

		if (mAppItemView.getVisibility() == View.VISIBLE)
			mAppItemView.startAnimation(shiftValue);
		if (mSmsItemView.getVisibility() == View.VISIBLE)
			mSmsItemView.startAnimation(shiftValue);
		if (mContactItemView.getVisibility() == View.VISIBLE)
			mContactItemView.startAnimation(shiftValue);
		if (mCalllogItemView.getVisibility() == View.VISIBLE)
			mCalllogItemView.startAnimation(shiftValue);
		if (mImageItemView.getVisibility() == View.VISIBLE)
			mImageItemView.startAnimation(shiftValue);
		if (mVideoItemView.getVisibility() == View.VISIBLE)
			mVideoItemView.startAnimation(shiftValue);
		if (mAudioItemView.getVisibility() == View.VISIBLE)
			mAudioItemView.startAnimation(shiftValue);
		if (mDocumentItemView.getVisibility() == View.VISIBLE)
			mDocumentItemView.startAnimation(shiftValue);
		if (mOtherItemView.getVisibility() == View.VISIBLE)
			mOtherItemView.startAnimation(shiftValue);
	}

}
