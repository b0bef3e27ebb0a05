package com.telvavan.heroforgebeta;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.PlusClient;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as Android does, with a fresh engine stand-in and nobody signed in to Google+.
 */
@RunWith( RobolectricTestRunner.class )
public abstract class GameTestCase
{
   ActivityController<Application> controller;
   Application app;

   @Before
   public void freshStandIns()
   {
      ShadowNativeLibrary.reset();
      PlusClient.sAccountName = null;
      PlusClient.sCurrentPerson = null;
      PlusClient.sPeople.clear();
      PlusClient.sServiceError = ConnectionResult.SUCCESS;
      FlurryAgent.sSessionContext = null;
      FlurryAgent.sLogEvents = false;
      SoundManager.mSoundPool = null;
      // Only constructs the activity; no lifecycle method runs until startGame calls setup.
      controller = Robolectric.buildActivity( Application.class );
      app = controller.get();
   }

   /** Create, start and resume, then run what the main thread has due. */
   Application startGame()
   {
      controller.setup();
      idle();
      return app;
   }

   static void idle()
   {
      // Runs only the tasks already due; a task posted with a delay needs idleFor.
      shadowOf( Looper.getMainLooper() ).idle();
   }

   /** Advances the main thread's clock, running what falls due. */
   static void idleFor( long aMs )
   {
      shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( aMs ) );
   }
}
