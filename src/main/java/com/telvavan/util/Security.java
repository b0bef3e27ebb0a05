/*
 * Provides two int tokens. One is derived from the system's ANDROID_ID and stays the same as long
 * as that id does. The other is random per install and is kept in private shared preferences, so
 * it survives restarts. verifyUserToken compares a value against the stored one.
 */
package com.telvavan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * Tokens that identify the device and this install's user to the game.
 */
public class Security
{
   private static final String PREFERENCES = "security";
   private static final String KEY_USER_TOKEN = "user_token";

   /**
    * Made from the device's ANDROID_ID; 0 where the device has none.
    */
   public static int getDeviceToken( Context aContext )
   {
      String androidId = Settings.Secure.getString( aContext.getContentResolver(), Settings.Secure.ANDROID_ID );
      // String.hashCode folds the id into an int, so two different ids can give the same token.
      return androidId == null ? 0 : androidId.hashCode();
   }

   /**
    * Made at random on the first call of an install and kept from then on.
    */
   public static int getUserToken( Context aContext )
   {
      SharedPreferences preferences = aContext.getSharedPreferences( PREFERENCES, Context.MODE_PRIVATE );
      if ( !preferences.contains( KEY_USER_TOKEN ) )
      {
         // commit writes synchronously before the read below, so even the first call returns the
         // stored value.
         preferences.edit().putInt( KEY_USER_TOKEN, new SecureRandom().nextInt() ).commit();
      }
      return preferences.getInt( KEY_USER_TOKEN, 0 );
   }

   /**
    * False before this install has made its user token.
    */
   public static boolean verifyUserToken( Context aContext, int aUserToken )
   {
      SharedPreferences preferences = aContext.getSharedPreferences( PREFERENCES, Context.MODE_PRIVATE );
      // The contains check stops a caller passing 0 from matching the default before any token
      // exists.
      return preferences.contains( KEY_USER_TOKEN ) && preferences.getInt( KEY_USER_TOKEN, 0 ) == aUserToken;
   }
}
