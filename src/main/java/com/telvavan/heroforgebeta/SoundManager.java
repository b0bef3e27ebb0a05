/*
 * Static holder for a SoundPool and the vibrator. init and initVibrator create them, onPause and
 * onResume pause and restart every stream, and shutdown releases the pool. The pool calls need
 * init to have run first, and shutdown not yet.
 */
package com.telvavan.heroforgebeta;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

/**
 * The Java side of sound: a sound pool, and the vibrator. Both follow the Activity's lifecycle.
 */
public class SoundManager
{
   private static final int MAX_STREAMS = 8;

   static SoundPool mSoundPool;
   static Vibrator  mVibrator;

   public static void init( Context aContext )
   {
      // At most MAX_STREAMS sounds play at once, all on the music stream.
      mSoundPool = new SoundPool( MAX_STREAMS, AudioManager.STREAM_MUSIC, 0 );
   }

   public static void initVibrator( Context aContext )
   {
      mVibrator = (Vibrator)aContext.getSystemService( Context.VIBRATOR_SERVICE );
   }

   public static void onResume( Context aContext )
   {
      mSoundPool.autoResume();
   }

   /**
    * Pauses every stream and stops any vibration.
    */
   public static void onPause( Context aContext )
   {
      mSoundPool.autoPause();
      // The vibrator may never have been fetched, hence the null check.
      if ( mVibrator != null ) { mVibrator.cancel(); }
   }

   public static void shutdown()
   {
      mSoundPool.release();
      mSoundPool = null;
      mVibrator = null;
   }
}
