// Stand-in for me.guhy.swiperefresh.SwipeRefreshPlus, written for this app from its callers.
package me.guhy.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshPlus extends ViewGroup {

    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private final ProgressBar mTopBar;
    private final ProgressBar mBottomBar;
    private final int mTouchSlop;
    private View mTarget;
    private View mNoMore;
    private OnRefreshListener mListener;
    private float mDownY;
    private int mDirection;

    public SwipeRefreshPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTopBar = new ProgressBar(context);
        mBottomBar = new ProgressBar(context);
        mTopBar.setVisibility(GONE);
        mBottomBar.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTarget = getChildAt(0);
        addView(mTopBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mBottomBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshColorResources(int... colorResIds) {
        tint(mTopBar, colorResIds);
    }

    public void setLoadMoreColorResources(int... colorResIds) {
        tint(mBottomBar, colorResIds);
    }

    private void tint(ProgressBar bar, int[] colorResIds) {
        if (colorResIds.length > 0) {
            bar.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
        }
    }

    public void setNoMoreView(View view, ViewGroup.LayoutParams params) {
        if (mNoMore != null) {
            removeView(mNoMore);
        }
        mNoMore = view;
        view.setVisibility(GONE);
        addView(view, Math.min(1, getChildCount()), params);
    }

    public void setRefresh(boolean refreshing) {
        mTopBar.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setLoadMore(boolean loading) {
        mBottomBar.setVisibility(loading ? VISIBLE : GONE);
    }

    public void showNoMore(boolean show) {
        if (mNoMore != null) {
            mNoMore.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void stopLoading() {
        setRefresh(false);
        setLoadMore(false);
    }

    private int noMoreHeight() {
        return mNoMore != null && mNoMore.getVisibility() != GONE ? mNoMore.getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        if (mNoMore != null && mNoMore.getVisibility() != GONE) {
            mNoMore.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        if (mTarget != null) {
            int th = Math.max(0, h - noMoreHeight());
            mTarget.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(th, MeasureSpec.EXACTLY));
        }
        measureChild(mTopBar, widthMeasureSpec, heightMeasureSpec);
        measureChild(mBottomBar, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int listBottom = Math.max(0, b - t - noMoreHeight());
        if (mTarget != null) {
            mTarget.layout(0, 0, w, listBottom);
        }
        if (mNoMore != null && mNoMore.getVisibility() != GONE) {
            mNoMore.layout(0, listBottom, w, b - t);
        }
        int pad = mTouchSlop;
        int bw = mTopBar.getMeasuredWidth();
        int bh = mTopBar.getMeasuredHeight();
        mTopBar.layout((w - bw) / 2, pad, (w + bw) / 2, pad + bh);
        bw = mBottomBar.getMeasuredWidth();
        bh = mBottomBar.getMeasuredHeight();
        mBottomBar.layout((w - bw) / 2, listBottom - pad - bh, (w + bw) / 2, listBottom - pad);
    }

    // Decides the pull direction once the finger has moved past the touch slop; no second load-more while one runs.
    private boolean detect(float y) {
        if (mDirection == 0 && mTarget != null) {
            float dy = y - mDownY;
            if (dy > mTouchSlop && !mTarget.canScrollVertically(-1)) {
                mDirection = 1;
            } else if (dy < -mTouchSlop && !mTarget.canScrollVertically(1) && mBottomBar.getVisibility() != VISIBLE) {
                mDirection = -1;
            }
        }
        return mDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDirection = 0;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && detect(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (detect(ev.getY())) {
                    mTarget.setTranslationY((ev.getY() - mDownY) / 3);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTarget != null) {
                    mTarget.setTranslationY(0);
                }
                int direction = detect(ev.getY()) ? mDirection : 0;
                mDirection = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
                    if (direction > 0) {
                        setLoadMore(false);
                        setRefresh(true);
                        mListener.onPullDownToRefresh();
                    } else if (direction < 0) {
                        setLoadMore(true);
                        mListener.onPullUpToRefresh();
                    }
                }
                return true;
        }
        return false;
    }
}
