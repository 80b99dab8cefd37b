/*
 * Fetches medications via getMedications, parses the XML body with MedicationsParser into
 * Medication objects and delivers the list as the loader result.
 */
package com.bramenex.mojtermin.loaders;

import android.content.Context;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.model.Medication;
import com.bramenex.mojtermin.xml.MedicationsParser;

import java.util.List;

public class MedicationsLoader extends HttpLoader<List<Medication>> {

	private final HttpClient.GenericXmlResponseHandler onMedicationsXml = new HttpClient.GenericXmlResponseHandler() {

		@Override
		public void onSuccess(byte[] responseBody) {
			super.onSuccess(responseBody);
			List<Medication> medications = new MedicationsParser().parseXml(responseBody);
			deliverResult(medications);
		};

		@Override
		public void onFailure(int statusCode, String message) {
			super.onFailure(statusCode, message);
			if (getMOnLoaderListener() != null) {
				getMOnLoaderListener().onFailure(statusCode, message);
			}
		}

	};

	public MedicationsLoader(Context context) {
		super(context);
	}

	/**
	 * Each forced load sends a new request with the same handler instance; the result arrives
	 * through that handler rather than as a return value.
	 */
	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		getHttpClient().getMedications(onMedicationsXml);
	}

}
