package com.pelverix.android.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.pelverix.android.NextpeerScreenshotTaker;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Screenshot handler that is able to work with OpenGL (ES) renderers. Since there's no universal way
 * to take a screenshot (except reading the pixels), you have to add special screenshot hooks to your
 * game's rendering loop. There are two kinds of hooks.<br /><br />
 *
 * First kind is frame start and end notifications. These should be fired at the beginning and at the
 * end of each frame rendering pass. Screenshot will be taken in the beginning of the next frame, and
 * the result will be fetched at the end of the same frame.<br /><br />
 *
 * Second kind is GL context invalidation notification. You should issue this notification whenever
 * GL context is invalidated for any reason (in most cases, it means your rendering surface has changed).
 *
 */
public abstract class NPGLScreenshotHandler implements NextpeerScreenshotTaker.ScreenshotHandler {
	
    /** Whether this handler is used for in-game capture feature. */
    private final boolean inGameCapture;
    
	/** Loads native library on request. */
	private static boolean loadNativeLibrary(Context context) {
		
		// The load is attempted once per process. A failed attempt is never retried, and later
		// handlers start BROKEN.
		if (initialized == true) {
			return nativeLoaded;
		} else {
			
			initialized = true;
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				NPLog.e("GL screenshot native library requires API Level 9");
			} else {
				try {
					nativeLoaded = NativeGlLoader.load(context);
				} catch (Exception e) {
					NPLog.e("Failed to load native library with error: " + e);
				}
			}
		}
		
