/*
 * Queues each input event as a closure on the UI thread. When the game loop calls handOnInput, the
 * closures replay into the engine, so the engine sees input only between steps and in the order it
 * arrived. The queue fills only while resumed, and onPause empties it. A separate static part
 * picks one input method from device flags, which must be set before init.
 */
package com.telvavan.heroforgebeta;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Keeps the player's input from the UI thread until the game loop hands it to the engine. Events
 * arrive and leave on the UI thread only.
 */
public class InputManager
{
   static final int INPUT_METHOD_TOUCH = 0;
   static final int INPUT_METHOD_KEYS = 1;
   static final int INPUT_METHOD_TRACKBALL = 2;

   private static boolean mTrackballSupported;
   private static boolean mHardwareDPadSupported;
   private static boolean mKeyboardSupported;
   /**
    * Stays at touch until init runs.
    */
   private static int mInputMethod = INPUT_METHOD_TOUCH;

   private final ArrayList<Runnable> mPendingInput = new ArrayList<Runnable>();
   private boolean mResumed;

   public static void setTrackballSupported( boolean aSupported )
   {
      mTrackballSupported = aSupported;
   }

   public static void setHardwareDPadSupported( boolean aSupported )
   {
      mHardwareDPadSupported = aSupported;
   }

   public static void setKeyboardSupported( boolean aSupported )
   {
      mKeyboardSupported = aSupported;
   }

   /**
    * Works out the input method from the device flags, which Application sets just before.
    */
   public static void init( Application aApplication, InputManager aInputManager )
   {
      // A trackball wins over keys, and keys win over touch: a device with both a trackball and a
      // keyboard gets INPUT_METHOD_TRACKBALL.
      if ( mTrackballSupported )
      {
         mInputMethod = INPUT_METHOD_TRACKBALL;
      }
      else if ( mHardwareDPadSupported || mKeyboardSupported )
      {
         mInputMethod = INPUT_METHOD_KEYS;
      }
      else
      {
         mInputMethod = INPUT_METHOD_TOUCH;
      }
   }

   public static int getInputMethod()
   {
      return mInputMethod;
   }

   public void onMotionEvent( MotionEvent aEvent )
   {
      // The pointer that acted gets the event's action; the others report where they are now.
      int actionIndex = aEvent.getActionIndex();
      for ( int i = 0; i < aEvent.getPointerCount(); i++ )
      {
         // With two fingers down, when the second one lifts, index 1 gets ACTION_POINTER_UP and
         // index 0 gets ACTION_MOVE.
         int action = ( i == actionIndex ) ? aEvent.getActionMasked() : MotionEvent.ACTION_MOVE;
         int pointerId = aEvent.getPointerId( i );
         float x = aEvent.getX( i );
         float y = aEvent.getY( i );
         // The values are read now, not when the closure runs, so later changes to the event
         // object cannot alter what is replayed.
         keep( () -> NativeLibrary.nativeTouchEvent( action, pointerId, x, y ) );
      }
   }

   public void onTrackballEvent( MotionEvent aEvent )
   {
      int action = aEvent.getActionMasked();
      float x = aEvent.getX();
      float y = aEvent.getY();
      keep( () -> NativeLibrary.nativeTrackballEvent( action, x, y ) );
   }

   public void onKeyEvent( KeyEvent aEvent )
   {
      int action = aEvent.getAction();
      int keyCode = aEvent.getKeyCode();
      // getUnicodeChar gives 0 for keys that make no character, such as the arrows.
      int unicodeChar = aEvent.getUnicodeChar();
      keep( () -> NativeLibrary.nativeKeyEvent( action, keyCode, unicodeChar ) );
   }

   /**
    * Input that arrives while paused is dropped.
    */
   private void keep( Runnable aHandOn )
   {
      if ( mResumed )
      {
         mPendingInput.add( aHandOn );
      }
   }

   /**
    * Called by the game loop before each step.
    */
   void handOnInput()
   {
      // Replays the queue in arrival order, then empties it, so each event reaches the engine
      // exactly once.
      for ( Runnable handOn : mPendingInput )
      {
         handOn.run();
      }
      mPendingInput.clear();
   }

   public void onResume()
   {
      mResumed = true;
   }

   public void onPause()
   {
      mResumed = false;
      // Emptying the queue here means input from before a pause is never replayed after the
      // resume.
      mPendingInput.clear();
   }
}
