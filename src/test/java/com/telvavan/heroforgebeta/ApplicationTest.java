/*
 * Drives the Application Activity under Robolectric, through GameTestCase's startGame and
 * controller. ShadowNativeLibrary records every call that reaches the engine. The tests check
 * several things: the step loop against the clock, the GL version chosen from the reported ES
 * support, input replayed only at a step, the soft keyboard, device facts, the choice of native
 * sound, opening a URL, and exit.
 */
package com.telvavan.heroforgebeta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static java.util.Arrays.asList;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** The game's life, input, keyboard, device facts, web pages and leaving. */
public class ApplicationTest extends GameTestCase
{
   private void reportGlEs( Application aApp, int aVersion )
   {
      ConfigurationInfo info = new ConfigurationInfo();
      info.reqGlEsVersion = aVersion;
      // Sets the GL ES support that ActivityManager reports, in reqGlEsVersion form, with the
      // major version in the upper 16 bits.
      shadowOf( (ActivityManager)aApp.getSystemService( Context.ACTIVITY_SERVICE ) ).setDeviceConfigurationInfo( info );
   }

   private GLSurfaceView glView()
   {
      // The game view is the first child of the content frame.
      return (GLSurfaceView)( (ViewGroup)app.findViewById( android.R.id.content ) ).getChildAt( 0 );
   }

   private int eglVersion()
   {
      // Reads GLSurfaceView's private field to see which context version init asked for.
      return ReflectionHelpers.<Integer>getField( glView(), "mEGLContextClientVersion" );
   }

   @Test
   public void gameStartsStepsWhileResumedAndShutsDown()
   {
      ShadowNativeLibrary.gameStepMs = 25;
      // This reports ES 2.0, so the view is expected to get a version 2 context.
      reportGlEs( app, 0x20000 );
      startGame();

      assertTrue( ShadowNativeLibrary.loaded && ShadowNativeLibrary.initialised );
      assertTrue( glView() instanceof HGLSurfaceView );
      assertEquals( 2, eglVersion() );
      assertNotNull( SoundManager.mSoundPool );
      // The renderer is called by hand because no GL thread runs in the test.
      GLSurfaceView.Renderer renderer = ReflectionHelpers.getField( glView(), "mRenderer" );
      renderer.onSurfaceChanged( null, 640, 480 );
      renderer.onDrawFrame( null );
      assertEquals( "640x480", ShadowNativeLibrary.surface );
      assertEquals( 1, ShadowNativeLibrary.frames );

      int steps = ShadowNativeLibrary.steps;
      // With a 25 ms period, 100 ms holds four ticks: the first comes one period after the resume,
      // and each tick reposts the next.
      idleFor( 100 );
      assertEquals( steps + 4, ShadowNativeLibrary.steps );
      controller.pause();
      // A pause cancels the queued tick, so no steps are counted.
      idleFor( 100 );
      assertEquals( steps + 4, ShadowNativeLibrary.steps );
      controller.resume();
      // 50 ms after the resume gives two more steps, six in all.
      idleFor( 50 );
      assertEquals( steps + 6, ShadowNativeLibrary.steps );

      controller.pause().stop().destroy();
      idleFor( 100 );
      // After destroy the loop stays off, shutdown has reached the engine, and the sound pool is
      // released.
      assertEquals( steps + 6, ShadowNativeLibrary.steps );
      assertTrue( ShadowNativeLibrary.shutDown );
      assertNull( SoundManager.mSoundPool );
   }

   @Test
   public void deviceWithoutEs2GetsEs1()
   {
      // This is below ES 2.0, so the view falls back to a version 1 context.
      reportGlEs( app, 0x10001 );
      startGame();
      assertEquals( 1, eglVersion() );
   }

