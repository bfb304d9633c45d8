/*
 * A ListView subclass that takes over touch scrolling, flinging and an elastic overscroll, driving
 * the framework's private list state through reflection instead of AbsListView's own touch code.
 * init resolves Field handles on AbsListView, AdapterView, ViewGroup and View, reads
 * ViewConfiguration limits and runs initList, which styles the list and adds a Back-key handler
 * that leaves the choice mode. onInterceptTouchEvent and onTouchEvent route each gesture through
 * onTouchDown, onTouchMove, onTouchUp and onTouchCancel. Moves pass through startScrollIfNeeded
 * and scrollIfNeeded to trackMotionScroll, which offsets, recycles and refills rows; at an edge
 * the view's scrollY is shifted instead, by a friction that shrinks as the displacement grows.
 * Releases hand velocity to BaseListView$FlingRunnable or post a delayed click, and every stage
 * shares the superclass mTouchMode (through MyGetTouchMode and MySetTouchMode) plus the motion
 * anchors, active pointer and velocity tracker kept here.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EdgeEffect;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.OverScroller;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Lint's NewApi check is silenced for the whole class; some newer calls, such as postOnAnimation
 * and the edge-glow handling in scrollIfNeeded, are gated at runtime by Build.VERSION.SDK_INT
 * checks in the code below.
 */
@SuppressLint("NewApi")
public class BaseListView extends ListView{
	String TAG = "BaseListView";
	private Context mContext;
	private AdapterView.OnItemClickListener onItemClickListener;
	private BaseListView$OnItemLongClickListener onItemLongClickListener;
	private BaseListView$OnDeleteItemListener onDeleteItemListener;
	private BaseListView$MultiChoiceModeListener multiChoiceModeListener;
	BaseListView$OnKeyListener onKeyListener;
	/**
	 * Called from the Back-key handler installed in initList, right after the choice mode has been
	 * reset to -1.
	 */
	private BaseListView$OnExitMultiChoiceModeListener onExitMultiChoiceModeListener;
	/**
	 * Taken from the adapter's getData in setAdapter; removeItem deletes from this reference and
	 * then notifies the adapter, so a row disappears only if this is the list the adapter actually
	 * renders.
	 */
	private List<? extends CommonFileInfoBean> data;
	private boolean isItemLongClick = false;
	private boolean isCanExitEditMode = true;
	private BaseListView$OnScrollListener onScrollListener;
	/**
	 * Mode values for getChoiceMode and setChoiceMode; setChoiceMode stores any int without
	 * checking it, and -1 means no mode is active.
	 */
	public static final int CHOICE_MODE_DELETE = 1;//删除模式
	public static final int CHOICE_MODE_MULTIPLE = 0;//多选模式
	public static final int CHOICE_MODE_MULTIPLE_1 = 2;
	/**
	 * Starts at -1, meaning no choice mode; the Back handler in initList leaves the list alone
	 * until a mode is set.
	 */
	private int choiceMode = -1;
	/**
	 * Reflection handles into private superclass fields, all resolved once in init. If a lookup
	 * throws there, that field and the ones after it stay null, and the matching My* accessor
	 * catches the resulting exception, logs it and returns its fallback value.
	 */
	Field mTouchModeField;
	Field mSelectedPositionField;
	Field mSelectorPositionField;
	Field mSelectorRectField;
	Field mResurrectToPositionField;
	Field mListPaddingField;
	Field mDataChangedField;
	Field mFirstPositionDistanceGuessField;
	Field mLastPositionDistanceGuessField;
	Field mLayoutModeField;
	Field mGroupFlagsField;
	Field mFirstPositionField;
	Field mBlockLayoutRequestsField;
	Field mRecycleField;
	/**
	 * Distance in pixels a finger must travel from mMotionY before a press turns into a scroll;
	 * startScrollIfNeeded also stores it in mMotionCorrection so the list does not jump by the
	 * slop when scrolling begins.
	 */
	private int mTouchSlop;
	Field mScrollYField;
	/**
	 * Set in init to 60 percent of mMaximumVelocity; for example a system maximum of 8000 px/s
	 * gives 4800.
	 */
	int mMaxFlingVelocity;
	/**
	 * Release speed at or below which onTouchUp starts no fling and either springs back or stops.
	 */
	int mMinimumVelocity;
	/**
	 * Upper bound passed to VelocityTracker.computeCurrentVelocity, so measured speeds are clamped
	 * to it.
	 */
	int mMaximumVelocity;
	/*单次滑动速率的比例。*/
	private float mVelocityScale = 1.0f;

	/**
	 * Passed as the maximum overscroll to MyoverScrollBy; on API 21 and up, scrollIfNeeded clears
	 * the velocity tracker when the absolute scrollY equals this distance.
	 */
	int mOverscrollDistance;
	int mOverflingDistance;
	/**
	 * Y of the last move that was handled. Integer.MIN_VALUE after a fresh down means there is no
	 * previous sample, so scrollIfNeeded uses the whole corrected delta as the increment.
	 */
	int mLastY;
	/**
	 * Anchor of the current gesture: the down point, moved to a new pointer in
	 * onSecondaryPointerUp and reset to the current y when scrollIfNeeded re-anchors.
	 */
	int mMotionX;
	int mMotionY;
	/**
	 * Slop subtracted from the raw distance since mMotionY: plus or minus mTouchSlop once a plain
	 * scroll starts, 0 when entering overscroll, after a pointer change or after a re-anchor.
	 */
	int mMotionCorrection;
	/**
	 * Obtained lazily and recycled (set back to null) on up and cancel, so every use after a
	 * recycle has to go through initOrResetVelocityTracker or initVelocityTrackerIfNotExists
	 * first.
	 */
	VelocityTracker mVelocityTracker;
	/**
	 * Created on first need in onTouchUp or onTouchCancel and then reused for later flings and
	 * spring-backs.
	 */
	private BaseListView$FlingRunnable mFlingRunnable;
	/**
	 * Holds +1 or -1 for the last move direction while overscrolling and 0 (LAYOUT_NORMAL) after a
	 * reset; scrollIfNeeded adopts a new direction when it finds 0 and overwrites it after each
	 * move.
	 */
	private int mDirection = LAYOUT_NORMAL;
	/**
	 * Id of the pointer whose Y drives scrolling and whose velocity is read on release;
	 * INVALID_POINTER after up or cancel.
	 */
	int mActivePointerId = INVALID_POINTER;
	/**
	 * Adapter position of the row under the down point; it can be -1 when the finger landed
	 * outside every row.
	 */
	int mMotionPosition;
	private static final int INVALID_POINTER = -1;
	static final int LAYOUT_NORMAL = 0;

	/**
	 * Top of the row under the finger when the gesture started or was re-anchored.
	 */
	int mMotionViewOriginalTop;
	/**
	 * Created on first use in onTouchDown and posted after the tap timeout; onTouchUp and
	 * onTouchMove remove it when a release or a move ends the tap early.
	 */
	private BaseListView$CheckForTap mPendingCheckForTap;
	BaseListView$CheckForLongPress mPendingCheckForLongPress;
	private BaseListView$PerformClick mPerformClick;
	/**
	 * Pending runnable that clears the pressed state and performs the click once the pressed-state
	 * duration has passed; a new tap removes the previous one before posting its own.
	 */
	Runnable mTouchModeReset;
	static final Interpolator sLinearInterpolator = new LinearInterpolator();

	int defaultVelocity = 12000;
	int i = 0;
	/**
	 * Indicates that we are not in the middle of a touch gesture
	 */
	static final int TOUCH_MODE_REST = -1;

	/**
	 * Indicates the touch has just gone down and we are waiting to see if it is
	 * a tap or a scroll. Upon moving beyond a certain distance we will switch
	 * to TOUCH_MODE_SCROLL or to TOUCH_MODE_OVERSCROLL.
	 */
	static final int TOUCH_MODE_DOWN = 0;
	/**
	 * Indicates the touch has been recognized as a tap
	 */
	static final int TOUCH_MODE_TAP = 1;
	/**
	 * Indicates we have waited for everything we can wait for, but the user's
	 * finger is still down
	 */
	static final int TOUCH_MODE_DONE_WAITING = 2;
	/**
	 * Indicates the touch gesture is a scroll
	 */
	static final int TOUCH_MODE_SCROLL = 3;
	/**
	 * Indicates that just flinging
	 */
	static final int TOUCH_MODE_FLING = 4;
	/**
	 * Indicates that we are over scrolling
	 */
	static final int TOUCH_MODE_OVERSCROLL = 5;
	/**
	 * Indicates that we are over fling
	 */
	static final int TOUCH_MODE_OVERFLING = 6;

	/**
	 * Bit of ViewGroup.mGroupFlags that requestDisallowInterceptTouchEvent(true) sets;
	 * scrollIfNeeded tests it, read through reflection, so it asks the parent only while the bit
	 * is still clear.
	 */
	protected static final int FLAG_DISALLOW_INTERCEPT = 0x80000;


	/**
	 * Both constructors run init after super, so the reflection handles and ViewConfiguration
	 * values exist before any touch arrives; the class has no single-argument constructor, so it
	 * is always built with an AttributeSet.
	 */
	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Writes View.mScrollY directly instead of calling scrollTo, so no scroll callback fires and
	 * nothing is redrawn here; callers invalidate where they need to. A value beyond 1.5 content
	 * heights either way is dropped without effect: with a content height of 800, any sy above
	 * 1200 or below -1200 leaves the scroll where it was.
	 */
	final void MySetScrollY(int sy)
	{
		try
		{
			if ((double)sy > 1.5D * getContentHeight()) {
				return;
			}
			if ((double)sy < -1.5D * getContentHeight()) {
				return;
			}
			mScrollYField.setInt(this, sy);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MySetScrollY e:" + e);
		}
	}

	/**
	 * On failure this returns a fresh Rect that is not the list's selector rectangle, so the
	 * setEmpty call at the end of trackMotionScroll then changes nothing.
	 */
	private Rect MyGetSelectorRect()
	{
		try
		{
			return (Rect)this.mSelectorRectField.get(this);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MyGetSelectorRect e:" + e);
		}
		return new Rect();
	}

	/**
	 * The -1 fallback equals INVALID_POSITION, so a failed read makes trackMotionScroll behave as
	 * if no selector position existed.
	 */
	private int MyGetSelectorPosition()
	{
		try
		{
			return this.mSelectorPositionField.getInt(this);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MyGetSelectorPosition e:" + e);
		}
		return -1;
	}

