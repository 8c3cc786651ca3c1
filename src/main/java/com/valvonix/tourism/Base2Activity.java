/*
 * Base for screens with a search bar. onCreate applies the language, sets the shared frame and
 * keeps the keyword field. It then inflates the subclass layout into fl_base_content and only
 * afterwards calls init, so subclasses can find their views and wire the bar's buttons from there.
 */
package com.valvonix.tourism;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvonix.tourism.tools.LanguageUtil;

/**
 * Screens with a search bar (back button, keyword field, right button) above getContentView().
 */
public abstract class Base2Activity extends AppCompatActivity {

    private EditText searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the frame and the subclass layout are both inflated after
        // the language is set.
        LanguageUtil.setLanguage(this);
        setContentView(R.layout.activity_base2);
        searchView = findViewById(R.id.et_base_search);
        getLayoutInflater().inflate(getContentView(), (FrameLayout) findViewById(R.id.fl_base_content), true);
        // init comes last; by then searchView is bound, so getBody may be called from init or
        // later.
        init(savedInstanceState);
    }

    protected abstract int getContentView();

    protected abstract void init(Bundle savedInstanceState);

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

    /**
     * Each call replaces the previous click handler; the listener must not be null, since it is
     * called without a check.
     */
    public void setTopRightButton(String text, final OnClickListener listener) {
        TextView right = findViewById(R.id.tv_base_right);
        right.setText(text);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    /** The trimmed keyword, or null when nothing is entered. */
    public String getBody() {
        String body = searchView.getText().toString().trim();
        return body.isEmpty() ? null : body;
    }

    public interface OnClickListener {
        void onClick();
    }
}
