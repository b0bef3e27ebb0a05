/*
 * Runs the step loop on the main thread's Handler. Each tick first passes the kept input to the
 * engine, then steps the engine, then reposts itself. The lifecycle methods only set two flags and
 * call updateLoop, which decides whether a tick should be queued.
 */
package com.telvavan.heroforgebeta;

import android.os.Handler;
import android.os.Looper;

/**
 * The game loop. While the Activity is started and resumed, it hands the engine the input that
 * InputManager kept and steps it every step period, on the UI thread.
 */
public class GameManager
{
   private final InputManager mInputManager;
   private final int mStepMs;
   private final Handler mHandler = new Handler( Looper.getMainLooper() );
   private boolean mStarted;
   private boolean mResumed;

   private final Runnable mStep = new Runnable()
   {
      public void run()
      {
         mInputManager.handOnInput();
         NativeLibrary.nativeGameStep();
         mHandler.postDelayed( this, mStepMs );
      }
   };

   public GameManager( InputManager aInputManager, int aStepMs )
   {
      mInputManager = aInputManager;
      mStepMs = aStepMs;
   }

   public void onStart()
   {
      mStarted = true;
      updateLoop();
   }

   public void onStop()
   {
      mStarted = false;
      updateLoop();
   }

   public void onResume()
   {
      mResumed = true;
      updateLoop();
   }

   public void onPause()
   {
      mResumed = false;
      updateLoop();
   }

   public void onDestroy()
   {
      mStarted = false;
      mResumed = false;
      updateLoop();
   }

   private void updateLoop()
   {
      // Cancelling first means repeated onStart or onResume calls can never queue a second tick
      // and double the step rate.
      mHandler.removeCallbacks( mStep );
      if ( mStarted && mResumed )
      {
         // The first step comes one full period after the loop starts, not at once.
         mHandler.postDelayed( mStep, mStepMs );
      }
   }
}