	private int MyGetSelectedPosition()
	{
		try
		{
			return this.mSelectedPositionField.getInt(this);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MyGetSelectedPosition e:" + e);
		}
		return -1;
	}

	/**
	 * Writes AdapterView.mFirstPosition, which getFirstVisiblePosition returns; trackMotionScroll
	 * advances it after detaching rows that left the top.
	 */
	private void MySetFirstPosition(int value)
	{
		try
		{
			this.mFirstPositionField.setInt(this, value);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MySetFirstPosition e:" + e);
		}
	}

	/**
	 * trackMotionScroll sets this true before detaching and offsetting children and false at the
	 * end, so layout requests raised in between are ignored; the two calls must stay paired or the
	 * list stops laying out.
	 */
	private void MySetBlockLayoutRequests(boolean value)
	{
		try
		{
			this.mBlockLayoutRequestsField.setBoolean(this, value);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MySetBlockLayoutRequests e:" + e);
		}
	}

	/**
	 * The distance-guess getters fall back to 0 and the setters only log, so on a failed read
	 * trackMotionScroll rebuilds the guess from 0 plus the current increment.
	 */
	private int MyGetLastPositionDistanceGuess()
	{
		try
		{
			return this.mLastPositionDistanceGuessField.getInt(this);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MyGetLastPositionDistanceGuess e:" + e);
		}
		return 0;
	}

	private void MySetLastPositionDistanceGuess(int value)
	{
		try
		{
			this.mLastPositionDistanceGuessField.setInt(this, value);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MySetLastPositionDistanceGuess e:" + e);
		}
	}

	private int MyGetFirstPositionDistanceGuess()
	{
		try
		{
			return this.mFirstPositionDistanceGuessField.getInt(this);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MyGetFirstPositionDistanceGuess e:" + e);
		}
		return 0;
	}

	private void MySetFirstPositionDistanceGuess(int value)
	{
		try
		{
			this.mFirstPositionDistanceGuessField.setInt(this, value);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MySetFirstPositionDistanceGuess e:" + e);
		}
	}

	/**
	 * The touch-state logic in this class reads mTouchMode through here, so it and AbsListView's
	 * own code see the same state; the -1 fallback reads as TOUCH_MODE_REST.
	 */
	final int MyGetTouchMode()
	{
		try
		{
			return this.mTouchModeField.getInt(this);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MyGetTouchMode e:" + e);
		}
		return -1;
	}

	final void MySetTouchMode(int value)
	{
		try
		{
			this.mTouchModeField.setInt(this, value);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MySetTouchMode e:" + e);
		}
	}

	/**
	 * The false fallback means a failed read never forces the relayout in onTouchMove and never
	 * blocks a click in onTouchUp.
	 */
	final boolean MyGetDataChanged()
	{
		try
		{
			return this.mDataChangedField.getBoolean(this);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MyGetDataChanged e:" + e);
		}
		return false;
	}

	/**
	 * Returns the live padding Rect, or null if the field cannot be read; the four single-edge
	 * getters below return 0 in that case instead.
	 */
	private Rect MyListPaddingRECT() {
		try {
			return (Rect) this.mListPaddingField.get(this);
		} catch (Exception e) {
			Log.e(TAG, "MyListPaddingRECT e:" + e);
		}
		return null;
	}
	private int MyListPaddingLeft() {
		try {
			return ((Rect) this.mListPaddingField.get(this)).left;
		} catch (Exception e) {
			Log.e(TAG, "MyListPaddingLeft e:" + e);
		}
		return 0;
	}

	private int MyListPaddingRight() {
		try {
			return ((Rect) this.mListPaddingField.get(this)).right;
		} catch (Exception e) {
			Log.e(TAG, "MyListPaddingRight e:" + e);
		}
		return 0;
	}

	private int MyListPaddingTop() {
		try {
			return ((Rect) this.mListPaddingField.get(this)).top;
		} catch (Exception e) {
			Log.e(TAG, "MyListPaddingTop e:" + e);
		}
		return 0;
	}

	private int MyListPaddingBottom() {
		try {
			return ((Rect) this.mListPaddingField.get(this)).bottom;
		} catch (Exception e) {
			Log.e(TAG, "MyListPaddingBottom e:" + e);
		}
		return 0;
	}
	/**
	 * Set to the clicked position in onTouchUp just before the tap is handled.
	 */
	private void MysetResurrectToPosition(int value)
	{
		try
		{
			this.mResurrectToPositionField.setInt(this, value);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MysetResurrectToPosition e:" + e);
		}
	}

	/**
	 * Set to LAYOUT_NORMAL in onTouchUp before a tap triggers layoutChildren.
	 */
	final void MysetLayoutMode(int value)
	{
		try
		{
			this.mLayoutModeField.setInt(this, value);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MysetLayoutMode e:" + e);
		}
	}

	/**
	 * A failed read returns 0, so no flag bits appear set: padding clipping is treated as off and
	 * the disallow-intercept request is made again.
	 */
	private int MyGetViewGroupFlag()
	{
		try
		{
			return this.mGroupFlagsField.getInt(this);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MyGetViewGroupFlag e:" + e);
		}
		return 0;
	}

	/**
	 * Each call looks the method up again by name on AbsListView, two levels above the runtime
	 * class. getDeclaredMethod throws NoSuchMethodException rather than returning null, so a
	 * missing method ends in the catch and is only logged; the same holds for every reflective
	 * invoker below.
	 */
	final void MyclearScrollingCache()
	{
		try
		{
			Method  SD_METHOD_clearScrollingCache = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("clearScrollingCache");//返回一个特定方法对象
			if (SD_METHOD_clearScrollingCache != null) {
				SD_METHOD_clearScrollingCache.setAccessible(true);//不需要进行访问权限检测
				SD_METHOD_clearScrollingCache.invoke(this, new Object[0]);//执行该类非自己的方法
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "clearScrollingCache e:" + e);
		}
	}
	/**
	 * The method is looked up on View, five levels up. Any failure returns false, so onTouchDown
	 * then keeps its pending tap check.
	 */
	protected boolean MyperformButtonActionOnTouchDown(MotionEvent event) {
		try {
			Method method = this.getClass().getSuperclass().getSuperclass()
					.getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod("performButtonActionOnTouchDown",MotionEvent.class);
			if (method != null) {
				method.setAccessible(true);
				return (Boolean) method.invoke(this, event);
			}
		} catch (Exception e) {
			Log.e(TAG, "performButtonActionOnTouchDown e:" + e);
		}
		return false;

	}
	/**
	 * Called by startScrollIfNeeded and when a touch catches a running fling, before the list
	 * starts moving under the finger.
	 */
	private void MycreateScrollingCache() {
		try {
			Method createScrollingCache = this.getClass().getSuperclass()
					.getSuperclass().getDeclaredMethod("createScrollingCache");
			if (createScrollingCache != null) {
				createScrollingCache.setAccessible(true);
				createScrollingCache.invoke(this, new Object[0]);
			}
		} catch (Exception e) {
			Log.e(TAG, "createScrollingCache e:" + e);
		}

	}

	/**
	 * Forwards to AbsListView.reportScrollStateChange with the state boxed into the argument
	 * array; this is how scroll-state changes reach the list's scroll listener.
	 */
	final void MyreportScrollStateChange(int state){
		try {
			long startTime = System.currentTimeMillis();
			Method reportScrollStateChange = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("reportScrollStateChange", int.class);
			long endTime = System.currentTimeMillis();

			if (reportScrollStateChange != null) {
				reportScrollStateChange.setAccessible(true);
				reportScrollStateChange.invoke(this,new Object[] {state});
			}
		} catch (Exception e) {
			Log.e(TAG, "reportScrollStateChange e:" + e);
		}
	}

	/**
	 * Called after a tap is resolved or abandoned so the selector drawable reflects the new
	 * pressed state.
	 */
	void MyupdateSelectorState()
	{
		try
		{
			Method m = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("updateSelectorState");
			if (m != null)
			{
				m.setAccessible(true);
				m.invoke(this, new Object[0]);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "updateSelectorState e:" + e);
		}
	}

	/**
	 * setSelectedPositionInt is declared on AdapterView, three levels up; on failure both the
	 * exception and its cause are logged.
	 */
	void MysetSelectedPositionInt(int position)
	{
		try
		{
			Method m = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod("setSelectedPositionInt", new Class[] { Integer.TYPE });
			if (m != null)
			{
				m.setAccessible(true);
				m.invoke(this, new Object[] { Integer.valueOf(position) });
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "setSelectedPositionInt e:" + e);
			Log.e(TAG, "setSelectedPositionInt e:" + e.getCause());
		}
	}

	/**
	 * Moves the selector drawable onto the given child; trackMotionScroll passes INVALID_POSITION
	 * in touch mode so only the drawable's bounds follow the row.
	 */
	void MypositionSelector(int position, View sel)
	{
		try
		{
			Method m = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("positionSelector", new Class[] { Integer.TYPE, View.class });
			if (m != null)
			{
				m.setAccessible(true);
				m.invoke(this, new Object[] { Integer.valueOf(position), sel });
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "positionSelector e:" + e);
		}
	}

	/**
	 * Called by trackMotionScroll in touch mode so no selector is drawn while rows move.
	 */
	void MyhideSelector()
	{
		try
		{
			Method m = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("hideSelector", new Class[0]);
			if (m != null)
			{
				m.setAccessible(true);
				m.invoke(this, new Object[0]);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "hideSelector e:" + e);
		}
	}

	/**
	 * An InvocationTargetException means the listener called inside invokeOnItemScrollListener
	 * threw; its stack trace is printed besides the log line.
	 */
	void MyinvokeOnItemScrollListener()
	{
		try
		{
			Method m = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("invokeOnItemScrollListener", new Class[0]);
			if (m != null)
			{
				m.setAccessible(true);
				m.invoke(this, new Object[0]);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "invokeOnItemScrollListener e:" + e);
			if ((e instanceof InvocationTargetException))
			{
				Log.e(TAG, "invokeOnItemScrollListener:");
				((InvocationTargetException)e).getTargetException().printStackTrace();
			}
		}
	}

