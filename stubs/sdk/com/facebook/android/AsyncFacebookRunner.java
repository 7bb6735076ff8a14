// Stand-in for Facebook's Android SDK request runner (a sign-in and posting service that cannot be
// had here): logout ends the session, and a graph request is recorded in posts and answered with
// a new id, without any network.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class AsyncFacebookRunner {

	/** Every graph request made, in order: the path, the method and the parameters. */
	public static final ArrayList<Bundle> posts = new ArrayList<Bundle>();

	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook facebook) {
		mFacebook = facebook;
	}

	public void logout(Context context, RequestListener listener) {
		mFacebook.setAccessToken(null);
		mFacebook.setAccessExpires(0);
		listener.onComplete("true", null);
	}

	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener,
			Object state) {
		Bundle post = new Bundle(parameters);
		post.putString("graphPath", graphPath);
		post.putString("httpMethod", httpMethod);
		posts.add(post);
		listener.onComplete("{\"id\":\"" + posts.size() + "\"}", state);
	}

	public interface RequestListener {
		void onComplete(String response, Object state);
	}
}
