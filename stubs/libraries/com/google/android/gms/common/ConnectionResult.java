/*
 * Stand-in for Google Play services' ConnectionResult (this old API is not served): an error code
 * and, for a resolvable error, the Intent of the screen that resolves it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult
{
   public static final int SUCCESS = 0;
   public static final int SERVICE_MISSING = 1;
   public static final int SIGN_IN_REQUIRED = 4;

   private final int mErrorCode;
   private final Intent mResolution;

   public ConnectionResult( int aErrorCode, Intent aResolution )
   {
      mErrorCode = aErrorCode;
      mResolution = aResolution;
   }

   public int getErrorCode()
   {
      return mErrorCode;
   }

   public boolean hasResolution()
   {
      return mResolution != null;
   }

   /**
    * Opens the resolution screen; its result reaches aActivity.onActivityResult with aRequestCode.
    */
   public void startResolutionForResult( Activity aActivity, int aRequestCode ) throws IntentSender.SendIntentException
   {
      if ( mResolution == null )
      {
         throw new IntentSender.SendIntentException( "no resolution for error " + mErrorCode );
      }
      // The real class fires a PendingIntent through startIntentSenderForResult; this stub starts
      // a plain Intent with startActivityForResult.
      aActivity.startActivityForResult( mResolution, aRequestCode );
   }
}
