// Stand-in written for this app: com.azhon.appupdate 2.x button listener.
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {
    void onButtonClick(int id);
}
