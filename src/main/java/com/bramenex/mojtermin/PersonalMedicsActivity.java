/*
 * Shows the user's personal medics in one fragment and passes the accessedFromGpClick flag from
 * the launching intent, defaulting to true, as a fragment argument.
 */
package com.bramenex.mojtermin;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.fragments.MyPersonalMedicsFragment;

public class PersonalMedicsActivity extends HideSoftKeyboardActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_medics);
        ButterKnife.bind(this);

        setTitle(getString(R.string.personal_medics));
        setSupportActionBar(mToolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();
    }

    @Override
    public View getLayout() {
        return findViewById(R.id.activity_personal_medics);
    }

    private void initView() {
        // The launching intent must carry extras, since getExtras() is read directly; the flag
        // itself falls back to true when absent.
        boolean accessedFromGpClick = getIntent().getExtras().getBoolean("accessedFromGpClick", true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("accessedFromGpClick", accessedFromGpClick);
        MyPersonalMedicsFragment myPersonalMedicsFragment = new MyPersonalMedicsFragment();
        myPersonalMedicsFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, myPersonalMedicsFragment).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up first pops one back stack entry and reports false. The activity finishes only when
        // nothing was popped, and then reports true.
        boolean popped = getSupportFragmentManager().popBackStackImmediate();
        if(!popped) finish();
        else return false;
        return true;
    }
}
