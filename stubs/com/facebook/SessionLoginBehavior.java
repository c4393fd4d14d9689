/*
 * Stand-in for the Facebook SDK's choice of sign-in screen (the SDK is not available here): the
 * one choice the app makes, a web dialog instead of an installed Facebook app.
 */
package com.facebook;

/**
 * Only SUPPRESS_SSO; the SDK also has SSO_WITH_FALLBACK and SSO_ONLY.
 */
public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
