/*
 * Loads a map of string keys and values: getMe is requested with a handler held in a field, whose
 * success path parses the body with MeParser and delivers that map.
 */
package com.bramenex.mojtermin.loaders;

import android.content.Context;

import com.bramenex.mojtermin.http.HttpClient;
import com.bramenex.mojtermin.xml.MeParser;

import java.util.Map;

public class MainInfoLoader extends HttpLoader<Map<String, String>> {

	private final HttpClient.GenericXmlResponseHandler mOnMeXml = new HttpClient.GenericXmlResponseHandler() {
		@Override
		public void onSuccess(byte[] responseBody) {
			super.onSuccess(responseBody);

			Map<String, String> meInfo = new MeParser().parseXml(responseBody);
			deliverResult(meInfo);
		}

		@Override
		public void onFailure(int statusCode, String message) {
			super.onFailure(statusCode, message);
			// The status code and message are forwarded as received, and nothing is delivered on
			// failure.
			if (getMOnLoaderListener() != null) {
				getMOnLoaderListener().onFailure(statusCode, message);
			}
		};

	};

	public MainInfoLoader(Context context) {
		super(context);
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();

		getHttpClient().getMe(mOnMeXml);
	}
}
