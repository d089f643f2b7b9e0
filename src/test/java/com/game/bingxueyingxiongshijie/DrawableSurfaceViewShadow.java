package com.game.bingxueyingxiongshijie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** The phone's surface: every SurfaceView's holder draws into a Bitmap of W x H. */
@Implements(SurfaceView.class)
public class DrawableSurfaceViewShadow extends ShadowSurfaceView {
	public static int W = 1280, H = 720;
	private final BitmapHolder holder = new BitmapHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public BitmapHolder bitmapHolder() {
		return holder;
	}

	/** One bitmap and canvas to draw on and one for the frame shown, kept for the surface's life. */
	public static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		public Bitmap bitmap;
		/**
		 * The drawing bitmap and the shown one are separate, so a frame being drawn never shows
		 * half done.
		 */
		private Canvas canvas, shownCanvas;
		/** The last frame posted: what the screen shows. */
		public volatile Bitmap shown;
		public volatile int posts;

		@Override
		public Canvas lockCanvas() {
			if (bitmap == null) {
				// Made on the first lock at the size then in W and H; later changes of W and H do
				// not resize it.
				bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
				shown = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
				shownCanvas = new Canvas(shown);
			}
			// as a new canvas: no clip or matrix left from the last frame
			canvas.restoreToCount(1);
			canvas.save();
			return canvas;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas c) {
			// The copy is made under the holder's lock, so readers that lock it see a whole frame.
			synchronized (this) {
				shownCanvas.drawBitmap(bitmap, 0, 0, null);
			}
			posts++;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, W, H);
		}

		/** As a phone does: the surface is created, then sized. */
		public void fireCreatedAndChanged() {
			// The created callbacks run before the size change, the same order a phone uses.
			for (SurfaceHolder.Callback cb : getCallbacks()) {
				cb.surfaceCreated(this);
			}
			emitSurfaceChanged(PixelFormat.RGBA_8888, W, H);
		}
	}
}
