/*
 * Decodes tile image streams passed to processData, reshapes each bitmap through b, attaches it to
 * the NMapTileData, and posts that data to a Handler whose am callback finishes delivery on the
 * Handler's thread. Delivery stores the bitmap on the cached l tile. It then either sets a further
 * request type and hands the tile back to a, or marks it 7. Every delivered tile goes to b.a.
 */
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nhn.android.maps.mapcore.NMapTileData;
import com.nhn.android.maps.maplib.NGPoint;

import java.io.InputStream;

public class S implements NMapTileData.Callback {
	final aL a;

	private final be b;
	private final Paint c = new Paint();
	private final Handler handler = new Handler(new am(
			this));

	public S(aL tileCache, be tileSink) {
		this.a = tileCache;
		this.b = tileSink;

		// 204 of 255 is about 80% opacity; this paint is used only when compositing a type-3
		// request over the base bitmap.
		this.c.setAlpha(204);
	}

	// Falls back to type 8 when the cached tile type does not fit the requested type
	private int a(int tileType, int requestType) {

		// Request type 2 keeps a cached type 3, but request type 1 turns it into 8. Type 8 fails
		// b(int), so processData drops that stream without posting.
		if ((tileType == 3 && requestType != 2)
				|| (tileType == 4 && requestType != 3)
				|| ((tileType == 6 && requestType != 4)
				|| (tileType == 5 && requestType != 5)
				|| (tileType == 2 && requestType != a.i()))) {

			tileType = 8;
		}

		return tileType;
	}

	private void a(Bitmap bitmap, int tileType, NMapTileData tileData) {

		// The decoded bitmap is recycled after drawing, so only the composite stays attached; if
		// a.d returns null, tileData gets no bitmap.
		if (o.a(bitmap) && o.a(tileData)) {

			if (this.a(tileType)) {

				Bitmap newBitmap = a.d(tileData.b());

				if (newBitmap != null) {

					Canvas canvas = new Canvas(newBitmap);

					canvas.drawBitmap(bitmap, 0.0F, 0.0F,
							tileData.a() == 3 ? this.c : null);
					bitmap.recycle();
					tileData.a(newBitmap);
				}
			} else {

				tileData.a(bitmap);
			}
		}
	}

	private void a(l tile) {

		if (o.a(tile)) {

			// In mode 1 the next layer is tried in the order 6, 4, 5; otherwise type 3 is
			// requested.
			int mode = a.j();

			if (mode == 1 && a.l()) {

				tile.a(6);
				a.c(tile);
			} else if (mode == 1 && a.k()) {

				tile.a(4);
				a.b(tile);
			} else if (mode == 1 && a.m()) {

				tile.a(5);
				a.d(tile);
			} else {

				tile.a(3);
				a.a(tile);
			}
		}
	}

	private boolean a(int tileType) {

		// Types 3, 4 and 5 always composite, while type 6 composites only when l.b() holds; type 2
		// never does.
		return tileType == 6 ? l.b() : tileType == 3 || tileType == 4 || tileType == 6
				|| tileType == 5;
	}

	boolean a(l tile, Bitmap bitmap, int tileType) {

		// A true result sends the tile to b.a, and am calls tileData.d() on false.
		boolean delivered = true;

		if (tile == null) {

			delivered = false;
		} else if (tile.h()
				&& a.i() == tileType) {

			tile.a(bitmap);
			// A mode of 0 or below ends the chain at state 7 instead of requesting more layers.
			if (a.j() > 0) {

				this.a(tile);
			} else {

				tile.a(7);
			}
		} else if (tile.i() && 2 == tileType) {

			tile.a(bitmap);
			this.b(tile);
		} else if (this.a(tile, tileType)) {

			tile.a(bitmap);
			tile.a(7);
		} else {

			delivered = false;
		}

		if (delivered) {

			b.a(tile);
		}

		return delivered;
	}

	private boolean a(l tile, int type) {

		boolean isAwaitingType = false;

		if (o.a(tile)
				&& ((tile.j() && type == 3)
				|| (tile.k() && type == 4) || tile.l()
				&& type == 5)) {

			isAwaitingType = true;
		}

		return isAwaitingType;
	}

	private void b(l tile) {

		if (o.a(tile)) {

			// Mode 2 tries 4, 6, 5 in that order and falls back to state 7, unlike a(l), which
			// falls back to type 3.
			int mode = a.j();

			if (mode == 2 && a.k()) {

				tile.a(4);
				a.b(tile);
			} else if (mode == 2 && a.l()) {

				tile.a(6);
				a.c(tile);
			} else if (mode == 2 && a.m()) {

				tile.a(5);
				a.d(tile);
			} else {

				tile.a(7);
			}
		}
	}

	private boolean b(int tileType) {

		return tileType == 2 || tileType == 3 || tileType == 4
				|| tileType == 6 || tileType == 5;
	}

	//
	// NMapTileData.Callback
	//
	@Override
	public void processData(InputStream inputStream, int mapInfoSequence,
			NMapTileData tileData, int errCode) {

		if (tileData == null) {

			// A null tileData is only logged, and nothing is posted.
			Log.e("NMapTileDataHandler", "processData: tileData is null, errCode="
					+ errCode);
		} else if (inputStream == null) {

			// An empty stream still posts, so am can mark the waiting tile 8.
			this.handler.sendMessage(Message.obtain(this.handler, 0,
					tileData));
		} else {

			int requestType = tileData.a();

			NGPoint tTpt = new NGPoint(-1, -1);

			int tileType = a.a(tileData.b(), requestType, tTpt);
			tileType = this.a(tileType, requestType);

			if (this.b(tileType)) {

				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

				if (bitmap == null) {

					Log.w("NMapTileDataHandler", "processData: retry loading url="
							+ tileData.getRequestUrl());
					// If decoding returns null, the image is fetched again by URL through d.a.
					bitmap = d.a(tileData
							.getRequestUrl());
				}

				Bitmap.Config outConfig = l.a;

				// The l.b config is used only for type-4 requests when l.b() is false.
				if (!l.b() && requestType == 4) {

					outConfig = l.b;
				}

				Bitmap newBitmap = b.a(bitmap, tTpt,
						outConfig);

				// When b.a returns a different bitmap, the original is recycled; a null result
				// keeps the original.
				if (newBitmap != null && newBitmap != bitmap) {

					if (bitmap != null) {

						bitmap.recycle();
					}
					bitmap = newBitmap;
				}

				if (bitmap != null) {

					this.a(bitmap, tileType, tileData);
				} else {

					Log.e("NMapTileDataHandler", "processData: imageData failed to decode url="
							+ tileData.getRequestUrl());
				}

				// Posted even after a failed decode, so am sees the null bitmap.
				this.handler.sendMessage(Message.obtain(
						this.handler, 0, tileData));
			}
		}
	}
}
