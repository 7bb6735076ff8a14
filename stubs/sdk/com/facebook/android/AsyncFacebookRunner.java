// Stand-in for Facebook's Android SDK request runner (a sign-in and posting service that cannot be
// had here): logout ends the session, and a graph request is answered with a new id, without any
// network.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

public class AsyncFacebookRunner {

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
		listener.onComplete("{\"id\":\"" + System.currentTimeMillis() + "\"}", state);
	}

	public interface RequestListener {
		void onComplete(String response, Object state);
	}
}
