/*
 * Fetches the history list via getHistoryList, parses the XML body with HistoryListParser into
 * History items and delivers them as the loader result.
 */
package com.bramenex.mojtermin.loaders;

import android.content.Context;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.model.History;
import com.bramenex.mojtermin.xml.HistoryListParser;

import java.util.List;

public class HistoryListLoader extends HttpLoader<List<History>> {

	private final HttpClient.GenericXmlResponseHandler onHistoryXml = new HttpClient.GenericXmlResponseHandler() {

		@Override
		public void onSuccess(byte[] responseBody) {
			super.onSuccess(responseBody);

			List<History> history = new HistoryListParser()
					.parseXml(responseBody);
			deliverResult(history);
		};

		@Override
		public void onFailure(int statusCode, String message) {
			// After the base handler runs, the status code and message go to the loader listener
			// unchanged if one is set; no result is delivered.
			super.onFailure(statusCode, message);
			if (getMOnLoaderListener() != null) {
				getMOnLoaderListener().onFailure(statusCode, message);
			}
		}
	};

	public HistoryListLoader(Context context) {
		super(context);
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		getHttpClient().getHistoryList(onHistoryXml);
	}

}