   @Test
   public void touchAndKeyReachTheEngineButNotTrackballWithoutOne()
   {
      startGame();
      app.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0 ) );
      app.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A ) );
      // Without a trackball the event is refused; the touch and the key are queued but not yet
      // sent.
      assertFalse( app.dispatchTrackballEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_MOVE, 1f, 2f, 0 ) ) );
      assertTrue( ShadowNativeLibrary.input.isEmpty() );

      // One step period later the queue replays in order: the touch as action, pointer id, x and
      // y, then the key as action 0, code 29 for A and character 97 for a.
      idleFor( ShadowNativeLibrary.gameStepMs );
      assertEquals( asList( "touch 0 0 10.0 20.0", "key 0 29 97" ), ShadowNativeLibrary.input );
   }

   @Test
   @Config( qualifiers = "trackball" )
   public void trackballMoveReachesTheEngineOnATrackballDevice()
   {
      startGame();
      assertTrue( app.dispatchTrackballEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_MOVE, 1f, -2f, 0 ) ) );
      idleFor( ShadowNativeLibrary.gameStepMs );
      // ACTION_MOVE is 2, and the coordinates pass through unchanged.
      assertEquals( asList( "trackball 2 1.0 -2.0" ), ShadowNativeLibrary.input );
   }

   @Test
   public void softKeyboardOpensTypesIntoTheGameAndCloses()
   {
      startGame();
      InputMethodManager imm = (InputMethodManager)app.getSystemService( Context.INPUT_METHOD_SERVICE );

      // 1 focuses the view and opens the keyboard, and 0 below closes it; both take effect only
      // once the main looper runs.
      Application.setKeyboard( 1 );
      idle();
      assertTrue( glView().hasFocus() );
      assertTrue( shadowOf( imm ).isSoftInputVisible() );

      // Committing one character through the dummy connection yields a down (0) and an up (1) for
      // B, code 30, character 98.
      glView().onCreateInputConnection( new EditorInfo() ).commitText( "b", 1 );
      idleFor( ShadowNativeLibrary.gameStepMs );
      assertEquals( asList( "key 0 30 98", "key 1 30 98" ), ShadowNativeLibrary.input );

      Application.setKeyboard( 0 );
      idle();
      assertFalse( shadowOf( imm ).isSoftInputVisible() );
   }

   @Test
   public void deviceFactsForTheEngine()
   {
      ShadowNativeLibrary.armv7Supported = true;
      ShadowBuild.setDevice( "crespo" );
      ShadowBuild.setModel( "Nexus S" );
      startGame();
      assertEquals( "crespo", Application.getDeviceName() );
      assertEquals( "Nexus S", Application.getModelName() );
      // These build values do not match the native-sound rule, so Java sound is used.
      assertFalse( Application.useNativeSound() );

      // gameHasFocus follows the window focus as it changes.
      app.onWindowFocusChanged( false );
      assertFalse( Application.gameHasFocus() );
      app.onWindowFocusChanged( true );
      assertTrue( Application.gameHasFocus() );

      // Only an xlarge screen counts as a tablet; large does not.
      RuntimeEnvironment.setQualifiers( "large" );
      assertFalse( Application.isTabletDevice() );
      RuntimeEnvironment.setQualifiers( "xlarge" );
      assertTrue( Application.isTabletDevice() );
   }

   private boolean nativeSoundFor( boolean aArmv7, String aDevice, String aModel )
   {
      ShadowNativeLibrary.armv7Supported = aArmv7;
      ShadowBuild.setDevice( aDevice );
      ShadowBuild.setModel( aModel );
      // Each call builds a fresh Activity after the flags are set, so the answer reflects the
      // values just given.
      Robolectric.buildActivity( Application.class ).setup();
      return Application.useNativeSound();
   }

   @Test
   public void nativeSoundOnlyOnArmv7WithAGtI9100DeviceOrModel()
   {
      // Either the device or the model may match, and a model with a letter after the matching
      // text still counts.
      assertTrue( nativeSoundFor( true, "GT-I9100", "other" ) );
      // When native sound is used, no Java sound pool is made.
      assertNull( SoundManager.mSoundPool );
      assertTrue( nativeSoundFor( true, "other", "GT-I9100T" ) );
      // Without ARMv7 support, matching names are not enough.
      assertFalse( nativeSoundFor( false, "GT-I9100", "GT-I9100" ) );
   }

   @Test
   public void openUrlStartsABrowserIntent()
   {
      startGame();
      Application.openURL( "https://example.org/news" );
      Intent started = shadowOf( app ).getNextStartedActivity();
      assertEquals( Intent.ACTION_VIEW, started.getAction() );
      // The link passes to a VIEW intent unchanged.
      assertEquals( "https://example.org/news", started.getDataString() );
   }

   @Test
   public void exitApplicationFinishesTheActivity()
   {
      startGame();
      Application.exitApplication();
      // idle lets any posted work run before finishing is checked.
      idle();
      assertTrue( app.isFinishing() );
   }
}
