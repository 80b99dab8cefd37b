package com.bramenex.mojtermin.loaders;

import android.content.Context;

import com.bramenex.mojtermin.fragments.BookingFragment;
import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.model.SearchItem;
import com.bramenex.mojtermin.xml.DoctorsParser;
import com.bramenex.mojtermin.xml.InstitutionsParser;
import com.bramenex.mojtermin.xml.MunicipalitiesParser;

import java.util.List;

/**
 * Loads one search level, either municipalities, institutions or doctors, chosen by the search
 * state fixed at construction.
 */
public class BookingLoader extends HttpLoader<List<SearchItem>> {

	/** The current searchState that Loader should support. */
	BookingFragment.SearchState mSearchState;

	/** The id of the municipality or health institution selected. */
	Long mSelectedId;

	/**
	 * Handles the municipality list used at the CITIES search state.
	 */
	final HttpClient.GenericXmlResponseHandler onMunicipalityXml = new HttpClient.GenericXmlResponseHandler() {

		@Override
		public void onSuccess(byte[] responseBody) {
			super.onSuccess(responseBody);
			List<SearchItem> municipalities =
					new MunicipalitiesParser().parseXml(responseBody);
			deliverResult(municipalities);
		};

		@Override
		public void onFailure(int statusCode, String message) {
			super.onFailure(statusCode, message);
			if (getMOnLoaderListener() != null) {
				getMOnLoaderListener().onFailure(statusCode, message);
			}
		}

	};

	/**
	 * Handles the institution list, fetched for the selected municipality id.
	 */
	final HttpClient.GenericXmlResponseHandler onInstitutionsXml = new HttpClient.GenericXmlResponseHandler() {
		@Override
		public void onSuccess(byte[] responseBody) {
			super.onSuccess(responseBody);
			List<SearchItem> institutions =
					new InstitutionsParser().parseXml(responseBody);
			deliverResult(institutions);
		};

		@Override
		public void onFailure(int statusCode, String message) {
			super.onFailure(statusCode, message);
			if (getMOnLoaderListener() != null) {
				getMOnLoaderListener().onFailure(statusCode, message);
			}
		}
	};

	/**
	 * Defines a callback for a request to get the list of doctors.
	 */
	final HttpClient.GenericXmlResponseHandler onDoctorsXml = new HttpClient.GenericXmlResponseHandler() {
		@Override
		public void onSuccess(byte[] responseBody) {
			super.onSuccess(responseBody);
			List<SearchItem> doctors =
					new DoctorsParser().parseXml(responseBody);
			deliverResult(doctors);
		};

		@Override
		public void onFailure(int statusCode, String message) {
			super.onFailure(statusCode, message);
			if (getMOnLoaderListener() != null) {
				getMOnLoaderListener().onFailure(statusCode, message);
			}
		}
	};

	/**
	 * Creates a new BookingLoader with searchState indicating state of
	 * BookingFragment and selectedId indicating id of selected item on the
	 * current screen.
	 * 
	 * @param searchState the state of the BookingFragment
	 * @param selectedId the id of the selected item
	 */
	public BookingLoader(Context context, BookingFragment.SearchState searchState,
			Long selectedId) {
		super(context);

		mSearchState = searchState;
		mSelectedId = selectedId;
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		// A search state other than CITIES, INSTITUTIONS or DOCTORS starts no request, so no
		// result or failure is ever delivered.
		if (mSearchState == BookingFragment.SearchState.CITIES) {
			getHttpClient().getMunicipalities(onMunicipalityXml);
		} else if (mSearchState == BookingFragment.SearchState.INSTITUTIONS) {
			// mSelectedId is passed as given; at the CITIES state it is not used, so it may be
			// null there.
			getHttpClient().getInstitutions(mSelectedId, onInstitutionsXml);
		} else if (mSearchState == BookingFragment.SearchState.DOCTORS) {
			// At the DOCTORS state, mSelectedId is expected to be the id of the selected health
			// institution.
			getHttpClient().getDoctors(mSelectedId, onDoctorsXml);
		}
	}

}
