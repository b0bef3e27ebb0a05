/*
 * Sends the game's data to a nearby device over Android Beam and passes received Beam data back to
 * the game. When another device is in range, createNdefMessage asks the BeamHandler for text and
 * sends it as one UTF-8 MIME record. On the receiving side, the Activity gives its latest intent
 * to onResume, which decodes the first record of the first message and hands the text to the
 * BeamHandler. The push callback is registered once, in the constructor, and only on a device that
 * has an adapter.
 */
package com.telvavan.heroforgebeta;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Parcelable;

import java.nio.charset.Charset;

/**
 * Android Beam (API 14 and up): sends the engine's data as a one-record NDEF message of the game's
 * MIME type, and hands the text of a received one to the BeamHandler.
 */
public class BeamManager implements NfcAdapter.CreateNdefMessageCallback
{
   /** Must match the NDEF_DISCOVERED filter in the manifest. */
   static final String MIME_TYPE = "application/com.telvavan.heroforgebeta";
   /**
    * The same charset encodes on the sending side and decodes on the receiving side, so text
    * survives the trip unchanged.
    */
   private static final Charset UTF8 = Charset.forName( "UTF-8" );

   private final BeamHandler mBeamHandler;
   private final NfcAdapter  mNfcAdapter;

   public BeamManager( Activity aActivity, BeamHandler aBeamHandler )
   {
      mBeamHandler = aBeamHandler;
      // Null on a device without NFC.
      mNfcAdapter = NfcAdapter.getDefaultAdapter( aActivity );
      if ( mNfcAdapter != null )
      {
         // The callback is bound to this Activity, so data is requested only while it is in the
         // foreground.
         mNfcAdapter.setNdefPushMessageCallback( this, aActivity );
      }
   }

   public boolean isAvailible()
   {
      // False both on a device without NFC and when NFC is switched off; the callback stays
      // registered either way.
      return mNfcAdapter != null && mNfcAdapter.isEnabled();
   }

   /**
    * Called by the NFC service when another device is in range.
    */
   public NdefMessage createNdefMessage( NfcEvent aEvent )
   {
      byte[] payload = mBeamHandler.getBeamData().getBytes( UTF8 );
      // The record id is left empty; the receiver reads only the type and the payload.
      NdefRecord record = new NdefRecord( NdefRecord.TNF_MIME_MEDIA, MIME_TYPE.getBytes( UTF8 ), new byte[0], payload );
      return new NdefMessage( new NdefRecord[] { record } );
   }

   /**
    * aIntent is the intent that reached the Activity since its last resume, or null.
    */
   public void onResume( Intent aIntent )
   {
      if ( aIntent != null && NfcAdapter.ACTION_NDEF_DISCOVERED.equals( aIntent.getAction() ) )
      {
         Parcelable[] messages = aIntent.getParcelableArrayExtra( NfcAdapter.EXTRA_NDEF_MESSAGES );
         if ( messages != null && messages.length > 0 )
         {
            // Only the first message is read, and below only its first record; anything else in
            // the push is ignored.
            NdefMessage message = (NdefMessage)messages[0];
            mBeamHandler.onBeamReceived( new String( message.getRecords()[0].getPayload(), UTF8 ) );
         }
      }
   }
}