	/**
	 * fillGap is declared on ListView itself, one level up; trackMotionScroll calls it after
	 * offsetting children to create rows in the space that opened.
	 */
	void MyfillGap(boolean down)
	{
		try
		{
			Method m = this.getClass().getSuperclass().getDeclaredMethod("fillGap", new Class[] { Boolean.TYPE });
			if (m != null)
			{
				m.setAccessible(true);
				m.invoke(this, new Object[] { Boolean.valueOf(down) });
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "fillGap e:" + e);
		}
	}

	/**
	 * Declared on ViewGroup, four levels up; shifts every child's top and bottom by offset in one
	 * step.
	 */
	private void MyoffsetChildrenTopAndBottom(int offset) {

		try {
			Method m = this.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod("offsetChildrenTopAndBottom", new Class[] { Integer.TYPE });
			if (m != null) {
				m.setAccessible(true);
				m.invoke(this, new Object[] { Integer.valueOf(offset) });
			}
		} catch (Exception e) {
			Log.e(TAG, "offsetChildrenTopAndBottom e:" + e);
		}
	}
	/**
	 * Walks the child's class chain up to Object but only looks for the method on View itself,
	 * because getDeclaredMethod sees only methods declared on that exact class. Returns false for
	 * a null child or when nothing is found.
	 */
	private boolean MyisAccessibilityFocused(View child) {
		if (child == null)
			return false;
		try {
			Method m = null;
			Class clazz = child.getClass();
			while (clazz != Object.class) {
				if (clazz == View.class)
					try {
						m = clazz.getDeclaredMethod("isAccessibilityFocused");
					} catch (Exception e) {
						Log.e(TAG, "find method isAccessibilityFocused e:" + e);
					}
				clazz = clazz.getSuperclass();
			}
			if (m != null) {
				m.setAccessible(true);
				return ((Boolean) m.invoke(child, new Object[0]))
						.booleanValue();
			}
		} catch (Exception e) {
			Log.e(TAG, "isAccessibilityFocused e:" + e);
		}
		return false;
	}

	/**
	 * Uses the same class walk as MyisAccessibilityFocused; trackMotionScroll calls it before a
	 * row is scrapped and rebound to other data.
	 */
	private void MyclearAccessibilityFocus(View child) {
		if (child == null)
			return;
		try {
			Method m = null;
			Class clazz = child.getClass();
			while (clazz != Object.class) {
				if (clazz == View.class)
					try {
						m = clazz.getDeclaredMethod("clearAccessibilityFocus");
					} catch (Exception e) {
						Log.e(TAG, "find method clearAccessibilityFocus e:" + e);
					}
				clazz = clazz.getSuperclass();
			}
			if (m != null) {
				Log.e(TAG, "find method clearAccessibilityFocus OK");
				m.setAccessible(true);
				m.invoke(child, new Object[0]);
			}
		} catch (Exception e) {
			Log.e(TAG, "clearAccessibilityFocus e:" + e);
		}
	}

	/**
	 * A failed call returns false, meaning the content is treated as not fitting, so
	 * OVER_SCROLL_IF_CONTENT_SCROLLS still shows the edge glows.
	 */
	private boolean MycontentFits() {
		try {
			Method method = this.getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("contentFits");
			if (method != null) {
				method.setAccessible(true);
				return (Boolean) method.invoke(this);
			}
		} catch (Exception e) {
			Log.e(TAG, "contentFits e:" + e);
		}
		return false;
	}

	/**
	 * Returns the position of the row nearest to y, or -1 on failure; scrollIfNeeded uses it to
	 * re-anchor when overscroll turns back into a plain scroll.
	 */
	int MyfindClosestMotionRow(int y) {
		try {
			Method m = this.getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("findClosestMotionRow",
							new Class[] { int.class });
			if (m != null) {
				m.setAccessible(true);
				return ((Integer) m.invoke(this, new Object[] { y }))
						.intValue();
			}
		} catch (Exception e) {
			Log.e(TAG, "findClosestMotionRow e:" + e);
		}
		return -1;
	}

	protected void MyinvalidateParentIfNeeded() {
		try {
			Method m = this.getClass().getSuperclass().getSuperclass()
					.getSuperclass().getSuperclass().getSuperclass()
					.getDeclaredMethod("invalidateParentIfNeeded");
			if (m != null) {
				m.setAccessible(true);
				m.invoke(this);
			}
		} catch (Exception e) {
			Log.e(TAG, "invalidateParentIfNeeded e:" + e);
		}
	}

	/**
	 * The method is looked up on the scroller's runtime class, so a subclass of OverScroller would
	 * not find it and the result would be false.
	 */
	final boolean MyisScrollingInDirection(OverScroller src, float xvel,
			float yvel) {
		if (src == null)
			return false;
		try {
			Method m = src.getClass().getDeclaredMethod(
					"isScrollingInDirection", new Class[] { float.class,
							float.class });
			if (m != null) {
				m.setAccessible(true);
				return ((Boolean) m.invoke(src, new Object[] { xvel, yvel }))
						.booleanValue();
			}
		} catch (Exception e) {
			Log.e(TAG, "isScrollingInDirection e:" + e);
		}
		return false;
	}

	void MysetInterpolator(OverScroller scroller, Interpolator interpolator) {
		if (scroller == null)
			return;
		try {
			Method m = scroller.getClass().getDeclaredMethod("setInterpolator",
					new Class[] { Interpolator.class });
			if (m != null) {
				m.setAccessible(true);
				m.invoke(scroller, new Object[] { interpolator });
			}
		} catch (Exception e) {
			Log.e(TAG, "setInterpolator e:" + e);
		}
	}

	/**
	 * Returns 0 for a null scroller or any reflection failure.
	 */
	int MygetScrollDuration(OverScroller scroller) {
		if (scroller == null)
			return 0;
		try {
			Method mDuration = scroller.getClass().getDeclaredMethod(
					"getDuration");
			if (mDuration != null) {
				mDuration.setAccessible(true);
				return ((Integer) mDuration.invoke(scroller, new Object[0]))
						.intValue();
			}
		} catch (Exception e) {
			Log.e(TAG, "MygetScrollDuration e:" + e);
		}
		return 0;
	}

	boolean MyperformLongPress(final View child,
			final int longPressPosition, final long longPressId) {
		try {
			Method m = this.getClass().getSuperclass().getSuperclass()
					.getDeclaredMethod("performLongPress",
							new Class[] { View.class, int.class, long.class });
			if (m != null) {
				m.setAccessible(true);
				return ((Boolean) m.invoke(this, new Object[] { child,
						longPressPosition, longPressId })).booleanValue();
			}
		} catch (Exception e) {
			Log.e(TAG, "performLongPress e:" + e);
		}
		return false;
	}

	/**
	 * findMotionRow is declared on ListView; it returns -1 when y is below every row, which keeps
	 * a tap from being armed.
	 */
	int MyfindMotionRow(int y) {
		try {
			Method m = this.getClass().getSuperclass()
					.getDeclaredMethod("findMotionRow",
							new Class[] { int.class });
			if (m != null) {
				m.setAccessible(true);
				return ((Integer) m.invoke(this, new Object[] { y }))
						.intValue();
			}
		} catch (Exception e) {
			Log.e(TAG, "findMotionRow e:" + e);
		}
		return -1;
	}

	/**
	 * Returns the AbsListView recycler as an opaque Object, or null if it cannot be read;
	 * MyaddScrapView and MyremoveSkippedScrap both skip a null recycler.
	 */
	private Object MyGetRecycler() {
		Object obj = null;
		try {
			obj = this.mRecycleField.get(this);
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Hands a detached row to the recycler so it can be reused for another position; called only
	 * for rows between the headers and footers.
	 */
	void MyaddScrapView(Object recyleObj, View v, int position) {
		if (recyleObj == null)
			return;
		try {
			Method m = recyleObj.getClass().getDeclaredMethod("addScrapView",
					new Class[] { View.class, int.class });
			if (m != null) {
				m.setAccessible(true);
				m.invoke(recyleObj, new Object[] { v, position });
			}
		} catch (Exception e) {
			Log.e(TAG, "addScrapView e:" + e);
		}
	}

	/**
	 * Called right after detachViewsFromParent in trackMotionScroll.
	 */
	void MyremoveSkippedScrap(Object recyleObj) {
		if (recyleObj == null)
			return;
		try {
			Method m = recyleObj.getClass().getDeclaredMethod(
					"removeSkippedScrap");
			if (m != null) {
				m.setAccessible(true);
				m.invoke(recyleObj, new Object[0]);
			}
		} catch (Exception e) {
			Log.e(TAG, "removeSkippedScrap e:" + e);
		}
	}

	protected boolean MyoverScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return false;
	}

	boolean isAttachedToWindowCustom()
	{
		return true;
	}

	/**
	 * A point counts as inside when it lies within the view's bounds widened by slop on every
	 * side; for a 480 px wide view and a slop of 16, x from -16 up to just under 496 passes.
	 */
	@Override
	public boolean pointInView(float localX, float localY, float slop) {
		return (localX >= -slop) && (localY >= -slop)
				&& (localX < getRight() - getLeft() + slop)
				&& (localY < getBottom() - getTop() + slop);
	}

	/**
	 * Called on a down so velocity from an earlier gesture cannot leak into this one.
	 */
	private void initOrResetVelocityTracker() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else {
			mVelocityTracker.clear();
		}
	}

