/*
 * Static JNI declarations for the native engine. After load binds the library, the calls fall into
 * groups: app setup and shutdown, Beam, the step loop, input, and GL.
 */
package com.telvavan.heroforgebeta;

/**
 * JNI bridge to the native game engine. load must run before any other call.
 */
public class NativeLibrary
{
   public static void load()
   {
      // Loads the library named game from the app's native directory; it throws
      // UnsatisfiedLinkError if the library is missing.
      System.loadLibrary( "game" );
   }

   public static native int isARMV7Supported();

   public static native void applicationInit();

   public static native int configGetGameStepMs();

   public static native void applicationShutdown();

   public static native void nativeGameBeamRecieved( String aMessage );

   public static native String nativeGameBeamRequested();

   // Game loop: one engine step, after the input gathered since the last step.
   public static native void nativeGameStep();

   public static native void nativeTouchEvent( int aAction, int aPointerId, float aX, float aY );

   public static native void nativeTrackballEvent( int aAction, float aX, float aY );

   public static native void nativeKeyEvent( int aAction, int aKeyCode, int aUnicodeChar );

   // Graphics: called on the GL thread.
   public static native void nativeSurfaceCreated();

   public static native void nativeSurfaceChanged( int aWidth, int aHeight );

   public static native void nativeDrawFrame();
}
