/*
 * Stand-in for the Flurry analytics library (the served versions lack onStartSession(Context,
 * String)). It sends nothing: it keeps the open session and whether events are logged, for
 * whoever asks.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent
{
   /** The context of the open session, or null. */
   public static Context sSessionContext;
   public static String  sApiKey;
   public static boolean sLogEvents;

   public static void onStartSession( Context aContext, String aApiKey )
   {
      sSessionContext = aContext;
      sApiKey = aApiKey;
   }

   public static void onEndSession( Context aContext )
   {
      if ( sSessionContext == aContext )
      {
         sSessionContext = null;
      }
   }

   public static void setLogEvents( boolean aLogEvents )
   {
      sLogEvents = aLogEvents;
   }
}
