package com.bramenex.mojtermin.listeners;

/**
 * An interface for defining that the user has accepted the terms and conditions.
 */
public interface TermsAndConditionsAcceptListener {
	/**
	 * The method which is called when the user has accepted the terms and conditions of the app.
	 */
	public void acceptTermsAndConditions();
}
