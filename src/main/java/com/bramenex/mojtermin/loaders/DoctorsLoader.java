package com.bramenex.mojtermin.loaders;

import android.content.Context;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.model.Doctor;
import com.bramenex.mojtermin.xml.CustomDoctorsParser;

import java.util.List;

/**
 * Loads the doctors of a single specialty, chosen by one of the REQUEST_ constants.
 */
public class DoctorsLoader extends HttpLoader<List<Doctor>> {

	/**
	 * Defines a callback for a request to get the list of doctors.
	 */
	final HttpClient.GenericXmlResponseHandler onDoctorsXml = new HttpClient.GenericXmlResponseHandler() {
		@Override
		public void onSuccess(byte[] responseBody) {
			super.onSuccess(responseBody);
			List<Doctor> doctorsList = new CustomDoctorsParser().parseXml(responseBody);
			deliverResult(doctorsList);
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
	 * These values select the request made in onForceLoad; changing one changes which request is
	 * sent.
	 */
	public static final int REQUEST_GP = 1;
	public static final int REQUEST_DENTIST = 2;
	public static final int REQUEST_GYNECOLOGIST = 3;
	
	/** The specialty of the doctors to load. */
	int specialty;

	/**
	 * Creates a new DoctorsLoader for the given specialty.
	 * 
	 * @param context
	 * @param specialty one of the REQUEST_ constants
	 */
	public DoctorsLoader(Context context, int specialty) {
		super(context);
		this.specialty = specialty;
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		// A specialty outside the REQUEST_ constants sends no request, so the loader never
		// delivers anything.
		if (specialty == REQUEST_GP) {
			getHttpClient().getGeneralPractitioners(onDoctorsXml);				
		} else if (specialty == REQUEST_DENTIST) {
			getHttpClient().getDentists(onDoctorsXml);
		} else if (specialty == REQUEST_GYNECOLOGIST) {
			getHttpClient().getGynecologists(onDoctorsXml);
		}
	}

}
