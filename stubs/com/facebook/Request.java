package com.facebook;
import com.facebook.model.GraphUser;
// TODO skeleton
public class Request {
	public interface GraphUserCallback { void onCompleted(GraphUser user, Response response); }
	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) { }
}
