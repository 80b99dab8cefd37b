package com.bramenex.mojtermin.fragments;

import android.support.v4.app.Fragment;

/**
 * Place for the records of the user's family members; nothing opens it yet.
 */
public class FamilyFragment extends Fragment {
}
