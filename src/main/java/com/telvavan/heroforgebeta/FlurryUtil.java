/*
 * Static Flurry helper whose one call switches on event logging in the running session.
 */
package com.telvavan.heroforgebeta;

import com.flurry.android.FlurryAgent;

/**
 * Flurry analytics helpers.
 */
public class FlurryUtil
{
   /**
    * Turns on event logging for the session that onStart has just started.
    */
   public static void flurryEventInit()
   {
      FlurryAgent.setLogEvents( true );
   }
}
