/*
 * Stand-in for Google Play services' GooglePlusUtil (this old API is not served): asks the
 * PackageManager whether the Google+ app is installed.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;

public class GooglePlusUtil
{
   public static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";

   public static int checkGooglePlusApp( Context aContext )
   {
      try
      {
         aContext.getPackageManager().getPackageInfo( GOOGLE_PLUS_PACKAGE, 0 );
         return ConnectionResult.SUCCESS;
      }
      catch ( PackageManager.NameNotFoundException ex )
      {
         return ConnectionResult.SERVICE_MISSING;
      }
   }
}
