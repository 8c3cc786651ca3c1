/*
 * Base for screens with a title bar. onCreate applies the language, sets the shared frame, binds
 * the title view, inflates the subclass layout into fl_base_content and then calls init, so
 * setTitle and setTopLeftButton work from init onward.
 */
package com.valvonix.tourism;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonix.tourism.tools.LanguageUtil;

/**
 * Screens with a title bar (back button, title) above the layout of getContentView().
 */
public abstract class BaseActivity extends AppCompatActivity {

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.setLanguage(this);
        setContentView(R.layout.activity_base);
        // Bound before init so that a setTitle call there reaches onTitleChanged with titleView
        // already set.
        titleView = findViewById(R.id.tv_base_title);
        // Passing attachToRoot as true places the subclass views inside the frame at once.
        getLayoutInflater().inflate(getContentView(), (FrameLayout) findViewById(R.id.fl_base_content), true);
        init(savedInstanceState);
    }

    protected abstract int getContentView();

    protected abstract void init(Bundle savedInstanceState);

    /** Every setTitle ends here, so the bar follows Activity.setTitle. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        titleView.setText(title);
    }

    /**
     * Each call replaces the back button's icon and handler; the listener must be non-null, as
     * onClick calls it directly.
     */
    public void setTopLeftButton(int iconRes, final OnClickListener listener) {
        ImageView left = findViewById(R.id.iv_base_left);
        left.setImageResource(iconRes);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    public interface OnClickListener {
        void onClick();
    }
}
