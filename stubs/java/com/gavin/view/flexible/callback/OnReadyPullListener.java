// Stand-in for com.gavin.view.flexible's OnReadyPullListener, written for this app from its callers.
package com.gavin.view.flexible.callback;

public interface OnReadyPullListener {
    boolean isReady();
}
