/*
 * Stand-in for the view of the bottom bar library (com.roughike:bottom-bar), which no registry
 * serves; written for the app with only the members it uses and what the view needs to work.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.support.annotation.IdRes;
import android.support.annotation.XmlRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs read from the xml resource named by the attribute bb_tabXmlResource, written as
 * {@code <tabs><tab id="@+id/.." icon="@drawable/.." title="@string/.."/></tabs>}. One tab is
 * always selected, the first one unless setDefaultTab picks another.
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private BottomBarTab mCurrentTab;
    private OnTabSelectListener mOnTabSelectListener;
    private OnTabReselectListener mOnTabReselectListener;

    private final OnClickListener mOnTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            selectTab((BottomBarTab) view);
        }
    };

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXmlResource = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();

        if (tabXmlResource != 0) {
            addTabs(tabXmlResource);
        }
    }

    /**
     * Reads every tab element of the xml and adds a tab of equal width for it.
     */
    private void addTabs(@XmlRes int tabXmlResource) {
        XmlResourceParser parser = getResources().getXml(tabXmlResource);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    int id = parser.getAttributeResourceValue(null, "id", View.NO_ID);
                    int icon = parser.getAttributeResourceValue(null, "icon", 0);
                    int titleResId = parser.getAttributeResourceValue(null, "title", 0);
                    String title = getContext().getString(titleResId);

                    BottomBarTab tab = new BottomBarTab(getContext(), id, icon, title);
                    tab.setOnClickListener(mOnTabClickListener);
                    addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                    mTabs.add(tab);
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Can't read the tabs of resource " + tabXmlResource, e);
        } finally {
            parser.close();
        }

        if (!mTabs.isEmpty()) {
            mCurrentTab = mTabs.get(0);
        }
    }

    /**
     * Selects the tab with this id; a select listener already set is told of the change.
     */
    public void setDefaultTab(@IdRes int defaultTabId) {
        BottomBarTab tab = getTabWithId(defaultTabId);
        if (tab != mCurrentTab) {
            selectTab(tab);
        }
    }

    /**
     * Sets the listener and tells it the tab that is selected now; after that it hears of every
     * change of tab.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
        if (listener != null && mCurrentTab != null) {
            listener.onTabSelected(mCurrentTab.getId());
        }
    }

    /**
     * Sets the listener told when the selected tab is clicked again.
     */
    public void setOnTabReselectListener(OnTabReselectListener listener) {
        mOnTabReselectListener = listener;
    }

    /**
     * @return the tab with this id, or null when there is none
     */
    public BottomBarTab getTabWithId(@IdRes int tabId) {
        for (BottomBarTab tab : mTabs) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public BottomBarTab getTabAtPosition(int position) {
        return mTabs.get(position);
    }

    private void selectTab(BottomBarTab tab) {
        if (tab == mCurrentTab) {
            if (mOnTabReselectListener != null) {
                mOnTabReselectListener.onTabReSelected(tab.getId());
            }
            return;
        }

        mCurrentTab = tab;
        if (mOnTabSelectListener != null) {
            mOnTabSelectListener.onTabSelected(tab.getId());
        }
    }
}
