/*
 * Loads the app version from the server: onForceLoad sends the request, and the response handler
 * parses the XML body into a String and delivers it, or passes a failure on to the loader
 * listener.
 */
package com.bramenex.mojtermin.loaders;

import android.content.Context;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.xml.AppVersionParser;

public class AppVersionLoader extends HttpLoader<String> {

	private final HttpClient.GenericXmlResponseHandler onAppVersionXml = new HttpClient.GenericXmlResponseHandler() {
		@Override
		public void onSuccess(byte[] responseBody) {
			super.onSuccess(responseBody);
			String version = new AppVersionParser().parseXml(
					responseBody);
			deliverResult(version);
		}

		@Override
		public void onFailure(int statusCode, String message) {
			super.onFailure(statusCode, message);
			// A failure delivers no result, and if no listener is set it goes unreported.
			if (getMOnLoaderListener() != null) {
				getMOnLoaderListener().onFailure(
						statusCode,
						message);
			}
		};
	};

	public AppVersionLoader(Context context) {
		super(context);
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		getHttpClient().getAppVersion(onAppVersionXml);
	}

}
