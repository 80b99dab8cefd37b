/*
 * Fetches appointments through getAppointments and parses the response body with
 * HistoryAppointmentsParser, delivering the list as the loader result; a failed request is passed
 * on to the loader listener instead.
 */
package com.bramenex.mojtermin.loaders;

import android.content.Context;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.model.Appointment;
import com.bramenex.mojtermin.xml.HistoryAppointmentsParser;

import java.util.List;

public class HistoryAppointmentsLoader extends HttpLoader<List<Appointment>> {

	private final HttpClient.GenericXmlResponseHandler onHistoryXml = new HttpClient.GenericXmlResponseHandler() {
		@Override
		public void onSuccess(byte[] responseBody) {
			super.onSuccess(responseBody);
			List<Appointment> appointments = new HistoryAppointmentsParser().parseXml(responseBody);			
			deliverResult(appointments);
		};

		@Override
		public void onFailure(int statusCode, String message) {
			super.onFailure(statusCode, message);
			// The null check keeps a failure from throwing when no listener is registered; such a
			// failure is simply dropped.
			if (getMOnLoaderListener() != null) {
				getMOnLoaderListener().onFailure(statusCode, message);
			}
		}
	};
	
	public HistoryAppointmentsLoader(Context context) {
		super(context);
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		getHttpClient().getAppointments(onHistoryXml);
	}

}
