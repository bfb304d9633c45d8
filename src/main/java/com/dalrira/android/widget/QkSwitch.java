/*
 * Implements a two-state switch view drawn by a SwitchDrawable, which is installed as its button
 * drawable. Construction builds the drawable, marks the view focusable and syncs the drawable's
 * enabled look. Later calls to setEnabled, setClickable or setFocusable each overwrite one shared
 * flag and push it to the drawable. Touch handling toggles on a tap, or on release when the last
 * drag step points away from the current state. Every layout pass hands the view's layout
 * direction to the drawable.
 */
package com.dalrira.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalrira.android.widget.drawble.SwitchDrawable;

/**
 * 切换效果开关 与AndroidSwitch的API尽可能保持一致
 */
@SuppressLint("ClickableViewAccessibility")
public class QkSwitch extends QkCompoundButton {
  /**Controller激活状态**/
  private boolean isEnble = true;


  public QkSwitch(Context context) {
    super(context);
    init(context, null, 0, 0);
  }

  public QkSwitch(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0, 0);
  }

  public QkSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, 0);
  }

  public QkSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr);

    init(context, attrs, defStyleAttr, defStyleRes);
  }

  private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    applyStyle(context, attrs, defStyleAttr, defStyleRes);
    // Goes through the overridden setFocusable, so the drawable gets an enabled update here too;
    // the next line then replaces the flag with the real enabled state.
    setFocusable(true);
    this.isEnble = isEnabled();
    updataDrable(this.isEnble);
    // render this view into a software layer
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  @Override
  public void applyStyle(int styleId) {
    // The private overload reads only the context, so each call installs a fresh default
    // SwitchDrawable regardless of styleId.
    applyStyle(getContext(), null, 0, styleId);
  }

  private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    SwitchDrawable drawable = new SwitchDrawable(context, this);
    drawable.setInEditMode(isInEditMode());
    // Animation is off while the drawable is attached, so it shows the current state without a
    // transition; it is switched back on for later changes.
    drawable.setAnimEnable(false);
    setButtonDrawable(drawable);
    drawable.setAnimEnable(true);
  }

  /**
   * Changes state without animation when a SwitchDrawable is installed; otherwise it falls back to
   * a plain setChecked.
   */
  public void setCheckedImmediately(boolean checked) {
    if(mButtonDrawable instanceof SwitchDrawable) {
      SwitchDrawable drawable = (SwitchDrawable)mButtonDrawable;
      drawable.setAnimEnable(false);
      setChecked(checked);
      drawable.setAnimEnable(true);
    }
    else {
      setChecked(checked);
    }
  }

  /**
   * 设置开关状态下的背景图片
   * @param id  图片id
   */
  public void setSelectedDrawable(int id) {
    // Never sees a null drawable, since getButtonDrawable_2 installs one when none of the right
    // type exists.
    final SwitchDrawable drawable = getButtonDrawable_2();
    drawable.setSelectedDrawableBitmap(id);
  }

  /**
   * 设置开关状态下的背景图片
   * @param bitmap  图片
   */
  public void setSelectedDrawable(Bitmap bitmap) {
    final SwitchDrawable drawable = getButtonDrawable_2();
    drawable.setSelectedDrawableBitmap(bitmap);
  }

  /**
   * 设置开关关闭状态下的背景图片
   * @param id  图片id
   */
  public void setUnSelectedDrawable(int id) {
    // Uses the same lazy drawable path as the selected-state setters above.
    final SwitchDrawable drawable = getButtonDrawable_2();
    drawable.setUnSelectedDrawableBitmap(id);
  }

  /**
   * 设置开关关闭状态下的背景图片
   * @param bitmap  图片
   */
  public void setUnSelectedDrawable(Bitmap bitmap) {
    final SwitchDrawable drawable = getButtonDrawable_2();
    drawable.setUnSelectedDrawableBitmap(bitmap);
  }

  /**
   * Returns the drawable used to depict the button, creating a new one if needed.
   */
  public SwitchDrawable getButtonDrawable_2() {
    // The installed drawable is reused only when it is a SwitchDrawable; any other drawable gets
    // replaced.
    final Drawable drawable = mButtonDrawable;
    if (drawable != null && drawable instanceof SwitchDrawable) {
      return (SwitchDrawable) drawable;
    }else {
      Log.e("QkSwitch", "getButtonDrawable new one!");
      // Built with the one-argument constructor, while applyStyle also passes this view.
      final SwitchDrawable _drawable = new SwitchDrawable(getContext());
      _drawable.setInEditMode(isInEditMode());
      _drawable.setAnimEnable(false);
      setButtonDrawable(_drawable);
      _drawable.setAnimEnable(true);
      // Returns the field rather than the local, so the result is whatever setButtonDrawable
      // stored.
      return (SwitchDrawable) this.mButtonDrawable;
    }
  }

  /*
   * Toggles on a tap, or on release when the last drag step points
   * away from the current state.
   */
  float lastDx = 0;
  /**
   * These hold X positions, not deltas, and only the last MOVE step that changes X counts. Example: DOWN at 100,
   * MOVE to 120, then 115 gives Dx = 115 - 120 = -5, which turns a checked switch off. A tap gives
   * Dx = 0 and always toggles.
   */
  float curDx = 0;
  boolean isMove;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // All three must be true; otherwise the base class handles the event and this switch does no
    // toggling of its own.
    boolean isClick = isEnabled() && isClickable() && isFocusable();
    if(!isClick) {
      return super.onTouchEvent(event);
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Both start at the touch X, so a press with no movement gives a delta of 0 on release.
        lastDx = event.getX();
        curDx = lastDx;
        isMove = true;
        break;
      case MotionEvent.ACTION_UP:
        float Dx = curDx - lastDx;
        // A delta of 0 toggles. A leftward last step turns a checked switch off, and a rightward
        // one turns an unchecked switch on. A step toward the current state, such as rightward on
        // a checked switch, leaves it unchanged.
        if(Dx == 0 ) {
          toggle();
        }else if((Dx< 0 )&&isChecked()) {
          toggle();
        }else if((Dx>0)&&!isChecked()) {
          toggle();
        }
        isMove = false;
        break;
      case MotionEvent.ACTION_MOVE:
        float x = event.getX();
        // Skipping equal positions keeps the last real step, so repeated MOVE events at one X do
        // not reset the delta to 0 and turn a drag into a tap.
        if(x != curDx) {
          lastDx = curDx;
          curDx = x;
        }
        isMove = true;
        break;
    }
    // Every event is consumed, including actions the switch statement does not handle, such as
    // CANCEL.
    return true;
  }

  @Override
  public void setFocusable(boolean isEnble) {
    super.setFocusable(isEnble);
    // All three setters write this one flag, so the last call decides what the drawable receives;
    // setClickable(false) passes false even while the view stays enabled.
    this.isEnble = isEnble;
    updataDrable(this.isEnble);
  }

  @Override
  public void setEnabled(boolean isEnble) {
    super.setEnabled(isEnble);
    this.isEnble = isEnble;
    updataDrable(this.isEnble);
  }

  @Override
  public void setClickable(boolean isEnble) {
    super.setClickable(isEnble);
    this.isEnble = isEnble;
    updataDrable(this.isEnble);
  }

  /**@hide**/
  public void updataDrable(boolean isEnble) {
    // Has no effect unless a SwitchDrawable is installed.
    if(mButtonDrawable instanceof SwitchDrawable) {
      ((SwitchDrawable)mButtonDrawable).updataDrable(isEnble);
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if(mButtonDrawable != null  && mButtonDrawable instanceof SwitchDrawable) {
      SwitchDrawable drawable = (SwitchDrawable)mButtonDrawable;
      // Set again after each layout, so the drawable follows the current layout direction whenever
      // it changes.
      drawable.setDirection(this.getLayoutDirection());
    }
  }
}
