/*
 * Sets up a GLSurfaceView for the engine. In init, the static ES flag picks the EGL context
 * version. A renderer then forwards surface creation, size changes and every frame to native calls
 * on the GL thread. onResume and onPause pass straight to the view, which pauses and resumes that
 * thread.
 */
package com.telvavan.heroforgebeta;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Sets up the GL view and hands its surface and frames to the engine.
 */
public class GraphicsManager
{
   private static boolean mUseES2Context;

   private GLSurfaceView mView;

   public static void setUseES2Context( boolean aUseES2Context )
   {
      mUseES2Context = aUseES2Context;
   }

   /**
    * Must run before the view is attached to a window, as setRenderer requires.
    */
   public void init( GLSurfaceView aView )
   {
      mView = aView;
      // setUseES2Context must be called before init; the flag is read only here, so changing it
      // later does not affect a view that is already set up.
      mView.setEGLContextClientVersion( mUseES2Context ? 2 : 1 );
      mView.setRenderer( new GLSurfaceView.Renderer()
      {
         public void onSurfaceCreated( GL10 aGl, EGLConfig aConfig )
         {
            NativeLibrary.nativeSurfaceCreated();
         }

         public void onSurfaceChanged( GL10 aGl, int aWidth, int aHeight )
         {
            NativeLibrary.nativeSurfaceChanged( aWidth, aHeight );
         }

         public void onDrawFrame( GL10 aGl )
         {
            NativeLibrary.nativeDrawFrame();
         }
      });
   }

   public void onResume()
   {
      mView.onResume();
   }

   public void onPause()
   {
      mView.onPause();
   }

   /**
    * Drops the view; the GL thread ends when the view leaves its window.
    */
   public void shutdown()
   {
      mView = null;
   }
}
