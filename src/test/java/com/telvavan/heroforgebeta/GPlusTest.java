/*
 * Tests Google+ through Application's static calls and the GPlusInfo they fill. The static
 * PlusClient fields set who is signed in, which people exist and which service error to report.
 * Main-looper work finishes only at idle(). That lets each test check the pending state in between
 * and then the result: the connection flags, the id and name, the friends list, and any share
 * intent started.
 */
package com.telvavan.heroforgebeta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.GooglePlusUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Google+ sign-in and sign-out, the friends list, and shares. */
public class GPlusTest extends GameTestCase
{
   /**
    * Makes PlusClient report a signed-in player whose id, 42, later appears in the deep links.
    */
   private static void signIn()
   {
      PlusClient.sAccountName = "player@example.org";
      PlusClient.sCurrentPerson = new Person( "42", "Ada", Person.ObjectType.PERSON );
   }

   private static void addPeople( int aFrom, int aTo )
   {
      for ( int i = aFrom; i < aTo; i++ )
      {
         // People get ids id0, id1 and so on in order, so index 119 holds id119.
         PlusClient.sPeople.add( new Person( "id" + i, "name" + i, Person.ObjectType.PERSON ) );
      }
   }

   @Test
   public void signInThroughTheResolutionThenSignOut()
   {
      startGame();
      // Starting signed out opens no sign-in screen on its own.
      assertNull( shadowOf( app ).getNextStartedActivityForResult() );
      assertFalse( Application.gplusInfo().mConnected );

      Application.gplusConnect();
      // Connecting while signed out opens the resolution screen with request code 9000 and marks
      // the connection as pending.
      ShadowActivity.IntentForResult signInScreen = shadowOf( app ).getNextStartedActivityForResult();
      assertEquals( 9000, signInScreen.requestCode );
      assertTrue( Application.gplusInfo().mPendingConnection );

      signIn();
      // An OK result, after signing in, leads to a connection once idle runs, which fills in the
      // id and name.
      shadowOf( app ).receiveResult( signInScreen.intent, Activity.RESULT_OK, null );
      idle();
      GPlusInfo info = Application.gplusInfo();
      assertTrue( info.mConnected );
      assertFalse( info.mPendingConnection );
      assertEquals( "42", info.mId );
      assertEquals( "Ada", info.mName );

      // Connecting while already connected starts nothing and leaves pending false.
      Application.gplusConnect();
      assertFalse( info.mPendingConnection );
      assertNull( shadowOf( app ).getNextStartedActivityForResult() );

      // Sign-out clears connected at once, but stays pending until the main looper finishes the
      // disconnect.
      Application.gplusDisconnect();
      assertFalse( info.mConnected );
      assertTrue( info.mPendingConnection );
      idle();
      assertFalse( info.mPendingConnection );
   }

   @Test
   public void cancelledOrUnresolvableSignInClearsBothFlags()
   {
      startGame();
      Application.gplusConnect();
      ShadowActivity.IntentForResult signInScreen = shadowOf( app ).getNextStartedActivityForResult();
      // Cancelling clears pending without connecting.
      shadowOf( app ).receiveResult( signInScreen.intent, Activity.RESULT_CANCELED, null );
      assertFalse( Application.gplusInfo().mPendingConnection );
      assertFalse( Application.gplusInfo().mConnected );

      // With the service missing there is no screen to show, and the attempt fails once idle runs.
      PlusClient.sServiceError = ConnectionResult.SERVICE_MISSING;
      Application.gplusConnect();
      assertTrue( Application.gplusInfo().mPendingConnection );
      idle();
      assertFalse( Application.gplusInfo().mPendingConnection );
      assertFalse( Application.gplusInfo().mConnected );
      assertNull( shadowOf( app ).getNextStartedActivityForResult() );
   }

   @Test
   public void friendsLoadPageByPageUntilAHundred()
   {
      // 120 people plus a page and a repeat of id3 make 122 entries; the page is skipped and the
      // repeat dropped, leaving 120 in order.
      addPeople( 0, 120 );
      PlusClient.sPeople.add( 5, new Person( "page", "A page", Person.ObjectType.PAGE ) );
      PlusClient.sPeople.add( 10, new Person( "id3", "name3", Person.ObjectType.PERSON ) );
      signIn();
      // Signed in before start, so the friends load during startGame.
      startGame();

      GPlusInfo info = Application.gplusInfo();
      assertTrue( info.mFriendsLoaded );
      assertEquals( 120, info.mGameFriendsIds.size() );
      assertFalse( info.mGameFriendsIds.contains( "page" ) );
      assertEquals( "id119", info.mGameFriendsIds.get( 119 ) );
      assertEquals( "name119", info.mGameFriendsNames.get( 119 ) );

      PlusClient.sPeople.clear();
      addPeople( 0, 250 );
      // A reload clears the loaded flag until it finishes; with 250 people the list stops at 100.
      Application.gplusGetFriends();
      assertFalse( info.mFriendsLoaded );
      idle();
      assertTrue( info.mFriendsLoaded );
      assertEquals( 100, info.mGameFriendsIds.size() );
   }

   @Test
   public void aFailedLoadStillEndsTheFriendsList()
   {
      addPeople( 0, 3 );
      signIn();
      startGame();
      PlusClient.sServiceError = ConnectionResult.SERVICE_MISSING;
      // A failed reload still sets the loaded flag, so a caller waiting on it stops, and the list
      // is left empty.
      Application.gplusGetFriends();
      idle();
      assertTrue( Application.gplusInfo().mFriendsLoaded );
      assertTrue( Application.gplusInfo().mGameFriendsIds.isEmpty() );
   }

   @Test
   public void inviteNeedsTheGooglePlusApp()
   {
      signIn();
      startGame();
      // Without the Google+ app installed, the invite starts nothing.
      Application.gplusShare( "invite", null );
      assertNull( shadowOf( app ).getNextStartedActivityForResult() );

      PackageInfo plusApp = new PackageInfo();
      plusApp.packageName = GooglePlusUtil.GOOGLE_PLUS_PACKAGE;
      shadowOf( app.getPackageManager() ).installPackage( plusApp );
      Application.gplusShare( "invite", null );
      Intent share = shadowOf( app ).getNextStartedActivityForResult().intent;
      // An invite uses fixed text and a deep link built from the player's id.
      assertEquals( "Join me in Arena Game, the first G+ multiplayer game for Android", share.getStringExtra( Intent.EXTRA_TEXT ) );
      assertEquals( "/gplus_invite/42", share.getStringExtra( PlusShare.EXTRA_CONTENT_DEEP_LINK_ID ) );
   }

   @Test
   public void victoryIsSharedWhenSignedInAndNothingForAnUnknownType()
   {
      signIn();
      startGame();
      // An unknown share type starts nothing.
      Application.gplusShare( "taunt", "ha" );
      assertNull( shadowOf( app ).getNextStartedActivityForResult() );
      // A victory share uses the caller's text and a deep link built from the player's id.
      Application.gplusShare( "victory", "I won!" );
      Intent share = shadowOf( app ).getNextStartedActivityForResult().intent;
      assertEquals( "I won!", share.getStringExtra( Intent.EXTRA_TEXT ) );
      assertEquals( "/gplus_victory/42", share.getStringExtra( PlusShare.EXTRA_CONTENT_DEEP_LINK_ID ) );

      Application.gplusDisconnect();
      // Once signed out, sharing starts nothing.
      Application.gplusShare( "victory", "I won!" );
      assertNull( shadowOf( app ).getNextStartedActivityForResult() );
   }
}
