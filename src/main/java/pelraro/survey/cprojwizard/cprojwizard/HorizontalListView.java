/*
 * Lays out every adapter item as a child in one horizontal row, left to right with the divider
 * width between neighbours, and scrolls that row by moving the view's own scroll offset. A data
 * change only marks the row dirty; the next measure or layout pass rebuilds all children through
 * fillViews, offering each old child back by position. Touches are split: onInterceptTouchEvent
 * takes a horizontal drag from the children, and the GestureDetector then drags through scrollTo,
 * flings through the Scroller that computeScroll advances each frame, and maps a tap to the child
 * under it. Every scroll position passes through scrollTo, which clamps it to 0..maxScroll.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import pelraro.survey.cprojwizard.R;

/**
 * A row of its adapter's views, scrolled sideways by dragging or flinging. A tap on an item that
 * does not take the touch itself goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private Drawable mDivider;
    /**
     * mContentWidth is the right edge of the laid-out row plus right padding; onLayout sets it,
     * and maxScroll and the scrollbar range read it. mTouchSlop is the platform's drag threshold
     * in pixels.
     */
    private int mDividerWidth = 0, mContentWidth = 0, mTouchSlop;
    private float mDownX;
    /**
     * Starts true so the first measure pass builds the children; fillViews clears it.
     */
    private boolean mDataChanged = true;
    private Scroller mScroller;
    private GestureDetector mGesture;

    /**
     * An adapter change only marks the row dirty and asks for a new layout and redraw; the
     * children are rebuilt lazily in onMeasure or onLayout.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The detector gets the DOWN from onInterceptTouchEvent and the later events through
        // onTouchEvent.
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report the scroll,
                // fling and tap.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the new x, so a finger moving left gives a
                // positive distance, raises the offset and shows items further right.
                scrollTo(getScrollX() + (int) distanceX, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a rightward fling must move the offset back toward
                // 0. The range 0..maxScroll keeps the animation inside the content, and the
                // invalidation starts the computeScroll loop.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll offset turns the tap's view x into the children's layout
                // coordinates. A tap in a divider gap matches no child and returns false.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // fillViews adds one child per adapter position in order, so child index i
                        // is also the adapter position.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
        Drawable d = a.getDrawable(R.styleable.HorizontalListView_android_divider);
        if (d != null) {
            mDivider = d;
            // A drawable without an intrinsic width (-1) counts as 0 wide.
            mDividerWidth = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 0;
        }
        // An explicit dividerWidth attribute overrides the drawable's width; without it the width
        // found above stays.
        mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, mDividerWidth);
        if (a.hasValue(R.styleable.HorizontalListView_android_fadingEdgeLength)) {
            setFadingEdgeLength(a.getDimensionPixelSize(R.styleable.HorizontalListView_android_fadingEdgeLength, 0));
        }
        // requiresFadingEdge is a flag set: 0x1000 is "horizontal".
        setHorizontalFadingEdgeEnabled((a.getInt(R.styleable.HorizontalListView_android_requiresFadingEdge, 0) & 0x1000) != 0);
        a.recycle();
        // Lets the view's own draw pass run, not just its children's, so fading edges are drawn.
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Called directly so that setting or clearing an adapter rebuilds the row even before the
        // adapter notifies anything.
        mDataObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Rebuilds the children from the adapter, handing each old child back as its convertView.
     */
    private void fillViews() {
        // Old children are copied out before removal so each position can be offered the view that
        // held it: position 2 gets old child 2, and positions past the old count get null.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // addViewInLayout adds without requesting another layout while one is already running;
            // children without params get the default ones.
            addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the measured width from the spec; only the height may be replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDataChanged) {
            fillViews();
        }
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A child with a fixed width gets it exactly; match or wrap widths are measured
            // unconstrained, since the row scrolls sideways. Height follows the parent spec less
            // vertical padding.
            child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // With an exact height the value from super stays. Otherwise the tallest child plus
        // padding is used, within any AT_MOST limit: children 40 and 60 high with 8 padding on
        // each side give 76.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            fillViews();
        }
        // Children are top-aligned from the left padding. With widths 100 and 50, padding 10 and
        // divider 4, the lefts are 10 and 114, and x ends at 164 before the right padding is
        // added.
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i > 0) {
                x += mDividerWidth;
            }
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x + getPaddingRight();
        // Re-applies the current offset so it is clamped to the new content width, for example
        // after items are removed.
        scrollTo(getScrollX(), 0);
    }

    private int maxScroll() {
        // Content 200 px wider than the view gives 200; content narrower than the view gives 0, so
        // it cannot scroll.
        return Math.max(0, mContentWidth - getWidth());
    }

    @Override
    public void scrollTo(int x, int y) {
        // y is forced to 0; drags, fling steps and relayouts all pass through here.
        super.scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
    }

    @Override
    public void computeScroll() {
        // Advances a running fling by one frame and asks for the next frame until the Scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // The default extent and offset are the view width and scroll x, so scrollbars and fading
        // edges are measured against this range.
        return mContentWidth;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, in the gap right of each child but the last, spanning that
        // child's height.
        if (mDivider != null && mDividerWidth > 0) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                View child = getChildAt(i);
                mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDividerWidth, child.getBottom());
                mDivider.draw(canvas);
            }
        }
    }

    /**
     * A drag past the touch slop is taken from the children; a plain tap is left to them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On DOWN this records the start x, stops any running fling and passes the DOWN to the
        // detector, which would otherwise miss it when a child takes the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mScroller.forceFinished(true);
            mGesture.onTouchEvent(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            // Past the slop the rest of the gesture comes to onTouchEvent, and the child that held
            // it gets a cancel.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events reach here when no child took the DOWN, or after interception.
        return mGesture.onTouchEvent(event);
    }
}
