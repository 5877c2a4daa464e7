/*
 * Builds the toolbar from toolbar_view inside itself, reads the optional actionText attribute, and
 * routes the back button and the action button to listeners set later. Taps do nothing while their
 * listener is unset. The listener setters return the view for chaining, as in
 * setBackListener(this).setHomeListener(this).
 */
package com.BelreFen.ImageToVieo.MovieMaker.gallerynew.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.BelreFen.ImageToVieo.MovieMaker.R;

/**
 * The screens' toolbar: a back button, a title and subtitle, and one action button on the right
 * that shows a text (the layout's actionText, or setRightButtonText) or the home icon with its
 * word (setHomeIcon).
 */
public class ToolbarView extends LinearLayout {
    public interface ToolbarBackListener {
        void onBackClick();
    }

    public interface ToolbarHomeListener {
        void onHomeClicked();
    }

    private final TextView title;
    private final TextView subtitle;
    private final Button actionButton;
    private ToolbarBackListener backListener;
    private ToolbarHomeListener homeListener;

    /**
     * The two-argument form is the one used when the view is inflated from XML.
     */
    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        LayoutInflater.from(context).inflate(R.layout.toolbar_view, this);
        title = findViewById(R.id.toolbar_title);
        subtitle = findViewById(R.id.toolbar_subtitle);
        actionButton = findViewById(R.id.toolbar_action);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ToolbarView);
        actionButton.setText(attributes.getString(R.styleable.ToolbarView_actionText));
        // The TypedArray is a shared resource and must be recycled once its values are read.
        attributes.recycle();
        findViewById(R.id.toolbar_back).setOnClickListener(v -> {
            if (backListener != null) backListener.onBackClick();
        });
        actionButton.setOnClickListener(v -> {
            if (homeListener != null) homeListener.onHomeClicked();
        });
    }

    public ToolbarView setBackListener(ToolbarBackListener listener) {
        backListener = listener;
        return this;
    }

    public ToolbarView setHomeListener(ToolbarHomeListener listener) {
        homeListener = listener;
        return this;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
        // A null or empty text hides the line instead of leaving a blank row.
        subtitle.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setRightButtonText(String text) {
        // Clears any icon left by setHomeIcon, so the button shows text only.
        actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        actionButton.setText(text);
    }

    public void setHomeIcon(int drawableRes) {
        actionButton.setText(R.string.home);
        // The icon goes to the left of the word.
        actionButton.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void hideActionButton() {
        actionButton.setVisibility(View.GONE);
    }
}
