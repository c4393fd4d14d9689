/*
 * Stand-in for the Facebook SDK's Graph response (the SDK is not available here): the answer handed
 * to a request's callback; the app reads nothing from it.
 */
package com.facebook;

public class Response {
}