	private void initVelocityTrackerIfNotExists() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
	}

	/**
	 * Also nulls the field, so the next gesture obtains a fresh tracker.
	 */
	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Runs when a non-primary pointer lifts. The replacement is always index 1 or 0, whichever the
	 * lifting pointer is not; for example if pointer index 0 was active and lifts, index 1 becomes
	 * active and its position becomes the new anchor. Returns true only when the active pointer
	 * changed.
	 */
	private boolean onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == mActivePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
			// The new finger's position replaces the anchor and the correction is cleared so the
			// list does not jump by the distance between the two fingers.
			mMotionX = (int) ev.getX(newPointerIndex);
			mMotionY = (int) ev.getY(newPointerIndex);
			mMotionCorrection = 0;
			mActivePointerId = ev.getPointerId(newPointerIndex);
			return true;
		}
		return false;
	}
	/**
	 * Decides whether a pressed row turns into a scroll. For example with mMotionY 300 and a slop
	 * of 16, y 320 gives a delta of 20, which starts a scroll with a correction of +16, so
	 * scrollIfNeeded then moves the list by 4. While the view is still displaced (scrollY not 0)
	 * any move enters overscroll instead. Returns true once scrolling has started.
	 */
	private boolean startScrollIfNeeded(int y) {
		final int deltaY = y - mMotionY;
		final int distance = Math.abs(deltaY);
		final boolean overscroll = getScrollY() != 0;
		if (overscroll || distance > mTouchSlop) {
			MycreateScrollingCache();
			// Raw 5 and 3 equal TOUCH_MODE_OVERSCROLL and TOUCH_MODE_SCROLL.
			if (overscroll) {
				MySetTouchMode(5);
				mMotionCorrection = 0;
			} else {
				MySetTouchMode(3);
				mMotionCorrection = deltaY > 0 ? mTouchSlop : -mTouchSlop;
			}
			// The gesture is now a scroll, so a pending long press and the pressed highlight on
			// the list and the touched row are cancelled.
			removeCallbacks(mPendingCheckForLongPress);
			setPressed(false);
			View motionView = this.getChildAt(mMotionPosition
					- getFirstVisiblePosition());
			if (motionView != null) {
				motionView.setPressed(false);
			}
			MyreportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			// Time to start stealing events! Once we've stolen them, don't let
			// anyone
			// steal from us
			final ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			// Applies the movement past the slop at once so the first scroll frame is not lost.
			scrollIfNeeded(y);
			return true;
		}
		return false;
	}
	/**
	 * Applies one move in SCROLL or OVERSCROLL mode. In SCROLL mode it scrolls the rows and, when
	 * trackMotionScroll reports an edge, starts shifting scrollY elastically. In OVERSCROLL mode
	 * it grows or shrinks that displacement, or hands any leftover movement back to a real scroll.
	 */
	private void scrollIfNeeded(int y) {
		final int rawDeltaY = y - mMotionY;
		// deltaY is the corrected distance from the anchor, while the increment is the distance
		// since the last sample; with mLastY at its MIN_VALUE sentinel the whole corrected delta
		// is used as the increment.
		int deltaY = rawDeltaY - mMotionCorrection;
		int incrementalDeltaY = mLastY != Integer.MIN_VALUE ? y - mLastY
				: deltaY;
		if (MyGetTouchMode() == TOUCH_MODE_SCROLL) {
			if (y != mLastY) {
				// We may be here after stopping a fling and continuing to scroll.
				// If so, we haven't disallowed intercepting touch events yet.
				// Make sure that we do so in case we're in a parent that can
				// intercept.
				if ((MyGetViewGroupFlag() & FLAG_DISALLOW_INTERCEPT) == 0 &&
						Math.abs(rawDeltaY) > mTouchSlop) {
					final ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}

				final int motionIndex;
				if (mMotionPosition >= 0) {
					motionIndex = mMotionPosition - getFirstVisiblePosition();
				} else {
					// If we don't have a motion position that we can reliably
					// track,
					// pick something in the middle to make a best guess at
					// things below.
					motionIndex = getChildCount() / 2;
				}

				// The row's top before scrolling is kept so the amount of the move that the rows
				// failed to absorb can be measured afterwards.
				int motionViewPrevTop = 0;
				View motionView = this.getChildAt(motionIndex);
				if (motionView != null) {
					motionViewPrevTop = motionView.getTop();
				}

				// Need to track motionViewRealTop as well as mMotionViewOriginalTop
				// to compensate for overscroll "bounce".
				boolean atEdge = false;
				// trackMotionScroll returns true when the list is already at an edge in that
				// direction and could not move.
				if (incrementalDeltaY != 0) {
					atEdge = trackMotionScroll(deltaY, incrementalDeltaY);
				}

				// Check to see if we have bumped into the scroll limit
				motionView = this.getChildAt(motionIndex);
				if (motionView != null) {
					// Check if the top of the motion view is where it is
					// supposed to be
					int motionViewRealTop = motionView.getTop();
					if (atEdge) {
						// The finger's move minus what the row actually moved is the unabsorbed
						// overscroll; for example a +30 increment at the top edge with the row
						// staying put gives -30.
						mDirection = 0;
						// Apply overscroll
						int overscroll = -incrementalDeltaY
								- (motionViewRealTop - motionViewPrevTop);

						// 根据incrementalDeltaY设置方向值
						int direction = -getElasticScrollY(incrementalDeltaY);
						// The mode is still SCROLL here, so friction comes from the table rather
						// than the 1.0 special case. At scrollY 0 the fraction is 0, giving 0.48
						// when more items exist than children (0.68 when every item is a child); a
						// +30 increment then gives round(14.4) = 14, and scrollY becomes -14.
						if (direction != 0) {
							MySetScrollY(getScrollY() + direction);
							invalidate();
						}
						// Later moves take the elastic OVERSCROLL branch below.
						MySetTouchMode(TOUCH_MODE_OVERSCROLL);

						MyoverScrollBy(0, overscroll, 0,
								getScrollY(), 0, 0, 0, mOverscrollDistance, true);
						// Edge-glow pulls run only on API 21 and up; each pull releases the
						// opposite glow and invalidates just the strip that glow occupies.
						if (Build.VERSION.SDK_INT >= 21) {
							if (Math.abs(mOverscrollDistance) == Math
									.abs(getScrollY()) && mVelocityTracker != null) {
								mVelocityTracker.clear();
							}
							int overscrollMode = getOverScrollMode();
							if (overscrollMode == OVER_SCROLL_ALWAYS
									|| (overscrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS && !MycontentFits())) {
								mDirection = 0;
								if (MyGetTouchMode() != TOUCH_MODE_OVERSCROLL) {
									MySetTouchMode(TOUCH_MODE_OVERSCROLL);
								}

								if (rawDeltaY > 0) {
									getEdgeGlowTop().onPull(
											(float) overscroll / getHeight());
									if (!getEdgeGlowBottom().isFinished()) {
										getEdgeGlowBottom().onRelease();
									}

									invalidate(0, 0, getWidth(),
											getEdgeGlowTopMaxHeight()
													+ getPaddingTop());
								} else if (rawDeltaY < 0) {
									getEdgeGlowBottom().onPull(
											(float) overscroll / getHeight());
									if (!getEdgeGlowTop().isFinished()) {
										getEdgeGlowTop().onRelease();
									}
									invalidate(
											0,
											getHeight() - getPaddingBottom()
													- getEdgeGlowBottomMaxHeight(),
											getWidth(), getHeight());
								}
							}
						}
					}
					// The anchor moves to y only when the tracked row still exists, so later
					// deltas are measured from here.
					mMotionY = y;
				}
				mLastY = y;
			}
		} else if (MyGetTouchMode() == TOUCH_MODE_OVERSCROLL) {
			if (y != mLastY) {
				// Direction of this move on screen: +1 when the finger moves down, -1 when it
				// moves up.
				final int newDirection = y > mLastY ? 1 : -1;
				if (mDirection == LAYOUT_NORMAL) {
					mDirection = newDirection;
				}
				final int oldScroll = getScrollY();
				// incrementalDeltaY表示当次Touch移动的距离
				int overscrollDistance = -incrementalDeltaY;
				// change applied to the scroll offset
				int scrollDelta;
				// First case: the move heads back toward rest (top displacement is negative
				// scrollY, reached by pulling down). If the elastic step would cross zero, scrollY
				// returns to 0 and the rest of the move, converted back by dividing by friction,
				// is kept as a real scroll; otherwise the displacement just shrinks. For example
				// oldScroll -100 and an increment of -20 at fraction 0.125 give friction 0.48, an
				// elastic step of -10 and a new scrollY of -90.
				if ((oldScroll <= 0 && incrementalDeltaY < 0)
						|| (oldScroll >= 0 && incrementalDeltaY > 0)) {
					int elasticScrollY = getElasticScrollY(incrementalDeltaY);
					if (Math.abs(elasticScrollY) >= Math.abs(oldScroll)) {
						incrementalDeltaY = (int) ((elasticScrollY - oldScroll) / getElasticFriction());
						scrollDelta = -oldScroll;
					} else {
						scrollDelta = -elasticScrollY;
						incrementalDeltaY = 0;
					}
				} else if ((getFirstVisiblePosition() == 0 && oldScroll >= 0 && incrementalDeltaY < 0)
						|| (getLastVisiblePosition() == getCount() - 1
						&& oldScroll <= 0 && incrementalDeltaY > 0)) {
					scrollDelta = 0;
				} else {
					// Otherwise the move pulls further out; the step shrinks with displacement,
					// for example at half the content height friction is 0.234, so an increment of
					// +20 adds round(4.68) = 5 to the displacement.
					scrollDelta = -getElasticScrollY(incrementalDeltaY);
					incrementalDeltaY = 0;
				}
				// Whatever increment is left after the elastic step becomes a real scroll of the
				// rows.
				int overscroll = incrementalDeltaY;
				if (Build.VERSION.SDK_INT >= 21) {
					// On API 21 and up, when the step moves scrollY toward or through zero from
					// the side it started on, the old displacement is added to the leftover; in
					// every other case no real scroll is done for this move.
					if ((scrollDelta < 0 && oldScroll >= 0)
							|| (scrollDelta > 0 && oldScroll <= 0)) {
						overscrollDistance = -oldScroll;
						overscroll += overscrollDistance;
					} else {
						overscroll = 0;
					}
					if (overscrollDistance != 0) {
						MyoverScrollBy(0, overscrollDistance, 0, getScrollY(), 0,
								0, 0, mOverscrollDistance, true);
						final int overscrollMode = getOverScrollMode();
						if (overscrollMode == OVER_SCROLL_ALWAYS
								|| (overscrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS && !MycontentFits())) {
							if (rawDeltaY > 0) {
								getEdgeGlowTop().onPull(
										(float) overscrollDistance / getHeight());
								if (!getEdgeGlowBottom().isFinished()) {
									getEdgeGlowBottom().onRelease();
								}
								invalidate(0, 0, getWidth(),
										getEdgeGlowTopMaxHeight() + getPaddingTop());
							} else if (rawDeltaY < 0) {
								getEdgeGlowBottom().onPull(
										(float) overscrollDistance / getHeight());
								if (!getEdgeGlowTop().isFinished()) {
									getEdgeGlowTop().onRelease();
								}
								invalidate(
										0,
										getHeight() - getPaddingBottom()
												- getEdgeGlowBottomMaxHeight(),
										getWidth(), getHeight());
							}

						}
					}
				}
				// A leftover increment scrolls the rows and drops back to SCROLL mode,
				// re-anchoring on the closest row at this y so following moves are measured from
				// here.
				if (overscroll != 0) {
					trackMotionScroll(overscroll, overscroll);
					MySetTouchMode(TOUCH_MODE_SCROLL);
					final int motionPosition = MyfindClosestMotionRow(y);
					mMotionCorrection = 0;
					View motionView = this.getChildAt(motionPosition
							- getFirstVisiblePosition());
					mMotionViewOriginalTop = (motionView != null ? motionView
							.getTop() : 0);
					mMotionY = y;
					mMotionPosition = motionPosition;
				}
				// The elastic step is applied last, after any real scroll of the rows.
				if (scrollDelta != 0) {
					MySetScrollY(scrollDelta + oldScroll);
				}
				if (overscroll == 0) {
					// 强制一次全屏刷新
					invalidate();
				}
				// The direction is overwritten with this move's direction, so the earlier adoption
				// only matters when it was 0.
				mLastY = y;
				mDirection = newDirection;
			}
		}
	}
	/**
	 * Resolves every reflected field once. The hop counts assume the runtime class is BaseListView
	 * itself: one getSuperclass reaches ListView, two AbsListView, three AdapterView, four
	 * ViewGroup, five View, and each subclass level adds one. The ViewConfiguration values and
	 * initList come after the catch, so they are set even if a lookup fails.
	 */
	private void init() {
		try {
			long l1 = System.currentTimeMillis();
			// The elapsed time measured around these lookups is logged at error level on every
			// construction.
			mTouchModeField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mTouchMode");
			mTouchModeField.setAccessible(true);

			mDataChangedField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mDataChanged");
			mDataChangedField.setAccessible(true);

			mListPaddingField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mListPadding");
			mListPaddingField.setAccessible(true);

			mResurrectToPositionField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mResurrectToPosition");
			mResurrectToPositionField.setAccessible(true);

			mLayoutModeField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mLayoutMode");
			mLayoutModeField.setAccessible(true);

			mBlockLayoutRequestsField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mBlockLayoutRequests");
			mBlockLayoutRequestsField.setAccessible(true);

			mSelectorRectField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mSelectorRect");
			mSelectorRectField.setAccessible(true);

			mGroupFlagsField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mGroupFlags");
			mGroupFlagsField.setAccessible(true);

			mFirstPositionDistanceGuessField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mFirstPositionDistanceGuess");
			mFirstPositionDistanceGuessField.setAccessible(true);

			mLastPositionDistanceGuessField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mLastPositionDistanceGuess");
			mLastPositionDistanceGuessField.setAccessible(true);

			mFirstPositionField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mFirstPosition");
			mFirstPositionField.setAccessible(true);

			mSelectedPositionField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mSelectedPosition");
			mSelectedPositionField.setAccessible(true);

			mSelectorPositionField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mSelectorPosition");
			mSelectorPositionField.setAccessible(true);

			mRecycleField = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mRecycler");
			mRecycleField.setAccessible(true);

			mScrollYField = this.getClass().getSuperclass().getSuperclass()
					.getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mScrollY");
			mScrollYField.setAccessible(true);
			long l2 = System.currentTimeMillis();
			Log.e(TAG, "init used:" + (l2 - l1));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "init e:" + e);
		}
		// Scaled values are in pixels for this display's density.
		final ViewConfiguration configuration = ViewConfiguration.get(mContext);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mOverscrollDistance = configuration.getScaledOverscrollDistance();
		mOverflingDistance = configuration.getScaledOverflingDistance();
		mMaxFlingVelocity = (int)(mMaximumVelocity * 0.6F);
		// Edge glows then appear only when the content does not fit, as checked through
		// MycontentFits.
		setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
		// 属性设置..
		initList();
	}
	/**
	 * Steals the gesture in three cases: a down that catches an overscroll or overfling, a down
	 * that catches a fling, and a move that crosses the slop. Up and cancel reset the touch state
	 * and report idle; every other event is left to the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		if (!this.isAttachedToWindowCustom()) {
			// Something isn't right.
			// Since we rely on being attached to get data set change
			// notifications,
			// don't risk doing anything where we might try to resync and find
			// things
			// in a bogus state.
			return false;
		}
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				// 这个值在上次oper为up时恢复为TOUCH_MODE_REST
				int touchMode = MyGetTouchMode();
				// Returning true routes the rest of this gesture to onTouchEvent, whose down
				// handling then continues the overscroll.
				if (touchMode == TOUCH_MODE_OVERFLING
						|| touchMode == TOUCH_MODE_OVERSCROLL) {
					// 通知onTouchEvent..
					mMotionCorrection = 0;
					return true;
				}

				final int x = (int) ev.getX();
				final int y = (int) ev.getY();
				mActivePointerId = ev.getPointerId(0);
				int motionPosition = MyfindMotionRow(y);
				// A row is primed for a tap only when the down is not stopping a fling and lands
				// on a row.
				if (touchMode != TOUCH_MODE_FLING && motionPosition >= 0) {
					// User clicked on an actual view (and was not stopping a
					// fling). It might be a
					// click or a scroll. Assume it is a click until proven
					// otherwise
					View v = this.getChildAt(motionPosition - getFirstVisiblePosition());
					mMotionViewOriginalTop = v.getTop();
					mMotionX = x;
					mMotionY = y;
					mMotionPosition = motionPosition;
					// 更改模式为TOUCH_MODE_DOWN
					MySetTouchMode(TOUCH_MODE_DOWN);
					MyclearScrollingCache();
				}
				// Marks that no move has been seen yet, so the first increment in scrollIfNeeded
				// falls back to the corrected delta.
				mLastY = Integer.MIN_VALUE;
				initOrResetVelocityTracker();
				mVelocityTracker.addMovement(ev);
				// The tracker is fed before this return so the velocity sample of the catching
				// down is kept.
				if (touchMode == TOUCH_MODE_FLING) {
					// mTouchMode == TOUCH_MODE_FLING时，正在滑动
					// flinging and the user touches the screen. Keep hold of all
					// motion events until the user stops the flinging.
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (MyGetTouchMode() == TOUCH_MODE_DOWN) {
					// If the active pointer is no longer in this event, the first pointer takes
					// over rather than reading an invalid index.
					int pointerIndex = ev.findPointerIndex(mActivePointerId);
					if (pointerIndex == -1) {
						pointerIndex = 0;
						mActivePointerId = ev.getPointerId(pointerIndex);
					}
					final int y = (int) ev.getY(pointerIndex);
					initVelocityTrackerIfNotExists();
					mVelocityTracker.addMovement(ev);
					if (startScrollIfNeeded(y)) {
						return true;
					}
				}
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			// Resets the shared touch state and velocity tracker and reports idle; the event
			// itself is not stolen.
			case MotionEvent.ACTION_UP: {
				MySetTouchMode(TOUCH_MODE_REST);
				mActivePointerId = INVALID_POINTER;
				recycleVelocityTracker();
				MyreportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				onSecondaryPointerUp(ev);
				break;
			}
		}
		return false;
	}
	/**
	 * While enabled and attached, every event is added to the velocity tracker before dispatch and
	 * the method returns true, so the list consumes the whole gesture it receives.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.isEnabled()) {
			// A disabled view that is clickable still consumes the touch
			// events, it just doesn't respond to them.
			return isClickable() || isLongClickable();
		}
		if (!this.isAttachedToWindowCustom()) {
			// Something isn't right.
			// Since we rely on being attached to get data set change
			// notifications,
			// don't risk doing anything where we might try to resync and find
			// things
			// in a bogus state.
			return false;
		}
		initVelocityTrackerIfNotExists();
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;

			case MotionEvent.ACTION_UP:
				onTouchUp(event);
				break;
			case MotionEvent.ACTION_MOVE: {
				onTouchMove(event);
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				onTouchCancel();
				break;
			}

			// The newest finger takes over: it becomes the active pointer and the anchor, so
			// scrolling follows the last finger put down.
			case MotionEvent.ACTION_POINTER_DOWN: {
				final int index = event.getActionIndex();
				final int id = event.getPointerId(index);
				int x = (int) event.getX(index);
				int y = (int) event.getY(index);
				// Remember where the motion event started
				mMotionCorrection = 0;
				mActivePointerId = id;
				mMotionX = x;
				mMotionY = y;
				// pointToPosition returns -1 when the point is on no row, in which case the
				// tracked row is left unchanged.
				int motionPosition = pointToPosition(mMotionX, mMotionY);
				if (motionPosition >= 0) {
					// Remember where the motion event started
					View v = getChildAt(motionPosition - getFirstVisiblePosition());
					mMotionViewOriginalTop = v.getTop();
					mMotionPosition = motionPosition;
				}
				mLastY = y;
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				boolean action_pointer_down_and_move = onSecondaryPointerUp(event);
				// These hold the new anchor if onSecondaryPointerUp switched pointers, otherwise
				// the unchanged anchor.
				final int x = mMotionX;
				final int y = mMotionY;
				final int motionPosition = pointToPosition(x, y);
				if (motionPosition >= 0) {
					// Remember where the motion event started
					final View v = getChildAt(motionPosition
							- getFirstVisiblePosition());
					mMotionViewOriginalTop = v.getTop();
					mMotionPosition = motionPosition;
				}
				// mLastY is reset to the anchor when the active pointer changed, or when not in
				// overscroll; a non-active pointer lifting during overscroll leaves it alone.
				if (action_pointer_down_and_move
						|| MyGetTouchMode() != TOUCH_MODE_OVERSCROLL) {
					mLastY = y;
				}
				break;
			}
		}
		return true;
	}
	/**
	 * 松开时
	 */
	private void onTouchUp(MotionEvent event) {
		// Ends a gesture according to the touch mode, then in every mode clears the pressed state,
		// releases the edge glows, redraws, cancels the long press, recycles the tracker and
		// forgets the pointer.
		int touchMode = MyGetTouchMode();
		switch (touchMode) {
			// computeCurrentVelocity(1000) yields pixels per second, capped at mMaximumVelocity,
			// and the fling state is reported before the branch is chosen.
			case TOUCH_MODE_OVERSCROLL: {
				if (mFlingRunnable == null) {
					mFlingRunnable = new BaseListView$FlingRunnable(this);
				}
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				final int initialVelocity = (int) mVelocityTracker.getYVelocity(mActivePointerId);
				MyreportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
				// A slow release springs back. A fast fling that continues outward, for example
				// upward while scrollY is positive, also springs back; a fast fling back toward
				// the content hands its velocity to startAtOverScrollToFling.
				if (Math.abs(initialVelocity) > mMinimumVelocity) {
					if ((initialVelocity < 0 && getScrollY() > 0)
							|| (initialVelocity > 0 && getScrollY() < 0)) {
						mFlingRunnable.startSpringbackAtOverFling();
					} else {
						mFlingRunnable.startAtOverScrollToFling(initialVelocity);
					}
				} else {
					mFlingRunnable.startSpringbackAtOverFling();
				}
				break;
			}
			// A release while still pressing: a click is considered only when the row exists, the
			// x lies inside the horizontal list padding and the row has no focusable child.
			case TOUCH_MODE_DOWN:
			case TOUCH_MODE_TAP:
			case TOUCH_MODE_DONE_WAITING:
				final int motionPosition = mMotionPosition;
				final View child = this.getChildAt(motionPosition- getFirstVisiblePosition());
				if (child != null) {
					if (MyGetTouchMode() != TOUCH_MODE_DOWN) {
						child.setPressed(false);
					}
					final float x = event.getX();
					final boolean inList = x > MyListPaddingLeft()
							&& x < getWidth() - MyListPaddingRight();
					if (inList && !child.hasFocusable()) {
						if (mPerformClick == null) {
							mPerformClick = new BaseListView$PerformClick(this);
						}
						final BaseListView$PerformClick performClick = mPerformClick;
						performClick.mClickMotionPosition = motionPosition;
						performClick.rememberWindowAttachCount();
						MysetResurrectToPosition(motionPosition);
						// Released before the tap timeout (DOWN) or before the long press (TAP):
						// the pending check is removed, the row is shown pressed at once and the
						// click is posted for after the pressed-state duration so the highlight is
						// visible.
						if (MyGetTouchMode() == TOUCH_MODE_DOWN
								|| MyGetTouchMode() == TOUCH_MODE_TAP) {
							// In DOWN the tap check is still pending; in TAP it has already run
							// and the long-press check is pending instead.
							removeCallbacks(MyGetTouchMode() == TOUCH_MODE_DOWN ? mPendingCheckForTap: mPendingCheckForLongPress);
							MysetLayoutMode(LAYOUT_NORMAL);
							// A disabled row or a data change since the down clears the state
							// without clicking.
							if (!MyGetDataChanged() && getAdapter().isEnabled(motionPosition)) {
								MySetTouchMode(TOUCH_MODE_TAP);
								MysetSelectedPositionInt(mMotionPosition);
								layoutChildren();
								child.setPressed(true);
								MypositionSelector(mMotionPosition, child);
								setPressed(true);
								if (getSelector() != null) {
									Drawable selector = getSelector().getCurrent();
									// Restarts a transition selector from its first layer so a
									// long-press transition left from the tap phase does not show.
									if (selector != null && selector instanceof TransitionDrawable) {((TransitionDrawable) selector).resetTransition();}
								}
								if (mTouchModeReset != null) {
									removeCallbacks(mTouchModeReset);
								}
								mTouchModeReset = new Runnable() {
									@Override
									public void run() {
										// The runnable clears its own reference first so a later
										// tap does not try to remove a finished callback, and it
										// checks for a data change again before clicking.
										mTouchModeReset = null;
										MySetTouchMode(TOUCH_MODE_REST);
										child.setPressed(false);
										setPressed(false);
										if (!MyGetDataChanged()) {
											performClick.run();
										}
									}
								};
								postDelayed(mTouchModeReset,ViewConfiguration.getPressedStateDuration());
								return;
							} else {
								MySetTouchMode(TOUCH_MODE_REST);
								MyupdateSelectorState();
								return;
							}
						} else if (!MyGetDataChanged()&& getAdapter().isEnabled(motionPosition)) {
							performClick.run();
						}
					}
				}
				// Reached when no click was armed: missing row, touch outside the padding,
				// focusable row, or a click that already ran.
				MySetTouchMode(TOUCH_MODE_REST);
				MyupdateSelectorState();
				break;

			// Ends a drag: decides between stopping, springing back from a displacement or
			// flinging with the release velocity.
			case TOUCH_MODE_SCROLL: {
				final int childCount = this.getChildCount();
				if (childCount > 0) {
					final int firstChildTop = this.getChildAt(0).getTop();
					final int lastChildBottom = this.getChildAt(childCount - 1).getBottom();
					final int contentTop = MyListPaddingTop();
					final int contentBottom = getHeight() - MyListPaddingBottom();
					final boolean atStart = (this.getFirstVisiblePosition() == 0)? true : false;
					if (atStart && firstChildTop >= contentTop
							&& this.getFirstVisiblePosition() + childCount < getCount()
							&& lastChildBottom <= getHeight() - contentBottom) {
						MySetTouchMode(TOUCH_MODE_REST);
						MyreportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
					} else {
						final VelocityTracker velocityTracker = mVelocityTracker;
						// A 1200 ms unit makes the value 1.2 times the per-second speed, so 1000
						// px/s becomes 1200 before the 1.0 scale is applied.
						velocityTracker.computeCurrentVelocity(1200, mMaximumVelocity);
						int initialVelocity = (int) (velocityTracker.getYVelocity(mActivePointerId) * mVelocityScale);
						// Too slow to fling: a list still displaced springs back, otherwise it
						// stops and ends any fling that was running.
						if (Math.abs(initialVelocity) <= mMinimumVelocity) {
							if (this.getScrollY() != 0) {
								if (mFlingRunnable == null) {
									mFlingRunnable = new BaseListView$FlingRunnable(this);
								}
								MySetTouchMode(TOUCH_MODE_OVERFLING);
								MyreportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
								mFlingRunnable.startSpringbackAtOverFling();
							} else {
								MySetTouchMode(TOUCH_MODE_REST);
								MyreportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
								if (mFlingRunnable != null) {
									mFlingRunnable.endFling();
								}
							}
						} else {
							if (mFlingRunnable == null) {
								mFlingRunnable = new BaseListView$FlingRunnable(this);
							}
							MyreportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
							// A fling toward the start while row 0 sits flush at the top padding,
							// or toward the end while the last row sits flush at the bottom, has
							// no room to travel and springs back instead.
							boolean atContentTop = (firstChildTop == contentTop);
							// initialVelocity >0:向上滑动
							if (atStart && atContentTop && initialVelocity > 0) {
								MySetTouchMode(TOUCH_MODE_OVERFLING);
								mFlingRunnable.startSpringbackAtOverFling();
							} else if (this.getFirstVisiblePosition() + childCount == this.getCount()
									&& lastChildBottom == contentBottom
									&& initialVelocity < 0) {
								MySetTouchMode(TOUCH_MODE_OVERFLING);
								mFlingRunnable.startSpringbackAtOverFling();
							} else {
								MySetTouchMode(TOUCH_MODE_FLING);
								mFlingRunnable.start(-initialVelocity);
							}
						}
					}
				} else {
					MySetTouchMode(TOUCH_MODE_REST);
					MyreportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
				}
			}
			break;
			// An overfling keeps running on release; only the common cleanup below applies.
			case TOUCH_MODE_OVERFLING:
				break;
		}
		// Runs for every touch mode, including the DOWN and TAP branches that fell through without
		// returning.
		setPressed(false);
		if (getEdgeGlowTop() != null) {
			getEdgeGlowTop().onRelease();
			getEdgeGlowBottom().onRelease();
		}
		// Need to redraw since we probably aren't drawing the
		// selector
		// anymore
		invalidate();
		// The tracker is recycled only after the velocity above has been read, and the pending
		// long press is dropped because the finger is up.
		removeCallbacks(mPendingCheckForLongPress);
		recycleVelocityTracker();
		mActivePointerId = INVALID_POINTER;
	}
	/**
	 * Sets up a new gesture. A down that catches an overfling keeps overscrolling from this point,
	 * one that catches a fling turns into a scroll, and one on an enabled row arms a tap check;
	 * the anchors are then reset to this point.
	 */
	private void onTouchDown(MotionEvent event) {
		mActivePointerId = event.getPointerId(0);
		// Stops the spring-back and continues as an overscroll measured from this point, with the
		// direction reset.
		if (MyGetTouchMode() == TOUCH_MODE_OVERFLING) {
			// Stopped the fling. It is a scroll.
			mFlingRunnable.endFling();
			MySetTouchMode(TOUCH_MODE_OVERSCROLL);
			mMotionX = (int) event.getX();
			mMotionY = (int) event.getY();
			mLastY = mMotionY;
			mMotionCorrection = 0;
			mDirection = 0;
		} else {
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			int motionPosition = pointToPosition(x, y);
			if (!MyGetDataChanged()) {
				// Catching a fling turns it into a scroll; flywheelTouch lets the fling runnable
				// react to the catch.
				if (MyGetTouchMode() == TOUCH_MODE_FLING) {
					// Stopped a fling. It is a scroll.
					MycreateScrollingCache();
					MySetTouchMode(TOUCH_MODE_SCROLL);
					mMotionCorrection = 0;
					motionPosition = MyfindMotionRow(y);
					mFlingRunnable.flywheelTouch();
				} else if (motionPosition >= 0
						&& getAdapter().isEnabled(motionPosition)) {
					// Remember where the motion event started
					MySetTouchMode(TOUCH_MODE_DOWN);
					if (mPendingCheckForTap == null) {
						mPendingCheckForTap = new BaseListView$CheckForTap(this);
					}
					postDelayed(mPendingCheckForTap,
							ViewConfiguration.getTapTimeout());
				}
			}
			// The original top of the touched row is recorded only when the down landed on a row.
			if (motionPosition >= 0) {
				View v = getChildAt(motionPosition - getFirstVisiblePosition());
				mMotionViewOriginalTop = v.getTop();
			}
			mMotionX = x;
			mMotionY = y;
			mMotionPosition = motionPosition;
			// The sentinel makes the first move use the corrected delta as its increment.
			mLastY = Integer.MIN_VALUE;
		}
		// When the View-level button handling consumes this down, the pending tap check is removed
		// so no tap follows.
		if (MyGetTouchMode() == TOUCH_MODE_DOWN && mMotionPosition != INVALID_POSITION
				&& MyperformButtonActionOnTouchDown(event)) {
			removeCallbacks(mPendingCheckForTap);
		}
	}
	/**
	 * Every exception and error during a move is logged and swallowed, so onTouchEvent still
	 * returns true and the gesture continues.
	 */
	private void onTouchMove(MotionEvent event) {
		try {
			int pointerIndex = event.findPointerIndex(mActivePointerId);
			if (pointerIndex == -1) {
				pointerIndex = 0;
				mActivePointerId = event.getPointerId(pointerIndex);
			}

			// The adapter may be queried while scrolling, so children are re-synced first when its
			// data changed.
			if (MyGetDataChanged()) {
				// Re-sync everything if data has been changed
				// since the scroll operation can query the adapter.
				layoutChildren();
			}
			final int y = (int) event.getY(pointerIndex);
			switch (MyGetTouchMode()) {
				case TOUCH_MODE_DOWN:
				case TOUCH_MODE_TAP:
				case TOUCH_MODE_DONE_WAITING:
					// Moved outside of the view without starting a scroll: cancel the press
					if (!startScrollIfNeeded(y) && !pointInView(event.getX(pointerIndex), y, mTouchSlop)) {
						setPressed(false);
						final View motionView = this.getChildAt(mMotionPosition - getFirstVisiblePosition());
						if (motionView != null) {
							motionView.setPressed(false);
						}
						removeCallbacks(MyGetTouchMode() == TOUCH_MODE_DOWN ? mPendingCheckForTap : mPendingCheckForLongPress);
						MySetTouchMode(TOUCH_MODE_DONE_WAITING);
						MyupdateSelectorState();
					}
					break;
				// Both modes go to scrollIfNeeded, which branches on the mode itself.
				case TOUCH_MODE_SCROLL:
					scrollIfNeeded(y);
					break;
				case TOUCH_MODE_OVERSCROLL:
					scrollIfNeeded(y);
					break;
			}
		} catch (Exception e) {
			Log.e(TAG, "onTouchMove error is ", e);
		} catch (Throwable ble) {
			Log.e(TAG, "onTouchMove Throwable is ", ble);
		}
	}
	/**
	 * A cancel during overscroll springs back so the list does not stay displaced, an overfling
	 * keeps running, and any other mode clears press state, scrolling cache, long press and
	 * tracker.
	 */
	private void onTouchCancel() {
		switch (MyGetTouchMode()) {
			case TOUCH_MODE_OVERSCROLL:
				if (mFlingRunnable == null) {
					mFlingRunnable = new BaseListView$FlingRunnable(this);
				}
				mFlingRunnable.startSpringbackAtOverFling();
				break;
			case TOUCH_MODE_OVERFLING:
				break;
			default:
				MySetTouchMode(TOUCH_MODE_REST);
				setPressed(false);
				final View motionView = this.getChildAt(mMotionPosition- getFirstVisiblePosition());
				if (motionView != null) {
					motionView.setPressed(false);
				}
				MyclearScrollingCache();
				removeCallbacks(mPendingCheckForLongPress);
				recycleVelocityTracker();
				break;
		}
		mActivePointerId = INVALID_POINTER;
	}
	/**
	 * Moves all children by incrementalDeltaY, scraps rows that leave the screen, fills new ones
	 * and repositions the selector. Returns true when there are no children or the list is at an
	 * edge in the direction of the move (and the move is nonzero); returns false after moving.
	 */
	boolean trackMotionScroll(int deltaY, int incrementalDeltaY) {
		final int childCount = getChildCount();
		if (childCount == 0) {
			return true;
		}
		final int firstTop = this.getChildAt(0).getTop();
		final int lastBottom = this.getChildAt(childCount - 1).getBottom();

		final Rect listPadding = MyListPaddingRECT();

		final int spaceAbove;
		final int spaceBelow;

		// 0x22: ViewGroup clip-to-padding flags
		int groupFlags = MyGetViewGroupFlag();
		if ((groupFlags & 0x22) == 0x22) {
			spaceAbove = listPadding.top;
			spaceBelow = listPadding.bottom;
		} else {
			spaceAbove = 0;
			spaceBelow = 0;
		}

		// 如果listView的top>listParent的top，说明上方空隙过大
		final int topOverflow = spaceAbove - firstTop;
		// 如果lastBottom<getHeight-spaceBelow，说明下方空隙过大
		final int bottomOverflow = lastBottom - (getHeight() - spaceBelow);

		final int contentHeight = getHeight() - this.MyListPaddingBottom()
				- this.MyListPaddingTop();
		// Both deltas are clamped to one less than the content height; with a content height of
		// 800 a move of -1000 becomes -799, so one call never skips a whole screen of rows.
		final int max = contentHeight - 1;
		if (deltaY < 0) {
			deltaY = Math.max(-max, deltaY);
		} else {
			deltaY = Math.min(max, deltaY);
		}
		if (incrementalDeltaY < 0) {
			incrementalDeltaY = Math.max(-max, incrementalDeltaY);
		} else {
			incrementalDeltaY = Math.min(max, incrementalDeltaY);
		}

		final int firstPosition = this.getFirstVisiblePosition();

		// Update our guesses for where the first and last views are
		// in the ListView. No matter what, we need to have some
		// guess at where the first position started and where the
		// last position ended. If we don't have any information,
		// the first position is assumed to begin at the top of the
		// parent ListView and the last at the bottom.
		if (firstPosition == 0) {
			// At position 0 the first-row guess is exact (top minus padding); otherwise it is
			// carried forward by the increment, and the last-row guess is handled the same way at
			// the end of the data.
			MySetFirstPositionDistanceGuess(firstTop
					- MyListPaddingTop());
		} else {
			MySetFirstPositionDistanceGuess(MyGetFirstPositionDistanceGuess()
					+ incrementalDeltaY);
		}
		if (firstPosition + childCount == this.getCount()) {
			MySetLastPositionDistanceGuess(lastBottom
					+ MyListPaddingBottom());
		} else {
			MySetLastPositionDistanceGuess(MyGetLastPositionDistanceGuess()
					+ incrementalDeltaY);
		}

		// cannotScrollDown covers row 0 at or below the top padding with a downward or zero move;
		// cannotScrollUp covers the last row at or above the bottom padding with an upward or zero
		// move.
		final boolean cannotScrollDown = (firstPosition == 0
				&& firstTop >= listPadding.top && incrementalDeltaY >= 0);
		// 当前view置底并且lastBottom将要超出border
		final boolean cannotScrollUp = (firstPosition + childCount == getCount()
				&& lastBottom <= getHeight() - listPadding.bottom && incrementalDeltaY <= 0);

		if (cannotScrollDown || cannotScrollUp) {
			return incrementalDeltaY != 0;
		}

		// down means the finger moved up, so content moves up and rows leave at the top.
		final boolean down = incrementalDeltaY < 0;

		final boolean inTouchMode = isInTouchMode();
		if (inTouchMode) {
			MyhideSelector();
		}

		final int headerViewsCount = getHeaderViewsCount();
		final int footerViewsStart = getCount() - getFooterViewsCount();

		int start = 0;
		int count = 0;

		// Counts rows from the top whose bottom will be above the visible area after the offset;
		// for example an increment of -50 with no padding clipping removes every leading row whose
		// bottom is below 50.
		if (down) {
			int top = -incrementalDeltaY;
			if ((MyGetViewGroupFlag() & 0x22) == 0x22) {
				top += listPadding.top;
			}
			for (int i = 0; i < childCount; i++) {
				final View child = this.getChildAt(i);
				if (child.getBottom() >= top) {
					break;
				} else {
					count++;
					int position = firstPosition + i;
					// Headers and footers are detached with the rest but never handed to the
					// recycler.
					if (position >= headerViewsCount
							&& position < footerViewsStart) {
						// The view will be rebound to new data, clear any
						// system-managed accessibility focus.
						if (MyisAccessibilityFocused(child)) {
							MyclearAccessibilityFocus(child);
						}
						MyaddScrapView(MyGetRecycler(), child, position);
					}
				}
			}
		} else {
			// Moving the other way, rows are counted from the bottom whose top will fall below the
			// visible bottom; start ends as the lowest such index so one contiguous range is
			// detached.
			int bottom = getHeight() - incrementalDeltaY;
			if ((MyGetViewGroupFlag() & 0x22) == 0x22) {
				bottom -= listPadding.bottom;
			}
			for (int i = childCount - 1; i >= 0; i--) {
				final View child = this.getChildAt(i);
				if (child.getTop() <= bottom) {
					break;
				} else {
					start = i;
					count++;
					int position = firstPosition + i;
					if (position >= headerViewsCount
							&& position < footerViewsStart) {
						// The view will be rebound to new data, clear any
						// system-managed accessibility focus.
						if (MyisAccessibilityFocused(child)) {
							MyclearAccessibilityFocus(child);
						}
						MyaddScrapView(MyGetRecycler(), child, position);
					}
				}
			}
		}
		// Layout requests stay blocked through detach, offset, fill and selector placement, and
		// are released just before the scroll listener is told.
		MySetBlockLayoutRequests(true);
		if (count > 0) {
			// Detached rows are not laid out again; the scrapped ones wait in the recycler for
			// reuse.
			this.detachViewsFromParent(start, count);
			MyremoveSkippedScrap(MyGetRecycler());
		}
		if (!awakenScrollBars()) {
			invalidate();
		}
		MyoffsetChildrenTopAndBottom(incrementalDeltaY);
		// Rows detached at the top shift the first position: detaching 2 rows while row 10 was
		// first makes row 12 first.
		if (down) {
			MySetFirstPosition(this.getFirstVisiblePosition() + count);
		}
		final int absIncrementalDeltaY = Math.abs(incrementalDeltaY);
		// A gap opens when the move is larger than the margin already hidden beyond either edge,
		// so fillGap adds rows on the side the content is moving from.
		if (topOverflow < absIncrementalDeltaY
				|| bottomOverflow < absIncrementalDeltaY) {
			MyfillGap(down);
		}
		// Outside touch mode the selector follows the selected row; in touch mode it follows the
		// selector position with INVALID_POSITION as index; with neither, its rectangle is
		// emptied.
		if (!inTouchMode && MyGetSelectedPosition() != -1) {
			final int childIndex = MyGetSelectedPosition()
					- this.getFirstVisiblePosition();
			if (childIndex >= 0 && childIndex < this.getChildCount()) {
				this.MypositionSelector(MyGetSelectedPosition(),
						this.getChildAt(childIndex));
			}
		} else if (MyGetSelectorPosition() != INVALID_POSITION) {
			final int childIndex = MyGetSelectorPosition()
					- this.getFirstVisiblePosition();
			if (childIndex >= 0 && childIndex < this.getChildCount()) {
				this.MypositionSelector(INVALID_POSITION,
						this.getChildAt(childIndex));
			}
		} else {
			MyGetSelectorRect().setEmpty();
		}
		MySetBlockLayoutRequests(false);
		// Notifies the scroll listener with the new first visible position.
		MyinvokeOnItemScrollListener();
		return false;
	}
	/**
	 * Steps friction down as the displacement grows, where the fraction is absolute scrollY
	 * divided by content height; for example 0.52 gives 0.234, and 1.05 or more gives 0, so the
	 * displacement stops growing. Lists whose items are all present as children get stronger first
	 * steps (0.68 and 0.5) than longer lists (0.48 and 0.42); every higher step is the same for
	 * both.
	 */
	private float getCommonFriction(float overscrollFraction) {
		if (getChildCount() == getCount()) {
			if (overscrollFraction < 0.36F)
				return 0.68F;
			else if (overscrollFraction < 0.4F)
				return 0.5F;
			else if (overscrollFraction < 0.45F)
				return 0.35F;
			else if (overscrollFraction < 0.5F)
				return 0.3F;
			else if (overscrollFraction < 0.55F)
				return 0.234F;
			else if (overscrollFraction < 0.6F)
				return 0.185F;
			else if (overscrollFraction < 0.65F)
				return 0.106F;
			else if (overscrollFraction < 0.7F)
				return 0.085F;
			else if (overscrollFraction < 0.75F)
				return 0.072F;
			else if (overscrollFraction < 0.8F)
				return 0.056F;
			else if (overscrollFraction < 0.9F)
				return 0.04F;
			else if (overscrollFraction < 1F)
				return 0.025F;
			else if (overscrollFraction < 1.05F)
				return 0.007F;
			else
				return 0;
		} else {
			if (overscrollFraction < 0.36F)
				return 0.48F;
			else if (overscrollFraction < 0.4F)
				return 0.42F;
			else if (overscrollFraction < 0.45F)
				return 0.35F;
			else if (overscrollFraction < 0.5F)
				return 0.3F;
			else if (overscrollFraction < 0.55F)
				return 0.234F;
			else if (overscrollFraction < 0.6F)
				return 0.185F;
			else if (overscrollFraction < 0.65F)
				return 0.106F;
			else if (overscrollFraction < 0.7F)
				return 0.085F;
			else if (overscrollFraction < 0.75F)
				return 0.072F;
			else if (overscrollFraction < 0.8F)
				return 0.056F;
			else if (overscrollFraction < 0.9F)
				return 0.04F;
			else if (overscrollFraction < 1F)
				return 0.025F;
			else if (overscrollFraction < 1.05F)
				return 0.007F;
			else
				return 0;
		}
	}
	/**
	 * Height inside the list padding; it is the divisor for the friction fraction and the base for
	 * the limits in MySetScrollY.
	 */
	private int getContentHeight() {
		return getHeight() - this.MyListPaddingBottom()
				- this.MyListPaddingTop();
	}
	/**
	 * In OVERSCROLL mode with no displacement the friction is 1.0, so that move is passed through
	 * unscaled; in every other case it comes from the table.
	 */
	private float getElasticFriction() {
		int scrollY = Math.abs(getScrollY());
		if (MyGetTouchMode() == TOUCH_MODE_OVERSCROLL && scrollY == 0) {
			return 1.0F;
		}
		float overScrollFraction = scrollY * 1.0F / getContentHeight();
		return getCommonFriction(overScrollFraction);
	}
	/**
	 * Scales a move by the current friction and rounds; for example friction 0.234 and a value of
	 * -20 give round(-4.68) = -5.
	 */
	final int getElasticScrollY(int value) {
		float friction = getElasticFriction();
		return Math.round(friction * value);
	}
	/**
	 * Uses the absolute value and snaps short and long durations: 250 becomes 420, -500 becomes
	 * 500 and 900 becomes 700; values from 400 to 600 pass through.
	 */
	final int getScrollDuration(int duration) {
		int res = Math.abs(duration);
		if (res < 400) {
			res = 420;
		} else if (res > 600) {
			res = 700;
		}
		return res;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Reads AbsListView's top glow through reflection on every call; using AbsListView.class
	 * directly means the lookup does not depend on the runtime class. A missing field or failed
	 * read returns null.
	 */
	public  EdgeEffect getEdgeGlowTop( ){

		try {
			Field field =  AbsListView.class.getDeclaredField("mEdgeGlowTop");
			field.setAccessible( true );
			return (EdgeEffect)field.get( this );
		} catch (NoSuchFieldException e) {

			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public EdgeEffect getEdgeGlowBottom( ){
		try {
			Field field =  AbsListView.class.getDeclaredField("mEdgeGlowBottom");
			field.setAccessible( true );
			return (EdgeEffect)field.get( this );
		} catch (NoSuchFieldException e) {

			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return null;
	}


	/**
	 * Any reflection failure returns 0, which shrinks the area invalidated for the glow to just
	 * the top padding.
	 */
	public int getEdgeGlowTopMaxHeight(){

		try {
			java.lang.reflect.Method m = EdgeEffect.class.getDeclaredMethod("getMaxHeight");
			return (Integer) m.invoke(getEdgeGlowTop());

		}
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getEdgeGlowBottomMaxHeight(){

		try {
			java.lang.reflect.Method m = EdgeEffect.class.getDeclaredMethod("getMaxHeight");
			return (Integer) m.invoke(getEdgeGlowBottom());

		}
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * On API 16 and later the runnable runs at the next animation frame; before that it is posted
	 * with a fixed 100 ms delay.
	 */
	public void postOnAnimationEx(Runnable r){
		if(Build.VERSION.SDK_INT >= 16) {
			BaseListView.this.postOnAnimation(r);
		} else {
			postDelayed(r,100);
		}
	}

    /**
     * Runs from init during construction: asks for focus, turns off the cache color hint, sets the
     * divider drawable at one pixel, makes the list long-clickable and installs the Back handler.
     */
    protected void initList(){

        this.requestFocus();
        final BaseListView lv1 = this;
        lv1.setCacheColorHint(0);
        // divider drawable resource
        lv1.setDivider(this.getResources().getDrawable(2130837765));
        lv1.setDividerHeight(1);
        lv1.setLongClickable(true);
        // The argument is a View.OnKeyListener, so this call resolves to the framework
        // setOnKeyListener; the overload below, which takes BaseListView$OnKeyListener, only
        // stores its listener.
        lv1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                if (arg2.getAction() == KeyEvent.ACTION_DOWN) {//处于编辑状态下，返回键退出编辑状态。
                    if (arg1 == KeyEvent.KEYCODE_BACK) {
                        // Only a Back key-down with a mode active is consumed: the mode returns to
                        // -1, the exit listener is told and true is returned; anything else
                        // returns false so Back reaches the rest of the app.
                        if (getChoiceMode() != -1) { // 多选模式开启状态

                            choiceMode = -1;
                            setChoiceMode(-1);

                            if (onExitMultiChoiceModeListener != null) {
                                onExitMultiChoiceModeListener.onExitMultiChoiceMode();
                            }

                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

	/**
	 * The adapter must be a non-null BaseListViewAdapter: the cast and getData run before
	 * super.setAdapter, so any other value throws and the list keeps its previous adapter.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		mListAdapter = (BaseListViewAdapter) adapter;
		data = mListAdapter.getData();
		super.setAdapter(adapter);
	}

	private   BaseListViewAdapter mListAdapter;

	public void setOnDeleteItemListener(BaseListView$OnDeleteItemListener onDeleteItemListener) {
		this.onDeleteItemListener = onDeleteItemListener;
	}

	public void setMultiChoiceModeListener(BaseListView$MultiChoiceModeListener multiChoiceModeListener) {
		this.multiChoiceModeListener = multiChoiceModeListener;
	}

	/**
	 * Makes the list long-clickable and stores the listener; this overload takes the nested
	 * listener type, not AdapterView's.
	 */
	public void setOnItemLongClickListener(BaseListView$OnItemLongClickListener onItemLongClickListener) {
		if (!isLongClickable()) {
			setLongClickable(true);
		}
		this.onItemLongClickListener = onItemLongClickListener;
	}


	/**
	 * Only stores the listener; the framework key listener set in initList stays in place.
	 */
	public void setOnKeyListener(BaseListView$OnKeyListener onKeyListener){
		this.onKeyListener = onKeyListener;
	}

	public void setOnExitMultiChoiceModeListener(BaseListView$OnExitMultiChoiceModeListener onExitMultiChoiceModeListener){
		this.onExitMultiChoiceModeListener = onExitMultiChoiceModeListener;
	}

	public void setOnScrollListener(BaseListView$OnScrollListener onScrollListener){
		this.onScrollListener = onScrollListener;
	}

	/**
	 * Returns this class's own field, not AbsListView's choice mode; the override of setChoiceMode
	 * below does not call super, so the framework's checked-item tracking is not changed by it.
	 */
	@Override
	public int getChoiceMode(){
		return choiceMode;
	}

	@Override
	public void setChoiceMode(int choiceMode){
		this.choiceMode = choiceMode;
	}

	/**
	 * A flag that callers set and read; the touch handling in this class does not consult it.
	 */
	public boolean isItemLongClick() {
		return isItemLongClick;
	}

	public void setItemLongClick(boolean isItemLongClick) {
		this.isItemLongClick = isItemLongClick;
	}

	public void setCanExitEditMode(boolean isCanExitEditMode) {
		this.isCanExitEditMode = isCanExitEditMode;
	}

	/**
	 * Does nothing until setAdapter has stored an adapter.
	 */
	public void notifyDataSetChanged(){
		if(mListAdapter!=null)
		{
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Removes from the list taken from the adapter and redraws; an index outside the list makes
	 * List.remove throw IndexOutOfBoundsException, and nothing happens before setAdapter.
	 */
	public void removeItem(int position){
		if(mListAdapter!=null)
		{
			data.remove(position);
			mListAdapter.notifyDataSetChanged();
		}
	}

	// Overridden so that the BaseListView$* runnables in this package may call them.
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
	}

	@Override
	protected int getWindowAttachCount() {
		return super.getWindowAttachCount();
	}
}
