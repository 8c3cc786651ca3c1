// Stand-in for com.gavin.view.flexible.FlexibleLayout, written for this app from its callers.
package com.gavin.view.flexible;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gavin.view.flexible.callback.OnReadyPullListener;

public class FlexibleLayout extends LinearLayout {

    private final int mTouchSlop;
    private View mHeader;
    private OnReadyPullListener mReadyListener;
    private float mDownX;
    private float mDownY;
    private boolean mPulling;
    private boolean mStretched;
    private int mOriginalParam;
    private int mBaseHeight;
    private ValueAnimator mAnimator;

    public FlexibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FlexibleLayout setHeader(View header) {
        mHeader = header;
        return this;
    }

    public FlexibleLayout setReadyListener(OnReadyPullListener listener) {
        mReadyListener = listener;
        return this;
    }

    private boolean ready() {
        return mHeader != null && mReadyListener != null && mReadyListener.isReady();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mPulling && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && ready()) {
                    mPulling = true;
                    mDownY = ev.getY();
                }
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return ready();
            case MotionEvent.ACTION_MOVE:
                if (mPulling || ready()) {
                    mPulling = true;
                    stretch((int) Math.max(0, (ev.getY() - mDownY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                springBack();
                return true;
        }
        return false;
    }

    private void stretch(int extra) {
        if (mAnimator != null) {
            ValueAnimator running = mAnimator;
            mAnimator = null;
            running.cancel();
        }
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        if (!mStretched) {
            mStretched = true;
            mOriginalParam = lp.height;
            mBaseHeight = mHeader.getHeight();
        }
        lp.height = mBaseHeight + extra;
        mHeader.setLayoutParams(lp);
    }

    private void springBack() {
        if (!mStretched) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mHeader.getLayoutParams().height, mBaseHeight).setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                mHeader.setLayoutParams(lp);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animation) {
                    ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
                    lp.height = mOriginalParam;
                    mHeader.setLayoutParams(lp);
                    mStretched = false;
                    mAnimator = null;
                }
            }
        });
        mAnimator.start();
    }
}

