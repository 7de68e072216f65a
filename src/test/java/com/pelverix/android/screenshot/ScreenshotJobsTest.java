/*
 * Checks the screenshot taker against a started game. A screen of plain views gets a view-based
 * handler whose capture matches the window's size; a GL surface gets a GL handler that captures
 * when its wrapped renderer draws a frame. Shadows replace the GL loader and the GL handler's
 * static calls, so the framebuffer read returns null, which pushes the capture onto the pixel read
 * and sends a failure report to the server. A third test opens the dashboard over a GL game, draws
 * frames until its main fragment appears, then checks that its background is a bitmap.
 */
package com.pelverix.android.screenshot;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.NextpeerScreenshotTaker;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.common.util.Reflection;
import com.selnovan.teddyninja.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.concurrent.Callable;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import backend.BackendServer;

/**
 * Issue 10's screenshot jobs: the built-in taker captures the game (views, or a GL surface), and
 * the dashboard shows the blurred capture behind it. The native GL library is not in this build:
 * a shadow stands in for it, with a framebuffer read that fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenshotJobsTest.ShadowGlLoader.class, ScreenshotJobsTest.ShadowGlLibrary.class},
		instrumentedPackages = "com.pelverix.android.screenshot")
public class ScreenshotJobsTest {

	// Reports the GL library as loaded, so GL surfaces get the GL handler.
	@Implements(value = NativeGlLoader.class, isInAndroidSdk = false)
	public static class ShadowGlLoader {
		@Implementation
		protected static boolean load(Context context) {
			return true;
		}
	}

	// Framebuffer setup succeeds but fetchFramebufferData returns null, while readPixels returns a
	// zeroed buffer of 4 bytes per pixel.
	@Implements(value = NPGLScreenshotHandler.class, isInAndroidSdk = false)
	public static class ShadowGlLibrary {
		@Implementation
		protected static String getGLESRenderer() { return "Test renderer"; }
		@Implementation
		protected static int getInternalPixelFormat() { return 0x20; }
		@Implementation
		protected static boolean createFramebuffer(int width, int height) { return true; }
		@Implementation
		protected static boolean bindFramebuffer() { return true; }
		@Implementation
		protected static boolean unbindFramebuffer() { return true; }
		@Implementation
		protected static byte[] fetchFramebufferData(int x, int y, int width, int height) { return null; }
		@Implementation
		protected static byte[] readPixels(int x, int y, int width, int height) { return new byte[width * height * 4]; }
	}

	private BackendServer backend;
	// Set by the callbacks in capture(); the polling waits read done and shot.
	private NextpeerScreenshotTaker.ScreenshotHandler handler;
	private Bitmap shot;
	private boolean done;

	@After
	public void stop() {
		// Null when a test fails before startGame, so it is checked first.
		if (backend != null) {
			backend.stop();
		}
	}

	private Activity startGame() throws Exception {
		backend = SdkTestSupport.startBackend();
		return Robolectric.setupActivity(MainActivity.class);
	}

	private void capture() throws Exception {
		// handler is used on the very next line, so this callback must run before createHandler
		// returns.
		Nextpeer.getScreenshotTaker().createHandler(RuntimeEnvironment.getApplication(), false, new NextpeerScreenshotTaker.ScreenshotCreateHandlerCallback() {
			public void completed(NextpeerScreenshotTaker.ScreenshotHandler created) { handler = created; }
		});
		handler.takeScreenshot(new NextpeerScreenshotTaker.ScreenshotHandler.ScreenshotCallback() {
			public void done(Bitmap screenshot) { shot = screenshot; done = true; }
		});
	}

	@Test
	public void viewHandlerCapturesTheGameScreen() throws Exception {
		Activity game = startGame();
		capture();
		assertTrue(handler instanceof ViewScreenshotHandler);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return done; }
		}));
		// A view capture has the decor view's width and height.
		assertEquals(game.getWindow().getDecorView().getWidth(), shot.getWidth());
		assertEquals(game.getWindow().getDecorView().getHeight(), shot.getHeight());
	}

	/** A 40x30 GL surface in the game's screen. */
	private static GLSurfaceView glSurface(Activity game) {
		// A renderer that draws nothing; only the surface's size matters to the capture.
		GLSurfaceView surface = new GLSurfaceView(game);
		surface.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) { }
			public void onSurfaceChanged(GL10 gl, int width, int height) { }
			public void onDrawFrame(GL10 gl) { }
		});
		game.addContentView(surface, new ViewGroup.LayoutParams(40, 30));
		// Laid out by hand to 40x30, so the capture has known dimensions.
		surface.layout(0, 0, 40, 30);
		return surface;
	}

	@Test
	public void glHandlerReportsFailedFramebufferAndReadsPixelsInstead() throws Exception {
		GLSurfaceView surface = glSurface(startGame());
		capture();
		assertTrue(handler instanceof GLSurfaceScreenshotHandler);

		// The game's GL thread draws frames through the wrapped renderer.
		final GLSurfaceView.Renderer wrapper = (GLSurfaceView.Renderer) Reflection.getFieldFrom(surface, "mRenderer", GLSurfaceView.class);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				wrapper.onDrawFrame(null);
				return done;
			}
		}));
		// The pixel read yields a bitmap the surface's size, 40x30.
		assertEquals(40, shot.getWidth());
		assertEquals(30, shot.getHeight());
		// The failed framebuffer read is reported to the server separately, so the test polls for
		// it under the state lock.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (backend.state) {
					return backend.state.failedScreenshots.size() == 1;
				}
			}
		}));
		assertEquals("Test renderer", backend.state.failedScreenshots.get(0).get("openGLRenderer"));
	}

	@Test
	public void glGameDashboardStartsOnceItsScreenshotIsRead() throws Exception {
		GLSurfaceView surface = glSurface(startGame());
		// The dashboard is built after the GL surface is in place, so its capture reads that
		// surface.
		final Activity dashboard = Robolectric.buildActivity(NextpeerActivity.class).setup().get();
		// The capture ends on a worker thread; the dashboard's tabs still come up.
		final GLSurfaceView.Renderer wrapper = (GLSurfaceView.Renderer) Reflection.getFieldFrom(surface, "mRenderer", GLSurfaceView.class);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				wrapper.onDrawFrame(null);
				return ((android.support.v4.app.FragmentActivity) dashboard).getSupportFragmentManager().findFragmentByTag("NextpeerMainFragment") != null;
			}
		}));
		// The captured screenshot ends up as the window background, as a bitmap drawable.
		assertTrue(dashboard.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
	}
}
