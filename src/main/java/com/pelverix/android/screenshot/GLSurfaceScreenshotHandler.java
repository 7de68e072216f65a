package com.pelverix.android.screenshot;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;

import com.pelverix.android.common.util.Reflection;
import com.pelverix.android.open.NPLog;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL screenshot handler that takes snapshot for GLSurfaceView instances.
 *
 */
final class GLSurfaceScreenshotHandler extends NPGLScreenshotHandler {
    
    /** Wrapper for the renderer to inject frame notifications. */
    private final class RendererWrapper implements Renderer {
        
        private final Renderer wrapped;
        
        /**
         * Set from the requesting thread and read on the GL thread, so it is volatile.
         */
        protected volatile boolean frameRequested = false;
        
        public RendererWrapper(Renderer wrapped) {
            this.wrapped = wrapped;
        }
        
        /** Requests a single frame for taking a screenshot. */
        public final void requestFrame() {
            frameRequested = true;
        }
        
        /** Returns the renderer wrapped. */
        public final Renderer getWrapped() {
            return wrapped;
        }
        
        @Override
        protected final void finalize() {
            
            // A finalized wrapper means the handler can no longer work
            
            if (frameRequested) {
                NPLog.e("RendererWrapper has been finalized while still waiting for a freame");
                frameRequested = false;
            }
            
            // We also abort
            abort();
        }
        
        /** Frame notifications. */
        @Override
        public final void onDrawFrame(GL10 gl) {
            
            // Only one frame is hooked per request. The flag is cleared before rendering, so
            // frames from later requests are not merged into this one.
            if (frameRequested) {
                frameRequested = false;
                
                frameStart(surfaceView.getWidth(), surfaceView.getHeight());
                wrapped.onDrawFrame(gl);
                GLSurfaceScreenshotHandler.this.frameEnd();
            } else {
                wrapped.onDrawFrame(gl);
            }
        }
    
        /** Context invalidation notifications. */
        @Override
        public final void onSurfaceChanged(GL10 gl, int width, int height) {
           NPLog.d("onSurfaceChanged");
           wrapped.onSurfaceChanged(gl, width, height);
           // A new or resized surface may invalidate GL objects. The next capture then recreates
           // the framebuffer.
           glContextInvalidated();
        }
    
        @Override
        public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
           NPLog.d("onSurfaceCreated");
           wrapped.onSurfaceCreated(gl, config);
           glContextInvalidated();
        }
    }
    
    private final GLSurfaceView surfaceView;
    
    /**
     * A weak reference lets the wrapper be collected once the view drops it.
     * requestNextFrameNotifications treats that as a broken handler.
     */
    private WeakReference<RendererWrapper> rendererRef;
    
    public GLSurfaceScreenshotHandler(Context context, GLSurfaceView surfaceView, boolean isInGameCapture) {
        
        super(context, isInGameCapture);
        
        this.surfaceView = surfaceView;

        rendererRef = new WeakReference<RendererWrapper>(null);
        
        NPLog.d("Trying to wrap the renderer");
        
        // Find the GL thread through the private field of the surface view
        Thread thread = (Thread) Reflection.getFieldFrom(this.surfaceView, "mGLThread", GLSurfaceView.class);

        if (thread == null) {
            NPLog.e("Failed to obtain GL thread from GL view, aborting");
        } else {
    
            // Getting renderer from GL thread
            Renderer threadRenderer = (Renderer) Reflection.getFieldFrom(thread, "mRenderer", thread.getClass());
            
            if (threadRenderer == null) {
                NPLog.d("No renderer on GL Thread");
            }
    
            // Getting renderer from GL view
            Renderer viewRenderer = (Renderer) Reflection.getFieldFrom(this.surfaceView, "mRenderer", GLSurfaceView.class);
            
            if (viewRenderer == null) {
                NPLog.d("No renderer on GL View");
            }
            
            // The renderer is wrapped only when one is found, or when both fields hold the same
            // instance.
            if (threadRenderer == null && viewRenderer == null) {
                // With both fields null, we can't possibly do anything
                NPLog.e("No renderer to wrap, aborting");
            } else if (threadRenderer != null && viewRenderer != null && threadRenderer != viewRenderer) {
                // Two different renderers - we can't tell which one to wrap
                NPLog.e("Two different renderers present, don't know which to wrap, aborting");
            } else {
                
                // Defaulting to whichever renderer is not null
                Renderer toWrap;
                if (threadRenderer != null) {
                    toWrap = threadRenderer;
                } else {
                    toWrap = viewRenderer;
                }
                
                // Unwrapping if the renderer is wrapped already
                if (toWrap instanceof RendererWrapper) {
                    NPLog.d("Renderer is wrapped already - unwrapping");
                    toWrap = ((RendererWrapper) toWrap).getWrapped();
                }
                
                // Creating a wrapper
                RendererWrapper wrapper = new RendererWrapper(toWrap);
                
                // Replacing renderer where we found it
                if (threadRenderer != null) {
                    NPLog.d("Wrapping renderer on GLThread");
                    Reflection.setField(thread, "mRenderer", wrapper, thread.getClass());
                }
                
                if (viewRenderer != null) {
                    NPLog.d("Wrapping renderer on GLView");
                    Reflection.setField(this.surfaceView, "mRenderer", wrapper, GLSurfaceView.class);
                }
                
                // Keeping the wrapper reference
                rendererRef = new WeakReference<RendererWrapper>(wrapper);
                
                // Success
                NPLog.d("Renderer wrapped successfully");
                        
                return;
            }
        }
        
        // Failure
        NPLog.e("Failed to wrap renderer - no GL screenshot support");
        
        // Aborting the handler from the beginning
        destroy();
    }

    @Override
    protected final void requestNextFrameNotifications() {
        
        RendererWrapper wrapper = rendererRef.get();
        
        if (wrapper != null) {
            wrapper.requestFrame();
        } else {
            NPLog.e("Render wrapper was lost - handler is broken");
            // The BROKEN check stops recursion, since abort calls destroy and destroy calls back
            // into this method.
            if (captureState != CaptureMode.BROKEN) {
                abort();
            }
        }
    }
}
