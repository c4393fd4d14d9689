/*
 * Stand-in for the Facebook SDK's session states (the SDK is not available here): the states a
 * stand-in Session goes through.
 */
package com.facebook;

/**
 * Fewer than the SDK, which also has OPENING and CLOSED_LOGIN_FAILED, among others.
 */
public enum SessionState {
	CREATED, OPENED, CLOSED
}