		return nativeLoaded;
	}
	
	/** Reads pixels of the given area. */
	private native static byte[] readPixels(int x, int y, int width, int height);
	
	/** Destroys framebuffer and all underlying resources. */
	private native static void destroyFramebuffer();
	
	/** Bind previously created framebuffer. */
	private native static boolean bindFramebuffer();
	
	/** Unbind previously created framebuffer. */
	private native static boolean unbindFramebuffer();
	
	/** Query GL internal pixel format. */
	private native static int getInternalPixelFormat();
	
	/** Create framebuffer of required size. */
	private native static boolean createFramebuffer(int width, int height);
	
	/** Fetches captured image data from framebuffer. */
    static native byte[] fetchFramebufferData(int x, int y, int width,
            int height);

    // Assorted information functions.
    private native static String getGLESVersion();

    private native static String getGLESVendor();

    private native static String getGLESRenderer();

    private native static String getGLESExtensions();

    private native static String getEGLVersion();

    private native static String getEGLVendor();

    private native static String getEGLExtensions();

    private native static int getRedBits();

    private native static int getGreenBits();

    private native static int getBlueBits();

    private native static int getalphaBits();

    private native static int getDepthBits();

    private native static int getStencilBits();
	
	private native static int getSamples();
	
	private native static int getSampleBuffers();
	
	private native static int getMaxRenderBufferSize();
	
	/** Whether loading the native library has been attempted. */
	private static boolean initialized = false;
	
	/**
	 * True only after NativeGlLoader.load succeeded. It stays false on API levels below 9 or when
	 * loading throws.
	 */
	private static boolean nativeLoaded = false;
	
	/** Small helper class to group some GL information. */
	public final static class GlInfo {
		/**
		 * Every field calls into native GL and EGL queries, so an instance must be created on the
		 * GL thread with a current context. frameStart does this.
		 */
		public final String glesVersion = getGLESVersion();
		public final String glesVendor = getGLESVendor();
		public final String glesRenderer = getGLESRenderer();
		public final String glesExtensions = getGLESExtensions();
		public final String eglVersion = getEGLVersion();
		public final String eglVendor = getEGLVendor();
		public final String eglExtensions = getEGLExtensions();
		public final int redBits = getRedBits();
		public final int greenBits = getGreenBits();
		public final int blueBits = getBlueBits();
		public final int alphaBits= getalphaBits();
		public final int depthBits = getDepthBits();
		public final int stencilBits = getStencilBits();
		public final int samples = getSamples();
		public final int sampleBuffers = getSampleBuffers();
		public final int maxRenderBufferSize = getMaxRenderBufferSize();
		public final int pixelFormat = getInternalPixelFormat();
		
		private GlInfo() {}
	}
	
	/** List of possible capture modes. */
	final static class CaptureMode {
		/**
		 * BROKEN is terminal. glContextInvalidated leaves it alone, and takeScreenshot refuses
		 * requests while in it.
		 */
		public static final int UNINITIALIZED = 1;
		public static final int BROKEN = 2;
		public static final int FRAMEBUFFER = 3;
		public static final int READ_PIXELS = 4;
		
		protected CaptureMode() {
			
		}
	}
	
	/** List of possible frame states. */
	final static class FrameState {
		/**
		 * Normal cycle: takeScreenshot moves IDLE to REQUESTED, frameStart moves it to ACTIVE,
		 * frameEnd moves it to READING, and deliverResult returns it to IDLE.
		 */
		public static final int IDLE = 1;
		public static final int REQUESTED = 2;
		public static final int ACTIVE = 3;
		public static final int READING = 4;
		
		protected FrameState() {
			
		}
	}
	
	/** Delivers result to the client. */
	void deliverResult(Bitmap bitmap) {
		
		// Clearing the callback ensures each request is answered at most once. frameState is reset
		// even when no callback was pending.
		if (callback != null) {
			callback.done(bitmap);
			callback = null;
		}
		
		frameState = FrameState.IDLE;
	}
	
	/** Aborts any pending capture request. */
	protected synchronized void abort() {
		
		// Pending callers receive null before the handler is put into the BROKEN state.
		if (callback != null) {
			callback.done(null);
			callback = null;
		}
		
		destroy();
	}
	
	/** Requests the implementation to fire frame start/end messages. */
	protected abstract void requestNextFrameNotifications();
	
	/** Creates image from byte array. Used internally. */
	final Bitmap createBitmap(int width, int height, byte[] data) {
		
		Bitmap result = null;
		
		try {
			long start = System.currentTimeMillis();
			
			ByteBuffer buffer = ByteBuffer.wrap(data);
			buffer.order(ByteOrder.nativeOrder());

			String format;
			
			Bitmap.Config config;

			// Format 0x20 means 4 bytes per pixel, read as ARGB_8888. Format 0x10 means 2 bytes
			// per pixel, read as RGB_565. A 100x50 ARGB image needs 20000 bytes. Any other format
			// yields null.
			if (glInfo.pixelFormat == 0x20) {
				config = Bitmap.Config.ARGB_8888;
				format = "ARGB_8888";
			} else if (glInfo.pixelFormat == 0x10) {
				config = Bitmap.Config.RGB_565;
				format = "RGB_565";
			} else {
				NPLog.e("Unknown image format: " + glInfo.pixelFormat);
				return result;
			}
			
			NPLog.d("Creating bitmap " + width + "x" + height + " pixels, " + format);
			Bitmap bitmap = Bitmap.createBitmap(width, height, config);
			// Alpha is dropped, so the captured image is treated as opaque.
			bitmap.setHasAlpha(false);
			bitmap.copyPixelsFromBuffer(buffer);
			
			long end = System.currentTimeMillis();
			
			NPLog.d("Created bitmap in " + (end - start) + " ms");
			result = bitmap;
		} catch (Exception e) {
			NPLog.e("Failed to create bitmap: " + e);
		}
		
		return result;
	}
	
	/** Contains informaiton about current GL context. */
	GlInfo glInfo = null;
	
	/** Current capture mode. */
	int captureState = CaptureMode.UNINITIALIZED;
	
	/** Current frame state. */
	int frameState = FrameState.IDLE;
	
	/** Frame dimensions of the last requested frame. */
	private int width = 0, height = 0;
	
	/** Do we need to destroy the framebuffer? */
	boolean framebufferNeedsDestroy = false;
	
	/** Screenshot callback that should be notified in the end of this frame. */
	private NextpeerScreenshotTaker.ScreenshotHandler.ScreenshotCallback callback = null;
	
	/** Constructs the handler. */
	protected NPGLScreenshotHandler(Context context, boolean inGameCapture) {
	    this.inGameCapture = inGameCapture;
		// When the native library is unavailable, the handler is BROKEN from the start and every
		// request is answered with null.
		if (loadNativeLibrary(context) == false) {
			captureState = CaptureMode.BROKEN;
		}
		
		NPLog.d("GL Screensot handler created");
	}
	
	/** Subclasses should invoke this at the beginning of the GL frame. */
	protected synchronized boolean frameStart(int width, int height) {
	    
		boolean result = false;
		
		// Nothing happens unless a screenshot was requested. Without a request this always returns
		// false.
		if (frameState == FrameState.REQUESTED) {
		    
		    NPLog.d("Frame started, image size = " + width + " x " + height + " pixels");
	
		    if (glInfo == null) {
		        glInfo = new GlInfo();
		        NPLog.v("GLES version : " + glInfo.glesVersion);
		        NPLog.v("GLES vendor  : " + glInfo.glesVendor);
		        NPLog.v("GLES renderer: " + glInfo.glesRenderer);
		        NPLog.v("GLES extensions: " + glInfo.glesExtensions);
		        NPLog.v("EGL version : " + glInfo.eglVersion);
		        NPLog.v("EGL vendor  : " + glInfo.eglVendor);
		        NPLog.v("EGL extensions: " + glInfo.eglExtensions);
		        NPLog.v("Framebuffer: R=" + glInfo.redBits 
		                + " G=" + glInfo.greenBits
		                + " B=" + glInfo.blueBits
		                + " A=" + glInfo.alphaBits
		                + " DEPTH=" + glInfo.depthBits
		                + " STENCIL=" + glInfo.stencilBits);
		        NPLog.v("Multisampling: SAMPLES=" + glInfo.samples + " SAMPLE_BUFFERS=" + glInfo.sampleBuffers);
		        NPLog.v("GLES max renderbuffer size: " + glInfo.maxRenderBufferSize);
		        
				switch (glInfo.pixelFormat) {
				case 0x10:
					NPLog.v("Selected pixel format: RGB_565");
					break;
				case 0x20:
					NPLog.v("Selected pixel format: RGBA_8888");
					break;
				default:
					NPLog.e("Selected pixel format: UNKNOWN");
					break;
					
				}
		    }
		    
		    // Blacklisted renderers fall back to glReadPixels.
		    boolean blacklisted = false;
		    if (glInfo.glesRenderer != null) {
		        String blacklist;
		        
		        SessionManager sessionManager = SessionManager.getInstance();
		        
		        if (sessionManager != null) {
		            blacklist = sessionManager.getGpuBlacklist();
		        } else {
		            blacklist = null;
		        }
		        
		        if (blacklist == null) {
		            // This pattern is used when the session supplies no blacklist. It is matched
		            // against the whole renderer string, hence the .* on both sides.
		            blacklist = ".*(VideoCore IV HW|NVIDIA Tegra|GC1000|GC860|Emulator).*";
		        }
		        
		        if (glInfo.glesRenderer.matches(blacklist)) {
		            blacklisted = true;
		            NPLog.w("Blacklisted renderer - falling back to glReadPixels");
		            captureState = CaptureMode.READ_PIXELS;
		        }
		    }
		    
		    if (!blacklisted) {
		        
		        boolean canUseFramebuffer = false;
		        
		        // The framebuffer is allowed when history is kept,
		        // otherwise the user profile decides.
		        if (SessionStore.getInstance().isKeepHistory()) {
		            canUseFramebuffer = true;
		        } else {
		        	NPUserProfile userProfile = UserProfileManager.getInstance().getUserProfile();
					if (userProfile != null){
						canUseFramebuffer = userProfile.screenshot.forceKHR != 0;
					}
		        }
		        
		        if (!canUseFramebuffer) {
		            NPLog.i("Framebuffer usage for GL screenshot is disabled due to configuration flag");
		            captureState = CaptureMode.READ_PIXELS;
		        } else {
		            
		            // The framebuffer is recreated only when the frame grows or the context was
		            // invalidated. A smaller frame reuses the existing buffer.
		            if (width > this.width || height > this.height || captureState == CaptureMode.UNINITIALIZED) {
		                
		                if (createFramebuffer(width, height)) {
		                    captureState = CaptureMode.FRAMEBUFFER;
		                } else {	            
		                    // We were not able to create the framebuffer - fall back to readPixels
		                    NPLog.e("Failed to initialize framebuffer - falling back to glReadPixels");
		                    FailedScreenshotReporter.reportFailedScreenshot(glInfo);
		                    captureState = CaptureMode.READ_PIXELS;
		                }
		            }
		        }
		    }
	
		    this.width = width;
		    this.height = height;
	
		    // deliverResult sets frameState to IDLE, so a BROKEN handler falls through and does
		    // nothing more this frame.
		    if (captureState == CaptureMode.BROKEN) {
		        deliverResult(null);
		    }
		    
		    // Either we reuse the framebuffer
		    //        or we are using read pixels method
		    
		    if (captureState == CaptureMode.FRAMEBUFFER) {
		        // A true result tells the subclass that rendering is redirected into the capture
		        // framebuffer.
		        boolean bindSuccessful = bindFramebuffer();
		        
		        if (bindSuccessful) {
		            frameState = FrameState.ACTIVE;
		            result = true;
		        } else {
		            // We failed to bind the framebuffer for some reason - switch to readPixels
		            NPLog.e("Failed to bind framebuffer - reverting to read pixels");
		            destroyFramebuffer();
		            FailedScreenshotReporter.reportFailedScreenshot(glInfo);
		            captureState = CaptureMode.READ_PIXELS;
		        }
		    }
	
		    if (captureState == CaptureMode.READ_PIXELS) {
		        frameState = FrameState.ACTIVE;
		    }
		    
		}
		
		return result;
	}

	protected synchronized void frameEnd() {
	
		// A destroy requested by another thread is carried out here, on the GL thread, where the
		// GL objects can legally be freed.
		if (framebufferNeedsDestroy) {
			destroyFramebuffer();
			framebufferNeedsDestroy = false;
		}
		
	    // We can only do things if the frame is active
	    if (frameState == FrameState.ACTIVE)
	    {
	        NPLog.d("Frame ended");
	        
	        if (captureState == CaptureMode.FRAMEBUFFER)
	        {
	            unbindFramebuffer();
	            // Setting READING before the worker starts keeps isTakingScreenshot true and
	            // blocks new requests until deliverResult runs.
	            frameState = FrameState.READING;
	            
	            // Read the framebuffer on a worker thread
            	bolts.Task.callInBackground(new ReadFramebufferTask(this, this.width, this.height));
	        }
	        else if (captureState == CaptureMode.READ_PIXELS)
	        {
	            // Can't handle this if this is an in-game capture
	            if (inGameCapture) {
	                NPLog.w("Can't read in-game screenshot using readPixels");
	                deliverResult(null);
	            } else {
	                
	                // Read the pixels
	                try {
	                    // Reads the default framebuffer after the frame is drawn, using the size
	                    // recorded in frameStart.
	                    byte[] data = readPixels(0, 0, this.width, this.height);
	                    
	                    if (data != null) {
	                        frameState = FrameState.READING;
	                        
	                        // Convert the pixels on a worker thread
	                        bolts.Task.callInBackground(new ConvertPixelsTask(this, this.width, this.height, data));
	                    } else {
	                        NPLog.e("Failed to read pixels - handler is broken");
	                        captureState = CaptureMode.BROKEN;
	                        deliverResult(null);
	                    }
	                } catch (OutOfMemoryError e) {
	                    NPLog.e("Failed to read pixels - out of memory");
	                    deliverResult(null);
	                }
	            }
	        }
	    }
	}

	/** Subclasses should invoke this if GL context is lost. */
	protected synchronized void glContextInvalidated() {
		
		// After invalidation, the next requested frame recreates the framebuffer. A BROKEN handler
		// stays BROKEN.
		if (captureState != CaptureMode.BROKEN) {
			NPLog.d("GL context invalidated");
			captureState = CaptureMode.UNINITIALIZED;
		}
	}
	
	/** Destroyes the handler. */
	@Override
	public synchronized void destroy() {
		
		callback = null;
		captureState = CaptureMode.BROKEN;
		frameState = FrameState.IDLE;
		// GL resources cannot be freed here, off the GL thread. One more frame is requested so
		// frameEnd can destroy them.
		framebufferNeedsDestroy = true;
		requestNextFrameNotifications();
		
		NPLog.d("GL Screensot handler destroyed");
	}

	/** Whether this handler is taking screenshot or doing something before ready to do so. */
	@Override
	public boolean isTakingScreenshot() {
		
		// This read is not synchronized. It may observe a state that is changing on another
		// thread.
		return frameState != FrameState.IDLE;
	}

	/** Requests the screenshot. */
	@Override
	public synchronized void takeScreenshot(final NextpeerScreenshotTaker.ScreenshotHandler.ScreenshotCallback callback) {
		
		// A null callback is ignored, with no state change.
		if (callback != null) {
			
			NPLog.d("Screenshot requested");
			
			if (captureState == CaptureMode.BROKEN) {
				NPLog.e("Can't take screenshot - handler is broken");
				callback.done(null);
				return;
			}
			
			if (frameState != FrameState.IDLE) {
				NPLog.e("Can't take screenshot - handler is busy");
				callback.done(null);
				return;
			}
			
			NPLog.d("Waiting for the next frame");
			
			frameState = FrameState.REQUESTED;
			this.callback = callback;
			
			requestNextFrameNotifications();
		}
	}

}
