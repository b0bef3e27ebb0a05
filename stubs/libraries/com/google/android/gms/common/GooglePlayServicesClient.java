/*
 * Stand-in for Google Play services' GooglePlayServicesClient callbacks (this old API is not
 * served).
 */
package com.google.android.gms.common;

public interface GooglePlayServicesClient
{
   interface ConnectionCallbacks
   {
      void onConnected();

      void onDisconnected();
   }

   interface OnConnectionFailedListener
   {
      void onConnectionFailed( ConnectionResult aResult );
   }
}
