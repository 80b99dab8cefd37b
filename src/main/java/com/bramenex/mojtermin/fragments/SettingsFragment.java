/*
 * Lets the user pick the app language from three radio buttons. On view creation it checks the
 * button matching the stored language code. A click stores the new code, sets the matching Locale
 * on the base context's resources, and restarts the activity with its own intent so the screen is
 * built again under the new locale.
 */
package com.bramenex.mojtermin.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bramenex.mojtermin.R;
import com.bramenex.mojtermin.util.Preferences;

import java.util.Locale;

public class SettingsFragment extends Fragment {

    @BindView(R.id.rbEnglish) RadioButton mRbEnglish;
    @BindView(R.id.rbSerbian) RadioButton mRbSerbian;
    @BindView(R.id.rbSerbianCyrillic) RadioButton mRbSerbianCyrillic;

    Preferences mPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);

        mPreferences = Preferences.getInstance(getContext());
        String language = mPreferences.getLanguage();

        // A stored code other than these three leaves every button unchecked.
        if(language.equals("en")) {
            mRbEnglish.setChecked(true);
        } else if(language.equals("sr")) {
            mRbSerbian.setChecked(true);
        } else if(language.equals("zz_ZZ")) {
            mRbSerbianCyrillic.setChecked(true);
        }

        return view;
    }

    @OnClick(R.id.rbEnglish)
    public void onEnglishLanguageSelected(RadioButton radioButton) {
        setLocale("en");
    }

    @OnClick(R.id.rbSerbian)
    public void onSerbianLanguageSelected(RadioButton radioButton) {
        setLocale("sr");
    }

    @OnClick(R.id.rbSerbianCyrillic)
    public void onSerbianCyrillicLanguageSelected(RadioButton radioButton) {
        setLocale("zz_ZZ");
    }

    private void setLocale(String loc) {
        mPreferences.setLanguage(loc);

        Configuration config = getActivity().getBaseContext().getResources().getConfiguration();
        Locale locale;

        // A code with an underscore is split into language and country; for example "zz_ZZ" gives
        // Locale("zz", "ZZ"). "en" and "sr" become language-only locales.
        if(loc.contains("_")) {
            String[] locCountry = loc.split("_");
            locale = new Locale(locCountry[0], locCountry[1]);
        } else {
            locale = new Locale(loc);
        }

        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());

        // Reuses the activity's own intent with "shouldCollectInfo" set to false, finishes the
        // activity and starts it again, so its views are inflated with the new locale.
        Intent intent = getActivity().getIntent();
        intent.putExtra("shouldCollectInfo", false);
        getActivity().finish();
        startActivity(intent);
    }
}
