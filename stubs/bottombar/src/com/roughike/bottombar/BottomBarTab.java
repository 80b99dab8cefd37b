/*
 * Stand-in for the tab view of the bottom bar library (com.roughike:bottom-bar), which no
 * registry serves; written for the app with only what it uses.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a BottomBar: its icon above its title. The view's id is the tab id.
 */
public class BottomBarTab extends LinearLayout {
    private static final float UNSELECTED_ALPHA = 0.6f;

    private final ImageView mIconView;
    private final TextView mTitleView;

    BottomBarTab(Context context, int id, int iconResId, String title) {
        super(context);
        setId(id);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        int iconSize = dp(24);
        mIconView = new ImageView(context);
        if (iconResId != 0) {
            mIconView.setImageResource(iconResId);
        }
        addView(mIconView, new LayoutParams(iconSize, iconSize));

        mTitleView = new TextView(context);
        mTitleView.setText(title);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(2);
        addView(mTitleView, titleParams);

        setSelected(false);
    }

    /**
     * The selected tab is drawn fully opaque, the others faded.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        float alpha = selected ? 1f : UNSELECTED_ALPHA;
        mIconView.setAlpha(alpha);
        mTitleView.setAlpha(alpha);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
