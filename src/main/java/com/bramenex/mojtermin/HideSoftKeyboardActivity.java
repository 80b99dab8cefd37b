package com.bramenex.mojtermin;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bramenex.mojtermin.util.Preferences;
import com.bramenex.mojtermin.util.UiUtil;

import java.util.Locale;

/**
 * Base of every activity: shows it in the language stored in Preferences and hides the soft
 * keyboard when the user touches its layout anywhere outside an input field.
 */
public abstract class HideSoftKeyboardActivity extends AppCompatActivity {

    /**
     * The root view of the activity, whose touches hide the keyboard.
     */
    public abstract View getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before the subclass inflates its views, so they read the chosen language.
        applyLanguage();
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses set their content in onCreate, so the layout exists by now.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // getLayout() must not return null here, or the first setOnTouchListener throws.
        setupHideSoftKeyboard(getLayout());
    }

    /**
     * Sets the stored language ("en", "sr" or "zz_ZZ") on the resources the same way
     * SettingsFragment does when the user picks it, so the choice holds after a restart.
     */
    private void applyLanguage() {
        // Must not be null, since contains() is called on it.
        String language = Preferences.getInstance(this).getLanguage();
        Locale locale;
        // "zz_ZZ" becomes new Locale("zz", "ZZ"), whose resources are in values-zz-rZZ.
        if (language.contains("_")) {
            // Only the first two parts are used.
            String[] languageCountry = language.split("_");
            locale = new Locale(languageCountry[0], languageCountry[1]);
        } else {
            locale = new Locale(language);
        }

        Resources resources = getBaseContext().getResources();
        // A copy, so the live configuration changes only through updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Gives the view and, for a group, each of its descendants except input fields a touch
     * listener that hides the keyboard and lets the touch go on as usual.
     */
    private void setupHideSoftKeyboard(View view) {
        // Input fields get no listener, so touching one keeps the keyboard open.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    UiUtil.hideSoftKeyboard(HideSoftKeyboardActivity.this);
                    return false;
                }
            });
        }

        // Only views that exist at this point are covered. Rows a RecyclerView adds later get no
        // listener of their own.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupHideSoftKeyboard(group.getChildAt(i));
            }
        }
    }
}
