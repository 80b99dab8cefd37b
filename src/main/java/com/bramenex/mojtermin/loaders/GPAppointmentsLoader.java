/*
 * Loads the list of appointments: onForceLoad asks the HTTP client for them with a handler kept in
 * a field, and that handler turns a success body into Appointment objects via GPAppointmentsParser
 * or forwards a failure to the loader listener.
 */
package com.bramenex.mojtermin.loaders;

import android.content.Context;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.model.Appointment;
import com.bramenex.mojtermin.xml.GPAppointmentsParser;

import java.util.List;

public class GPAppointmentsLoader extends
		HttpLoader<List<Appointment>> {

	private final HttpClient.GenericXmlResponseHandler onAppointmentsXml = new HttpClient.GenericXmlResponseHandler() {

		@Override
		public void onSuccess(byte[] responseBody) {
			super.onSuccess(responseBody);
			List<Appointment> appointmentList = new GPAppointmentsParser()
					.parseXml(responseBody);
			deliverResult(appointmentList);
		};

		@Override
		public void onFailure(int statusCode, String message) {
			super.onFailure(statusCode, message);
			// A failure is reported only when a listener is set, and no result is delivered.
			if (getMOnLoaderListener() != null) {
				getMOnLoaderListener().onFailure(
						statusCode, message);
			}
		};

	};

	public GPAppointmentsLoader(Context context) {
		super(context);
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		getHttpClient().getAppointments(onAppointmentsXml);
	}

}
