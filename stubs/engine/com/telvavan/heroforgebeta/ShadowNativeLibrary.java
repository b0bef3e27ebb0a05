/*
 * Stand-in for the native game engine: a Robolectric shadow of NativeLibrary, named in
 * src/test/resources/robolectric.properties. It keeps what the Java side hands it and answers
 * with values that a test may set; reset() brings it back to a fresh engine.
 */
package com.telvavan.heroforgebeta;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements( NativeLibrary.class )
public class ShadowNativeLibrary
{
   // Answers.
   public static boolean armv7Supported;
   public static int gameStepMs;
   public static String beamData;

   // What the engine was handed.
   public static boolean loaded;
   public static boolean initialised;
   public static boolean shutDown;
   public static int steps;
   public static int frames;
   public static String surface;
   /** Input in arrival order, as "touch action id x y", "trackball action x y" or "key action code char". */
   public static final List<String> input = new ArrayList<String>();
   public static final List<String> beamsReceived = new ArrayList<String>();

   public static void reset()
   {
      armv7Supported = false;
      gameStepMs = 20;
      beamData = "engine beam data";
      loaded = initialised = shutDown = false;
      steps = frames = 0;
      surface = null;
      input.clear();
      beamsReceived.clear();
   }

   static
   {
      reset();
   }

   @Implementation
   protected static void load()
   {
      loaded = true;
   }

   @Implementation
   protected static int isARMV7Supported()
   {
      return armv7Supported ? 1 : 0;
   }

   @Implementation
   protected static void applicationInit()
   {
      initialised = true;
   }

   @Implementation
   protected static int configGetGameStepMs()
   {
      return gameStepMs;
   }

   @Implementation
   protected static void applicationShutdown()
   {
      shutDown = true;
   }

   @Implementation
   protected static void nativeGameBeamRecieved( String aMessage )
   {
      beamsReceived.add( aMessage );
   }

   @Implementation
   protected static String nativeGameBeamRequested()
   {
      return beamData;
   }

   @Implementation
   protected static void nativeGameStep()
   {
      steps++;
   }

   @Implementation
   protected static void nativeTouchEvent( int aAction, int aPointerId, float aX, float aY )
   {
      input.add( "touch " + aAction + " " + aPointerId + " " + aX + " " + aY );
   }

   @Implementation
   protected static void nativeTrackballEvent( int aAction, float aX, float aY )
   {
      input.add( "trackball " + aAction + " " + aX + " " + aY );
   }

   @Implementation
   protected static void nativeKeyEvent( int aAction, int aKeyCode, int aUnicodeChar )
   {
      input.add( "key " + aAction + " " + aKeyCode + " " + aUnicodeChar );
   }

   @Implementation
   protected static void nativeSurfaceCreated()
   {
      surface = "created";
   }

   @Implementation
   protected static void nativeSurfaceChanged( int aWidth, int aHeight )
   {
      surface = aWidth + "x" + aHeight;
   }

   @Implementation
   protected static void nativeDrawFrame()
   {
      frames++;
   }
}
