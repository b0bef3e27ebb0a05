/*
 * Covers the device-facing services through Application's static calls after startGame. It checks
 * Beam availability and a round trip of Beam data, the location fields taken from a geocoded last
 * known fix, the user and device tokens, and the analytics session. A shadowed Geocoder returns a
 * fixed list, so no network is used. NFC hardware is reported only in the tests that call withNfc.
 */
package com.telvavan.heroforgebeta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;

/** Tokens, Beam, the player's location and the analytics session. */
public class DeviceServicesTest extends GameTestCase
{
   /** Geocoder's answer for any location, in place of the server. */
   @Implements( Geocoder.class )
   public static class ShadowTestGeocoder
   {
      /**
       * Empty by default, so a test that sets no address gets no result; the field is static, so a
       * value that one test sets stays for the next.
       */
      static List<Address> addresses = Collections.emptyList();

      @Implementation
      protected List<Address> getFromLocation( double aLatitude, double aLongitude, int aMaxResults )
      {
         return addresses;
      }
   }

   private void withNfc()
   {
      // Reports NFC hardware, so the Activity started after this can get an adapter.
      shadowOf( app.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_NFC, true );
   }

   @Test
   public void beamIsAvailableOnlyWithAnAdapterThatIsOn()
   {
      withNfc();
      startGame();
      ShadowNfcAdapter adapter = shadowOf( NfcAdapter.getDefaultAdapter( app ) );
      adapter.setEnabled( true );
      // Availability follows the adapter's on switch at every call.
      assertTrue( Application.beamAvailible() );
      adapter.setEnabled( false );
      assertFalse( Application.beamAvailible() );

      // Without hardware, the newly built Activity has no adapter, so Beam is off.
      ShadowNfcAdapter.setNfcHardwareExists( false );
      Robolectric.buildActivity( Application.class ).setup();
      assertFalse( Application.beamAvailible() );
   }

   @Test
   public void beamSendsAndReceivesTheEnginesData()
   {
      withNfc();
      startGame();
      NdefRecord record = NdefRecord.createMime( BeamManager.MIME_TYPE, "level 3".getBytes( StandardCharsets.UTF_8 ) );
      Intent beamed = new Intent( NfcAdapter.ACTION_NDEF_DISCOVERED )
            .putExtra( NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { new NdefMessage( record ) } );
      // The Beam intent arrives while paused and is read on resume, and its payload reaches the
      // engine as text.
      controller.pause().newIntent( beamed ).resume();
      assertEquals( Arrays.asList( "level 3" ), ShadowNativeLibrary.beamsReceived );
      // A second resume without a new intent delivers nothing again.
      controller.pause().resume();
      assertEquals( 1, ShadowNativeLibrary.beamsReceived.size() );

      // The callback the Activity registered plays the part of the NFC service here.
      NfcAdapter.CreateNdefMessageCallback nfcService = shadowOf( NfcAdapter.getDefaultAdapter( app ) ).getNdefPushMessageCallback();
      ShadowNativeLibrary.beamData = "gold 12";
      NdefRecord sent = nfcService.createNdefMessage( null ).getRecords()[0];
      // The sent record carries the game's MIME type and the engine's text encoded as UTF-8.
      assertEquals( BeamManager.MIME_TYPE, sent.toMimeType() );
      assertEquals( "gold 12", new String( sent.getPayload(), StandardCharsets.UTF_8 ) );

      // Sending drops an intent that has not been read yet, and other actions are not Beam.
      controller.pause().newIntent( beamed );
      nfcService.createNdefMessage( null );
      controller.resume().pause().newIntent( new Intent( beamed ).setAction( Intent.ACTION_VIEW ) ).resume();
      assertEquals( 1, ShadowNativeLibrary.beamsReceived.size() );
   }

   @Test
   @Config( shadows = ShadowTestGeocoder.class )
   public void locationComesFromTheLastKnownPlacesAddress()
   {
      // A single GPS fix, timed 1000, is the newest, so its point is the one geocoded.
      Location here = new Location( LocationManager.GPS_PROVIDER );
      here.setLatitude( 48.85 );
      here.setLongitude( 2.35 );
      here.setTime( 1000 );
      shadowOf( (LocationManager)app.getSystemService( Context.LOCATION_SERVICE ) ).setLastKnownLocation( LocationManager.GPS_PROVIDER, here );
      Address address = new Address( Locale.FRANCE );
      address.setCountryCode( "FR" );
      address.setCountryName( "France" );
      address.setLocality( "Paris" );
      // The shadowed geocoder returns this address for any point.
      ShadowTestGeocoder.addresses = Arrays.asList( address );
      startGame();

      assertEquals( "FR", Application.locationGetCountryCode() );
      assertEquals( "France", Application.locationGetCountryName() );
      assertEquals( "Paris", Application.locationGetLocality() );
   }

   @Test
   public void noLocationGivesEmptyStrings()
   {
      startGame();
      // With no fix, each value is an empty string rather than null.
      assertEquals( "", Application.locationGetCountryCode() );
      assertEquals( "", Application.locationGetCountryName() );
      assertEquals( "", Application.locationGetLocality() );
   }

   @Test
   public void userAndDeviceTokens()
   {
      startGame();
      // Before any token has been made, even 0 fails to verify.
      assertFalse( Application.verifyUserToken( 0 ) );
      int userToken = Application.getUserToken();
      assertEquals( userToken, Application.getUserToken() );
      // A fresh Activity reads the same token, because it is stored in shared preferences.
      Robolectric.buildActivity( Application.class ).setup();
      assertEquals( userToken, Application.getUserToken() );
      assertTrue( Application.verifyUserToken( userToken ) );
      // A value one away from the stored token fails.
      assertFalse( Application.verifyUserToken( userToken + 1 ) );

      // The same id gives the same token each time; changing the id changes the hash.
      Settings.Secure.putString( app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c" );
      int deviceToken = Application.getDeviceToken();
      assertEquals( deviceToken, Application.getDeviceToken() );
      Settings.Secure.putString( app.getContentResolver(), Settings.Secure.ANDROID_ID, "1b2c3d4e5f607182" );
      assertNotEquals( deviceToken, Application.getDeviceToken() );
   }

   @Test
   public void analyticsSessionRunsFromStartToStop()
   {
      startGame();
      // Start opens the session with the Activity as its context and turns event logging on.
      assertSame( app, FlurryAgent.sSessionContext );
      assertEquals( "YOUR_FLURRY_API_KEY", FlurryAgent.sApiKey );
      assertTrue( FlurryAgent.sLogEvents );
      controller.pause().stop();
      // Stop ends the session and clears its context.
      assertNull( FlurryAgent.sSessionContext );
   }
}
