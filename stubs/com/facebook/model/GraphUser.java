/*
 * Stand-in for the Facebook SDK's Graph user (the SDK is not available here): a signed-in user's
 * name.
 */
package com.facebook.model;

public interface GraphUser {
	String getName();
}
