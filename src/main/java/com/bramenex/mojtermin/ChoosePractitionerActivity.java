/*
 * Lets the user pick one doctor from a list fetched by a loader. onCreate reads the specialty,
 * sets the title, wires the adapter's row click and starts loader 0. The DoctorsLoader built from
 * that specialty reports back through this activity: onStartLoading and onFailure call setLoading,
 * and onLoadFinished also calls it and then flattens the doctors into header and item holders for
 * the adapter. Text from the menu's SearchView goes to the adapter's filter on each change and on
 * submit. A tapped row ends the screen with the chosen doctor as the result.
 */
package com.bramenex.mojtermin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramenex.mojtermin.adapters.GenericExpandableAdapter;
import com.bramenex.mojtermin.adapters.holders.DoctorHolders;
import com.bramenex.mojtermin.adapters.holders.ExpandableListViewHeaderHolders;
import com.bramenex.mojtermin.loaders.DoctorsLoader;
import com.bramenex.mojtermin.loaders.HttpLoader;
import com.bramenex.mojtermin.model.Doctor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the doctors of one kind (general practitioner, dentist or gynecologist, given by the
 * "requestCode" extra as a DoctorsLoader.REQUEST_ constant) grouped by institution and searchable
 * by name; the picked doctor goes back to the caller with result code 1 in the "selectedDoctor"
 * extra.
 */
public class ChoosePractitionerActivity extends HideSoftKeyboardActivity implements LoaderManager.LoaderCallbacks<List<Doctor>>,
        HttpLoader.OnLoaderListener, SearchView.OnQueryTextListener {

    /**
     * Result code the caller treats as a selection.
     */
    public static final int RESULT_DOCTOR_SELECTED = 1;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.rvDoctors)
    RecyclerView mRvDoctors;

    @BindView(R.id.progressCircle)
    ProgressBar mProgressCircle;

    GenericExpandableAdapter mDoctorsAdapter;
    SearchView mSearchView;

    /**
     * One of the DoctorsLoader.REQUEST_ constants.
     */
    int mSpecialty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_practitioner);
        ButterKnife.bind(this);

        // -1 when the extra is absent. Any value other than the dentist or gynecologist constants
        // takes the general-practitioner title below, and the same value is handed to the loader
        // in onCreateLoader.
        mSpecialty = getIntent().getIntExtra("requestCode", -1);

        if (mSpecialty == DoctorsLoader.REQUEST_DENTIST) setTitle(getString(R.string.choose_dentist));
        else if (mSpecialty == DoctorsLoader.REQUEST_GYNECOLOGIST) setTitle(getString(R.string.choose_gynecologist));
        else setTitle(getString(R.string.choose_gp));
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Headers use the expandable header layout and holder class, rows use the doctor layout
        // and holder class; the click set next is the one for doctor rows.
        mDoctorsAdapter = new GenericExpandableAdapter(this, R.layout.header_expandable_list_view,
                R.layout.list_item_doctor, ExpandableListViewHeaderHolders.HeaderHolder.class, DoctorHolders.ListItemHolder.class);
        mDoctorsAdapter.setOnListItemClick(new GenericExpandableAdapter.SectionedViewHolder.OnItemClick<DoctorHolders.ListItem>() {
            @Override
            public void onClick(int index, DoctorHolders.ListItem data) {
                Intent intent = new Intent();
                // Doctor is Serializable; the caller reads it with getSerializableExtra.
                intent.putExtra("selectedDoctor", data.doctor);
                setResult(RESULT_DOCTOR_SELECTED, intent);
                finish();
            }
        });
        mRvDoctors.setLayoutManager(new LinearLayoutManager(this));
        mRvDoctors.setAdapter(mDoctorsAdapter);

        // Id 0 with no arguments. If a loader with this id already exists, initLoader reuses it,
        // so onCreateLoader runs only when none exists yet.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View getLayout() {
        return findViewById(R.id.activity_choose_practitioner);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // mSearchView stays null until the menu is built; the query callbacks are registered only
        // here.
        mSearchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search) + "...");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit and change both filter, so the list follows the query while it is typed and again
        // on submit.
        mDoctorsAdapter.filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        mDoctorsAdapter.filter(query);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Leaving without a pick returns no result, so the caller keeps its current doctor.
        finish();
        return true;
    }

    @Override
    public Loader<List<Doctor>> onCreateLoader(int id, Bundle args) {
        // Takes the specialty read in onCreate, which runs before initLoader. Registering this
        // activity as listener is what routes onStartLoading and onFailure here.
        DoctorsLoader doctorsLoader = new DoctorsLoader(this, mSpecialty);
        doctorsLoader.setOnLoaderListener(this);
        return doctorsLoader;
    }

    /**
     * Groups the doctors under one expanded header per institution, in the order the institutions
     * first appear.
     */
    @Override
    public void onLoadFinished(Loader<List<Doctor>> loader, List<Doctor> data) {
        // The spinner is hidden before the data is set, so the list is shown even when the load
        // returns no doctors.
        setLoading(false);
        Map<String, List<Doctor>> doctorsByInstitution = new LinkedHashMap<>();
        for (Doctor doctor : data) {
            String institution = doctor.getInstitution().getTitle();
            // Groups are keyed by institution title, so two institutions that share a title end up
            // in one group.
            if (!doctorsByInstitution.containsKey(institution))
                doctorsByInstitution.put(institution, new ArrayList<>());
            doctorsByInstitution.get(institution).add(doctor);
        }

        List<GenericExpandableAdapter.DataHolder> dataHolders = new ArrayList<>();
        // Example: doctors A at X, B at Y and C at X become header X, A, C, then header Y, B.
        for (Map.Entry<String, List<Doctor>> entry : doctorsByInstitution.entrySet()) {
            dataHolders.add(new ExpandableListViewHeaderHolders.Header(entry.getKey(), true));
            for (Doctor doctor : entry.getValue()) {
                dataHolders.add(new DoctorHolders.ListItem(doctor));
            }
        }
        // Replaces the adapter's data with the flat list; an empty load gives an empty list.
        mDoctorsAdapter.setData(dataHolders);
    }

    /**
     * Nothing is released here, and the adapter keeps the data it was last given.
     */
    @Override
    public void onLoaderReset(Loader<List<Doctor>> loader) {
    }

    @Override
    public void onFailure(int statusCode, @NotNull String errorMessage) {
        // Shows the list again so the screen is not left on the spinner. statusCode is not used;
        // only the message is shown.
        setLoading(false);
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStartLoading() {
        // Reached through the listener set in onCreateLoader when the loader reports that it has
        // started.
        setLoading(true);
    }

    /**
     * The progress circle and the list are never visible together.
     */
    void setLoading(boolean isLoading) {
        mProgressCircle.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mRvDoctors.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }
}
