/*
 * Reads the player's country and town once, in onCreate. It takes the newest last known fix among
 * the enabled providers, asks the Geocoder for one address at that point, and copies three of its
 * fields. Nothing is refreshed later. Any failure, or a missing field, leaves the empty string in
 * place, so the getters never return null.
 */
package com.telvavan.heroforgebeta;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Where the player is, from the device's last known location and its address. Each value is an
 * empty string until it is known.
 */
public class GameLocationManager
{
   private String mCountryCode = "";
   private String mCountryName = "";
   private String mLocality = "";

   public void onCreate( Application aApplication )
   {
      try
      {
         LocationManager locationManager = (LocationManager)aApplication.getSystemService( Context.LOCATION_SERVICE );
         Location location = null;
         // getProviders(true) lists only the enabled providers; if there are none, or none has a
         // fix, location stays null and every field stays empty.
         for ( String provider : locationManager.getProviders( true ) )
         {
            Location candidate = locationManager.getLastKnownLocation( provider );
            // Keeps the fix with the latest time: a fix timed 1000 replaces one timed 500.
            if ( candidate != null && ( location == null || candidate.getTime() > location.getTime() ) )
            {
               location = candidate;
            }
         }

         if ( location != null )
         {
            // Asks for at most one address; this lookup may throw IOException when it cannot reach
            // its service.
            List<Address> addresses = new Geocoder( aApplication ).getFromLocation( location.getLatitude(), location.getLongitude(), 1 );
            if ( addresses != null && !addresses.isEmpty() )
            {
               Address address = addresses.get( 0 );
               mCountryCode = orEmpty( address.getCountryCode() );
               mCountryName = orEmpty( address.getCountryName() );
               mLocality = orEmpty( address.getLocality() );
            }
         }
      }
      catch ( IOException | SecurityException ex )
      {
         // A missing location permission ends up here as well; the warning is logged and the empty
         // defaults remain.
         Log.w( "GameLocation", "No location: " + ex.getMessage() );
      }
   }

   private static String orEmpty( String aValue )
   {
      return aValue == null ? "" : aValue;
   }

   public String getCountryCode()
   {
      return mCountryCode;
   }

   public String getCountryName()
   {
      return mCountryName;
   }

   public String getLocality()
   {
      return mLocality;
   }
}
