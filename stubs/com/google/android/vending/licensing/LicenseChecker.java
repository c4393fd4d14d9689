/*
 * Stand-in for the licensing library's licence checker (the library and its licence server are
 * not available here). This stand-in has no server to ask and holds no key: every check is
 * refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

	/** The reason given with every refusal: this copy is not licensed. */
	public static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(Context context) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		// Refuses at once, unlike the library, which asks its server and answers later.
		callback.dontAllow(NOT_LICENSED);
	}
}
