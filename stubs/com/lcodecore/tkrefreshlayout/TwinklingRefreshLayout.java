// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): a FrameLayout around one
// scrolling child. A downward drag while the child is at its top calls onRefresh; an upward drag
// at its end, or (auto load more) scrolling to its end, calls onLoadMore while load-more is enabled.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class TwinklingRefreshLayout extends FrameLayout {

    private RefreshListenerAdapter mListener;
    private IHeaderView mHeaderView;
    private IBottomView mBottomView;
    private boolean mEnableLoadmore = true;
    private boolean mAutoLoadMore = false;
    private boolean mOverScrollTopShow = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private final int mTouchSlop;
    /** Height of the header and bottom views, and how far a drag must go to start. */
    private final int mPullDistance;
    private float mDownY;
    /** 1 while pulling down, -1 while pushing up, 0 otherwise. */
    private int mDrag;

    /** Checks, after the child scrolled, whether it reached its end (auto load more). */
    private final Runnable mCheckEnd = new Runnable() {
        @Override
        public void run() {
            if (mAutoLoadMore && mEnableLoadmore && !mRefreshing && !mLoadingMore) {
                View target = scrollingView();
                if (target != null && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
                    beginLoadMore();
                }
            }
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The library shows the header while you pull and animates it back afterwards; this stub
        // instead snaps the content back with no animation.
        mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(IHeaderView headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView.getView());
        }
        mHeaderView = headerView;
        View v = headerView.getView();
        v.setVisibility(GONE);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, mPullDistance, Gravity.TOP));
    }

    public void setBottomView(IBottomView bottomView) {
        if (mBottomView != null) {
            removeView(mBottomView.getView());
        }
        mBottomView = bottomView;
        View v = bottomView.getView();
        v.setVisibility(GONE);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, mPullDistance, Gravity.BOTTOM));
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /** Kept only: the stand-in has no fling over-scroll effect. */
    public void setOverScrollTopShow(boolean show) {
        mOverScrollTopShow = show;
    }

    public void finishRefreshing() {
        mRefreshing = false;
        if (mHeaderView != null) {
            mHeaderView.getView().setVisibility(GONE);
        }
        View content = contentView();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    public void finishLoadmore() {
        mLoadingMore = false;
        if (mBottomView != null) {
            mBottomView.getView().setVisibility(GONE);
        }
    }

    /**
     * Only a released drag reaches this; the library also has a public startRefresh to begin a
     * refresh from code.
     */
    private void beginRefresh() {
        mRefreshing = true;
        if (mHeaderView != null) {
            mHeaderView.getView().setVisibility(VISIBLE);
            View content = contentView();
            if (content != null) {
                content.setTranslationY(mPullDistance);
            }
        }
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void beginLoadMore() {
        mLoadingMore = true;
        if (mBottomView != null) {
            mBottomView.getView().setVisibility(VISIBLE);
        }
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    /** The child from the layout file (not the header or bottom view). */
    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((mHeaderView == null || child != mHeaderView.getView())
                    && (mBottomView == null || child != mBottomView.getView())) {
                return child;
            }
        }
        return null;
    }

    /** The content itself, or the first list or scroll view inside it. */
    private View scrollingView() {
        View content = contentView();
        View found = content instanceof ViewGroup ? findScrolling((ViewGroup) content) : null;
        return found != null ? found : content;
    }

    private static View findScrolling(ViewGroup group) {
        if (group instanceof AbsListView || group instanceof ScrollView) {
            return group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                View found = findScrolling((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Which way a drag of dy (from the down point) starts: 1 refresh, -1 load more, 0 none. */
    private int dragDirection(float dy) {
        if (mRefreshing || mLoadingMore) {
            return 0;
        }
        View target = scrollingView();
        if (dy > mTouchSlop && (target == null || !target.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -mTouchSlop && mEnableLoadmore && (target == null || !target.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                mDrag = dragDirection(ev.getY() - mDownY);
                return mDrag != 0;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = contentView();
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == 0) {
                    mDrag = dragDirection(dy);
                }
                if (mDrag != 0 && content != null) {
                    // Only the content moves, by half the drag and with no limit, and the header
                    // stays hidden until release, unlike the library, which reveals its header
                    // during the pull.
                    content.setTranslationY(mDrag > 0 ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int drag = mDrag;
                mDrag = 0;
                if (content != null) {
                    content.setTranslationY(0);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (drag > 0 && dy >= mPullDistance) {
                        beginRefresh();
                    } else if (drag < 0 && -dy >= mPullDistance) {
                        beginLoadMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View target = scrollingView();
        if (target != null) {
            target.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    removeCallbacks(mCheckEnd);
                    post(mCheckEnd);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mCheckEnd);
        super.onDetachedFromWindow();
    }
}
