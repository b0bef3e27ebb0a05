/*
 * Stand-in for Google Play services' PlusClient (this old API is not served). There is no sign-in
 * screen and no server: the device's signed-in account, its profile and its people are this
 * class's static state, set by a test. Callbacks arrive on the main thread, as the real client's
 * do.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public class PlusClient
{
   /** Action of the sign-in screen that a SIGN_IN_REQUIRED result opens. */
   public static final String ACTION_SIGN_IN = "com.google.android.gms.plus.action.SIGN_IN";

   /** The signed-in account; null when nobody is signed in. */
   public static String sAccountName;
   public static Person sCurrentPerson;
   /** The account's people, in the order that loadPeople pages through them. */
   public static final List<Person> sPeople = new ArrayList<Person>();
   /** When not SUCCESS, the service fails every connect and load with this code, unresolvably. */
   public static int sServiceError = ConnectionResult.SUCCESS;

   public interface OnPeopleLoadedListener
   {
      void onPeopleLoaded( ConnectionResult aStatus, PersonBuffer aPersonBuffer, String aNextPageToken );
   }

   public interface OnAccessRevokedListener
   {
      void onAccessRevoked( ConnectionResult aStatus );
   }

   public static class Builder
   {
      private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
      private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;

      public Builder( Context aContext, GooglePlayServicesClient.ConnectionCallbacks aCallbacks,
                      GooglePlayServicesClient.OnConnectionFailedListener aFailedListener )
      {
         mCallbacks = aCallbacks;
         mFailedListener = aFailedListener;
      }

      /**
       * The scopes are ignored here, and so are the activity types below; the real builder passes
       * both to the service at sign-in.
       */
      public Builder setScopes( String... aScopes )
      {
         return this;
      }

      public Builder setVisibleActivities( String... aActivityTypes )
      {
         return this;
      }

      public PlusClient build()
      {
         return new PlusClient( mCallbacks, mFailedListener );
      }
   }

   private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
   private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;
   private final Handler mMainHandler = new Handler( Looper.getMainLooper() );
   private boolean mConnected;

   private PlusClient( GooglePlayServicesClient.ConnectionCallbacks aCallbacks,
                       GooglePlayServicesClient.OnConnectionFailedListener aFailedListener )
   {
      mCallbacks = aCallbacks;
      mFailedListener = aFailedListener;
   }

   public void connect()
   {
      mMainHandler.post( () ->
      {
         if ( sServiceError != ConnectionResult.SUCCESS )
         {
            mFailedListener.onConnectionFailed( new ConnectionResult( sServiceError, null ) );
         }
         else if ( sAccountName == null )
         {
            mFailedListener.onConnectionFailed(
                  new ConnectionResult( ConnectionResult.SIGN_IN_REQUIRED, new Intent( ACTION_SIGN_IN ) ) );
         }
         else
         {
            mConnected = true;
            mCallbacks.onConnected();
         }
      });
   }

   /**
    * An asked-for disconnect calls no callback.
    */
   public void disconnect()
   {
      mConnected = false;
   }

   public boolean isConnected()
   {
      return mConnected;
   }

   public String getAccountName()
   {
      return mConnected ? sAccountName : null;
   }

   public Person getCurrentPerson()
   {
      return mConnected ? sCurrentPerson : null;
   }

   /**
    * Forgets the account, so the next connect asks for a sign-in again.
    */
   public void clearDefaultAccount()
   {
      sAccountName = null;
   }

   public void revokeAccessAndDisconnect( OnAccessRevokedListener aListener )
   {
      sAccountName = null;
      mConnected = false;
      mMainHandler.post( () -> aListener.onAccessRevoked( new ConnectionResult( ConnectionResult.SUCCESS, null ) ) );
   }

   /**
    * Pages through the people, aMaxResults at a time; aPageToken is null for the first page, then
    * the token handed with the page before. The collection and order are not modelled.
    */
   public void loadPeople( OnPeopleLoadedListener aListener, int aCollection, int aOrderBy,
                           int aMaxResults, String aPageToken )
   {
      // Page tokens here are the index of the next person as text: 5 people and aMaxResults 2 give
      // pages of 2, 2 and 1 person, with tokens "2", "4", then null. The real service hands out
      // opaque tokens, which parseInt here would reject.
      int start = ( aPageToken == null ) ? 0 : Integer.parseInt( aPageToken );
      int end = Math.min( start + aMaxResults, sPeople.size() );
      PersonBuffer page = new PersonBuffer( sPeople.subList( start, end ) );
      String nextPageToken = ( end < sPeople.size() ) ? String.valueOf( end ) : null;
      int error = sServiceError;
      mMainHandler.post( () ->
      {
         if ( error != ConnectionResult.SUCCESS )
         {
            aListener.onPeopleLoaded( new ConnectionResult( error, null ), null, null );
         }
         else
         {
            aListener.onPeopleLoaded( new ConnectionResult( ConnectionResult.SUCCESS, null ), page, nextPageToken );
         }
      });
   }
}
