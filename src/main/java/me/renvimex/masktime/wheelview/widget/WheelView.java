package me.renvimex.masktime.wheelview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import me.renvimex.masktime.wheelview.adapter.WheelViewAdapter;
import me.renvimex.masktime.wheelview.listener.OnWheelChangedListener;

/**
 * A vertical wheel. It shows visibleItems rows of the adapter with the current item in the middle
 * row, which is marked by a band between two lines. A drag or a fling scrolls it and it settles on
 * an item, and a tap on a row selects that row.
 */
public class WheelView extends ViewGroup {
	private static final int BAND_COLOR = 0x1A000000;
	private static final int LINE_COLOR = 0xFFB0B0B0;
	private static final int SETTLE_DURATION = 200;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int line = 1;
	private int currentItem;
	private int itemHeight;
	/** Pixels the rows are shifted down from the settled place of currentItem. */
	private int scrollingOffset;
	private boolean isScrolling;
	private boolean isFlinging;
	private boolean isSettling;
	private int lastScrollY;

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Paint paint = new Paint();
	private SparseArray<View> itemViews = new SparseArray<View>();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemViews.clear();
			itemHeight = 0;
			int count = getItemsCount();
			if (currentItem >= count) {
				currentItem = Math.max(0, count - 1);
			}
			requestLayout();
			invalidate();
		}
	};

	private Runnable animation = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll(Math.round(-distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				isFlinging = true;
				isSettling = false;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(animation);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (isScrolling || itemHeight == 0) {
					return false;
				}
				int rows = (int) Math.floor((e.getY() - (getHeight() - itemHeight) / 2f - scrollingOffset) / itemHeight);
				int index = currentItem + rows;
				if (index >= 0 && index < getItemsCount()) {
					setCurrentItem(index);
				}
				return true;
			}
		});
		// a finger held still before dragging must still scroll
		gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * Sets the thickness in pixels of the two lines around the selected row; 0 draws none.
	 */
	public void setLine(int line) {
		this.line = line;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		dataObserver.onChanged();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item at index (kept within the adapter's range) and tells the changing listeners.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		scroller.forceFinished(true);
		removeCallbacks(animation);
		scrollingOffset = 0;
		changeItem(index);
		if (isScrolling) {
			finishScrolling();
		}
		updateItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private View getItemView(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, this);
			itemViews.put(index, view);
		}
		return view;
	}

	private int childSpec(View view, int size) {
		LayoutParams lp = view.getLayoutParams();
		return getChildMeasureSpec(MeasureSpec.makeMeasureSpec(size, MeasureSpec.UNSPECIFIED), 0,
				lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		itemHeight = 0;
		View first = getItemView(0);
		if (first != null) {
			first.measure(getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.WRAP_CONTENT), childSpec(first, 0));
			width = first.getMeasuredWidth();
			itemHeight = first.getMeasuredHeight();
		}
		if (itemHeight <= 0) {
			itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		updateItems();
	}

	/** Places the rows around currentItem as children, shifted by scrollingOffset. */
	private void updateItems() {
		removeAllViewsInLayout();
		if (getWidth() == 0 || itemHeight == 0) {
			return;
		}
		int centerTop = (getHeight() - itemHeight) / 2 + scrollingOffset;
		int half = getHeight() / itemHeight / 2 + 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View view = getItemView(i);
			if (view == null) {
				continue;
			}
			LayoutParams lp = view.getLayoutParams();
			addViewInLayout(view, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			int top = centerTop + (i - currentItem) * itemHeight;
			view.layout(0, top, getWidth(), top + itemHeight);
		}
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int top = (getHeight() - itemHeight) / 2;
		paint.setColor(BAND_COLOR);
		canvas.drawRect(0, top, getWidth(), top + itemHeight, paint);
		super.dispatchDraw(canvas);
		if (line > 0) {
			paint.setColor(LINE_COLOR);
			canvas.drawRect(0, top, getWidth(), top + line, paint);
			canvas.drawRect(0, top + itemHeight - line, getWidth(), top + itemHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
			removeCallbacks(animation);
			isFlinging = false;
			isSettling = false;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !isFlinging) {
			settle();
		}
		return true;
	}

	private void startScrolling() {
		isScrolling = true;
	}

	private void finishScrolling() {
		isScrolling = false;
		isFlinging = false;
		isSettling = false;
	}

	/**
	 * Moves the rows by delta pixels (down is positive), staying within the first and last item,
	 * and makes the item nearest to the middle row current.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		int position = currentItem * itemHeight - scrollingOffset - delta;
		position = Math.max(0, Math.min((count - 1) * itemHeight, position));
		int index = (position + itemHeight / 2) / itemHeight;
		scrollingOffset = index * itemHeight - position;
		changeItem(index);
		updateItems();
	}

	/** Scrolls the current item back into the middle row. */
	private void settle() {
		isFlinging = false;
		if (scrollingOffset == 0) {
			if (isScrolling) {
				finishScrolling();
			}
			return;
		}
		isSettling = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_DURATION);
		postOnAnimation(animation);
	}

	private void step() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			int before = currentItem * itemHeight - scrollingOffset;
			doScroll(delta);
			lastScrollY = y;
			// a fling stops at the first or last item
			boolean stuck = delta != 0 && before == currentItem * itemHeight - scrollingOffset;
			if (!scroller.isFinished() && !stuck) {
				postOnAnimation(animation);
				return;
			}
			scroller.forceFinished(true);
		}
		if (isSettling) {
			isSettling = false;
			if (isScrolling) {
				finishScrolling();
			}
		} else {
			settle();
		}
	}
}
