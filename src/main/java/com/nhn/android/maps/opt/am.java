/*
 * Finishes, on the Handler's thread, deliveries posted by S with what 0. It looks up the cached
 * tile by tileData.b(), calls S's delivery, and calls tileData.d() when delivery is refused.
 */
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.nhn.android.maps.mapcore.NMapTileData;

class am implements Handler.Callback {
	final S a;

	am(S tileDataHandler) {

		a = tileDataHandler;
	}

	//
	// Handler.Callback
	//

	@Override
	public boolean handleMessage(Message message) {

		// Returning false lets Handler fall back to its own handleMessage.
		if (message.what != 0
				|| !(message.obj instanceof NMapTileData)) {

			return false;
		}

		NMapTileData tileData = (NMapTileData) message.obj;
		l cachedTile = a.a.c(tileData.b());
		Bitmap bitmap = tileData.c();

		if (bitmap != null) {

			if (a.a(cachedTile, bitmap,
					tileData.a())) {

			} else {

				tileData.d();
			}
		} else if (cachedTile != null && cachedTile.h()) {

			// A missing bitmap marks the waiting tile 8.
			cachedTile.a(8);
		}

		return true;
	}
}
