/*
 * Stand-in for the licensing library's callback interface (the library is not served by any
 * registry here): the answer of a licence check.
 */
package com.google.android.vending.licensing;

/**
 * Lacks the library's applicationError(int) callback.
 */
public interface LicenseCheckerCallback {

	/** The server says this copy is licensed. */
	void allow(int reason);

	/** The server says this copy is not licensed. */
	void dontAllow(int reason);
}
