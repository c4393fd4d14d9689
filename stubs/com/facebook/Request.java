/*
 * Stand-in for the Facebook SDK's Graph requests (the SDK is not available here): the request for
 * the signed-in user, which this stand-in answers with no user, as it signs nobody in.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
		// Calls back at once with no user, unlike the SDK, which answers later.
		callback.onCompleted(null, new Response());
	}
}
