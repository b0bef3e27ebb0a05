/*
 * Hosts a native game as the app's single activity. onCreate loads the native library, picks the
 * GL ES version and sound path, builds the input, game and graphics managers around a full-screen
 * GL view, and stores the activity in the static mContext. The lifecycle callbacks pass start,
 * stop, resume, pause and destroy on to those managers, with resume and pause in mirrored order.
 * The static methods reach the stored instance to serve other code, posting view and intent work
 * through runOnUiThread. The rest runs Google+ sign-in, friend loading and sharing, Beam message
 * exchange and location lookups, all tracked in a shared GPlusInfo.
 */
package com.telvavan.heroforgebeta;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.telvavan.util.Security;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.GooglePlusUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class Application extends Activity
      implements GooglePlayServicesClient.ConnectionCallbacks,
                 GooglePlayServicesClient.OnConnectionFailedListener,
                 PlusClient.OnPeopleLoadedListener,
                 BeamHandler  {

   /**
    * Set in onCreate and read by every static helper below, so none of them may be called before
    * onCreate has run.
    */
   private static Application mContext;

   /**
    * Static so the static nested Runnables can focus the view and reach its window token.
    */
   private static GLSurfaceView mGLSurfaceView;
   GraphicsManager mGraphicsManager;
   InputManager    mInputManager;
   GameManager     mGameManager;

   /**
    * Written only by onWindowFocusChanged; gameHasFocus reports its inverse.
    */
   private static boolean mLostFocus;
   /**
    * Recomputed from mLostFocus on every onResume.
    */
   private static boolean mGameHasFocus = true;

   private long mTouchSleepTimeMs;

   /**
    * Decided once in onCreate by checkNativeSound; when true, the Java SoundManager is never
    * initialised, resumed, paused or shut down here.
    */
   private static boolean mUseNativeSound;

   PowerManager.WakeLock mWakeLock;

   // Google Play Integration
   private PlusClient mPlusClient = null;
   /**
    * A resolvable failure kept by onConnectionFailed so gplusConnect can launch its resolution
    * later; cleared when the resolution returns or fails to launch.
    */
   private ConnectionResult mGPlusConnectionResult = null;
   /**
    * When false, as after onStart, a resolvable connect failure is only stored; gplusConnect and a
    * successful resolution set it true so the failure launches the resolution dialog at once.
    * onConnected clears it again.
    */
   private boolean mResolveGPlusConnectionOnFail = false;
   private GPlusInfo mGPlusInfo;

   /**
    * The only request code that onActivityResult acts on.
    */
   private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
   private static final int REQUEST_CODE_GPLUS_ERR = 9500;

   // Beam Integration
   private BeamManager mBeamManager;
   /**
    * Set by onNewIntent and handed to BeamManager on the next onResume; onResume and getBeamData
    * both clear it.
    */
   private Intent      mLastOnNewIntentForBeam = null;

   // Game Location Management
   private GameLocationManager mGameLocationManager = new GameLocationManager();


   /**
    * Order matters: the GL version must be known before GraphicsManager is set up, the native
    * library must load before checkNativeSound, applicationInit and configGetGameStepMs call into
    * it, and the title feature must be requested before setContentView.
    */
   public void onCreate( Bundle savedInstanceState )
   {
      super.onCreate(savedInstanceState);
      final Context current_context = getBaseContext();
      mContext = this;
      // Must run before setUseES2Context on the next call.
      boolean useES2Context = detectOpenGLES20();
      mTouchSleepTimeMs = 15; // time to sleep during a touch event

      GraphicsManager.setUseES2Context(useES2Context);

      NativeLibrary.load();

      // Needs the native library loaded on the line above, since checkNativeSound queries it.
      mUseNativeSound = checkNativeSound();

      /* Get Device information */
      boolean tracks = getResources().getConfiguration().navigation == Configuration.NAVIGATION_TRACKBALL;
      // Navigation and keyboard hardware are read once here and stored statically in InputManager.
      boolean dPad = getResources().getConfiguration().navigation == Configuration.NAVIGATION_DPAD;
      boolean keyboard = getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
      InputManager.setTrackballSupported(tracks);
      InputManager.setHardwareDPadSupported(dPad);
      InputManager.setKeyboardSupported(keyboard);

      /* Configure power manager */
      // Acquired in onResume and released in onPause. WakeLocks count references by default, so
      // those two calls must stay paired.
      mWakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Project0 Activity");
      // Makes the volume keys change the music stream.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

      FileManager.init(current_context);
      AssetFileManager.init(current_context);
      if ( !mUseNativeSound ) { SoundManager.init(current_context); }
      SoundManager.initVibrator(current_context);

      NativeLibrary.applicationInit();

      mInputManager = new InputManager();
      InputManager.init(this, mInputManager);

      // The game step in milliseconds comes from native config, so this must follow
      // applicationInit.
      mGameManager = new GameManager(mInputManager, NativeLibrary.configGetGameStepMs());

      // hide the title bar
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      // hide the notification bar
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);

      // The id of the current default input method is given to the view.
      String curKeyboardType = Settings.Secure.getString( getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
      mGLSurfaceView = new HGLSurfaceView(this, curKeyboardType);
      setContentView(mGLSurfaceView);

      mGraphicsManager = new GraphicsManager();
      mGraphicsManager.init(mGLSurfaceView);

      // Google Play Integration
      mPlusClient = new PlusClient.Builder(this, this, this)
      .setScopes("https://www.googleapis.com/auth/plus.login", "https://www.googleapis.com/auth/plus.me")
      .setVisibleActivities("http://schemas.google.com/AddActivity", "http://schemas.google.com/BuyActivity")
      .build();

      // Filled in by the connection and people-loading callbacks and handed out by gplusInfo.
      mGPlusInfo = new GPlusInfo();

      // BeamManager is built only on API 14 and up; below that it stays null, which onResume and
      // beamAvailible check.
      if ( Build.VERSION.SDK_INT >= 14 )
      {
         mBeamManager = new BeamManager( this, this );
      }

      // Game Location Management
      mGameLocationManager.onCreate(this);

   }

   /**
    * reqGlEsVersion holds the major version in its upper 16 bits and the minor in the lower, so
    * 0x20000 means 2.0; 0x30000 passes and 0x10001 (1.1) fails.
    */
   private boolean detectOpenGLES20()
   {
      final ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
      final ConfigurationInfo config_info = am.getDeviceConfigurationInfo();

      return (config_info.reqGlEsVersion >= 0x20000);
   }


    /**
     * Shuts the game down first and the native library last, before the activity itself is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
      mGameManager.onDestroy();
      mGraphicsManager.shutdown();
      if ( !mUseNativeSound ) { SoundManager.shutdown(); }
      NativeLibrary.applicationShutdown();
      super.onDestroy();
   }


    /**
     * Connects on every start with resolve-on-fail off, so a sign-in problem at start is only
     * stored for gplusConnect instead of popping up a dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryUtil.flurryEventInit();

        mGameManager.onStart();
        mResolveGPlusConnectionOnFail = false;
        mPlusClient.connect();
    }

    /**
     * Ends the analytics session and drops the Plus connection that onStart opened.
     */
    @Override
    protected void onStop() {
        mGameManager.onStop();

        FlurryAgent.onEndSession(this);
        mPlusClient.disconnect();

        super.onStop();
    }

   /**
    * The wake lock taken here is released in onPause; managers resume after sound, in the reverse
    * of their pause order.
    */
   @Override
   protected void onResume() {
      super.onResume();

      mGameHasFocus = !mLostFocus;

      mWakeLock.acquire();

      if ( !mUseNativeSound ) { SoundManager.onResume(this); }
      mGraphicsManager.onResume();
      mInputManager.onResume();
      mGameManager.onResume();

      if ( mBeamManager != null )
      {
         mBeamManager.onResume( mLastOnNewIntentForBeam );
      }
      // Cleared so a later resume does not hand the same intent to Beam again.
      mLastOnNewIntentForBeam = null;
   }

   /**
    * Pauses in the reverse of onResume's order and releases the wake lock onResume took.
    */
   @Override
   protected void onPause()
   {
      mGameManager.onPause();
      mInputManager.onPause();
      mGraphicsManager.onPause();
      if ( !mUseNativeSound ) { SoundManager.onPause(this); }
      mWakeLock.release();
      super.onPause();
   }

   protected void onSaveInstanceState(Bundle savedInstanceState)
   {
      super.onSaveInstanceState(savedInstanceState);
   }


   public static Application getContext()
   {
      return mContext;
   }

   /**
    * Reads mLostFocus, not mGameHasFocus, so it follows the latest window focus change even before
    * the next resume.
    */
   public static boolean gameHasFocus()
   {
      return !mLostFocus;
   }

   /**
    * Keeps mLostFocus equal to the inverse of the window's focus; gaining focus also sets
    * mGameHasFocus.
    */
   @Override
   public void onWindowFocusChanged(boolean hasFocus)
   {
      super.onWindowFocusChanged(hasFocus);

      if (hasFocus)
      {
         if (!mGameHasFocus)
         {
            mGameHasFocus = true;
         }

         mLostFocus = false;
      }
      else
      {
         mLostFocus = true;
      }
   }

   @Override
   public void onNewIntent (Intent intent)
   {
      super.onNewIntent(intent);
      // The intent is only stored here; Beam handles it on the following onResume.
      Log.i("App", "onNewIntent " + intent.getAction() );
      // Received by Beam
      mLastOnNewIntentForBeam = intent;
   }

   public void processTouchEvent( MotionEvent aMotionEvent)
   {
      // Runs on the UI thread, so every touch event blocks the UI thread for mTouchSleepTimeMs ms.
      // An interrupt only cuts the pause short.
      mInputManager.onMotionEvent( aMotionEvent );
      try {
        Thread.sleep( mTouchSleepTimeMs );
      } catch (InterruptedException e) {}

   }


  /**
   * Feeds the input manager first, then still runs normal dispatch so views get the event too.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent aMotionEvent)
  {
    processTouchEvent( aMotionEvent );
    return super.dispatchTouchEvent(aMotionEvent);
  }


   /**
    * Only consumed, after a 30 ms pause, when trackball is the chosen input method; otherwise
    * false is returned without calling super, so no view sees the event.
    */
   @Override
   public boolean dispatchTrackballEvent(MotionEvent ev)
   {

      boolean handledEvent = false;
      if ( InputManager.getInputMethod() == InputManager.INPUT_METHOD_TRACKBALL )
      {
         mInputManager.onTrackballEvent( ev );
         try { Thread.sleep(30); } catch (InterruptedException e) {}
         handledEvent = true;
      }

      return handledEvent;
   }



   /**
    * Every key event goes to the input manager and false is returned without calling super, so the
    * activity's own key handling never runs.
    */
   @Override
   public boolean dispatchKeyEvent(KeyEvent aKeyEvent)
   {
      mInputManager.onKeyEvent( aKeyEvent );
      return false;
   }

   /**
    * Posted to the UI thread because showing or hiding the soft keyboard and moving focus touch
    * views.
    */
   private static class RunSetKeyboard implements Runnable
   {
      private boolean mOpen;

      public RunSetKeyboard(boolean aOpen)
      {
         mOpen = aOpen;
      }

      public void run()
      {
         InputMethodManager imm = (InputMethodManager)mContext.getSystemService( Context.INPUT_METHOD_SERVICE );
         if ( mOpen )
         {
            mGLSurfaceView.requestFocus();
            imm.showSoftInput( mGLSurfaceView, 0 );
         }
         else
         {
            imm.hideSoftInputFromWindow( mGLSurfaceView.getApplicationWindowToken(), 0 );
         }
        }
      }

   /**
    * Any positive value opens the keyboard, zero or a negative value closes it; for example 1
    * shows it and 0 hides it.
    */
   public static void setKeyboard( int aOpen )
   {
      mContext.runOnUiThread( new RunSetKeyboard( aOpen > 0 ) );
   }

   // Test for tablet device.
   public static boolean isTabletDevice()
   {
      // Only the extra-large screen size class counts as a tablet; large screens return false.
      return ( mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK )
          == Configuration.SCREENLAYOUT_SIZE_XLARGE;
   }

   /**
    * True only on API 9 or later, when the native library reports ARMv7 support as nonzero, and
    * when the device or model name starts with the given prefix.
    */
   private boolean checkNativeSound()
   {
      boolean result = false;
      if ( Build.VERSION.SDK_INT >= 9 && NativeLibrary.isARMV7Supported() != 0 )
      {
         result = Build.DEVICE.startsWith( "GT-I9100" ) || Build.MODEL.startsWith( "GT-I9100" );
      }

      return result;
   }

   public static boolean useNativeSound()
   {
      return mUseNativeSound;
   }

   public static String getDeviceName()
   {
      return Build.DEVICE;
   }

   public static String getModelName()
   {
      return Build.MODEL;
   }

   /**
    * Opens the URL with an ACTION_VIEW intent on the UI thread.
    */
   private static class RunOpenURL implements Runnable
   {
      private String mURL;

      public RunOpenURL( String aURL )
      {
         mURL = aURL;
      }

      public void run()
      {
         Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( mURL ) );
         mContext.startActivity( browserIntent );
      }
   }

   public static void openURL( String aURL )
   {
      mContext.runOnUiThread( new RunOpenURL( aURL ) );
   }


   /**
    * One shared Runnable, since finishing needs no arguments; run on the UI thread by
    * exitApplication.
    */
   private static Runnable _runExitApplication = new Runnable()
   {
      public void run()
      {
         mContext.finish();
      }
  };

   public static void exitApplication()
   {
      mContext.runOnUiThread( _runExitApplication );
   }

   /**
    * The token helpers pass the stored activity to Security as the context.
    */
   public static boolean verifyUserToken( int aUserToken )
   {
      return Security.verifyUserToken( mContext, aUserToken );
   }

   public static int getUserToken()
   {
      return Security.getUserToken( mContext );
   }

   public static int getDeviceToken()
   {
      return Security.getDeviceToken( mContext );
   }

   //#######################################GPlus integration

   public static void gplusConnect()
   {
      // The pending flag is cleared by onConnected, onDisconnected, an unresolvable failure, a
      // cancelled resolution, a resolution that fails to launch, or the already-connected branch
      // below.
      mContext.mGPlusInfo.mPendingConnection = true;

      // A stored resolvable failure is launched straight away; its outcome arrives in
      // onActivityResult under REQUEST_CODE_RESOLVE_ERR.
      if ( mContext.mGPlusConnectionResult != null )
      {
         try
         {
             mContext.mGPlusConnectionResult.startResolutionForResult(mContext, REQUEST_CODE_RESOLVE_ERR);
         }
         catch (IntentSender.SendIntentException e)
         {
            Log.w("Plus", "Plus onConnectionFailed SendIntentException:" + e.getMessage() );
            mContext.mGPlusConnectionResult = null;
            mContext.mGPlusInfo.mPendingConnection = false;
         }
      }
      else
      {
         // With no stored failure, an open client just clears the pending flag; otherwise connect
         // runs with resolve-on-fail on, so a resolvable failure opens its dialog at once.
         if ( mContext.mPlusClient.isConnected() )
         {
            Log.i("Plus", "Already connected" );
            mContext.mGPlusInfo.mPendingConnection = false;
         }
         else
         {
            mContext.mResolveGPlusConnectionOnFail = true;
            mContext.mPlusClient.connect();
         }
      }
   }

   /**
    * When connected, clears the default account and revokes access; mPendingConnection stays true
    * until the revoke callback, while mConnected is set false at once either way.
    */
   public static void gplusDisconnect()
   {
      if ( mContext.mPlusClient.isConnected() )
      {
         mContext.mGPlusInfo.mPendingConnection = true;

         mContext.mPlusClient.clearDefaultAccount();
         mContext.mPlusClient.revokeAccessAndDisconnect( new PlusClient.OnAccessRevokedListener() {
            public void onAccessRevoked (ConnectionResult status)
            {
               mContext.mGPlusInfo.mConnected = false;
               mContext.mGPlusInfo.mPendingConnection = false;
            }
         });
      }
      else
      {
         mContext.mGPlusInfo.mPendingConnection = false;
      }

      mContext.mGPlusInfo.mConnected = false;
   }

   /**
    * Returns the shared object itself, which the Plus callbacks keep updating.
    */
   public static GPlusInfo gplusInfo()
   {
      return mContext.mGPlusInfo;
   }

   /**
    * Does nothing when the client is not connected; "invite" and "victory" are the only share
    * types acted on, and any other type is logged.
    */
   public static void gplusShare( String aTypeOfShare, String aArg )
   {
      if ( mContext.mPlusClient.isConnected() )
      {
         if ( aTypeOfShare.equals("invite") )
         {
            mContext.doGPlusShareInvite();
         }
         else if ( aTypeOfShare.equals("victory") )
         {
            mContext.doGPlusShareVictory( aArg );
         }
         else
         {
            Log.e("gplusShare", "Unexpected share type" + aTypeOfShare );
         }
      }
   }

   public static void gplusGetFriends()
   {
      Log.i("Plus", "gplusGetFriends" );

      if ( mContext.mPlusClient.isConnected() )
      {
         mContext.doGPlusGetFriends();
      }
   }

   /**
    * Resets the friend lists, then starts paging, which onPeopleLoaded carries on until it sets
    * mFriendsLoaded.
    */
   private void doGPlusGetFriends()
   {
      mGPlusInfo.mFriendsLoaded = false;
      mGPlusInfo.clearFriends();
      // collection 0, order 1, up to 100 results per page
      mPlusClient.loadPeople( this, 0, 1, 100, null );
   }

   /**
    * Checks that the Google+ app is usable before building a share intent whose deep link is
    * "/gplus_invite/" plus the user's id. It is started with request code 0, which
    * onActivityResult ignores.
    */
   private void doGPlusShareInvite()
   {
      int available = GooglePlusUtil.checkGooglePlusApp(getContext());
      if (available != ConnectionResult.SUCCESS)
      {
         Log.w("Plus", "Plus App not installed");
      }
      else
      {
         Person currentPerson = mPlusClient.getCurrentPerson();
         if ( currentPerson == null )
         {
            Log.e("Plus", "null person" );
         }
         else
         {
            String  gplusId = currentPerson.getId();
            String  name = currentPerson.getDisplayName();
            String  appName = getString(R.string.gplus_name);
            String  shareText = String.format( "Join me in %s, the first G+ multiplayer game for Android", appName );

            // Launch the Google+ share dialog with attribution to your app.
            String  shareTitle = "Battle Awaits!";
            String  shareDescription = String.format("Join %s in %s.", name, appName);
            String  callToActionDeepLinkId = "/gplus_invite/" + gplusId;
            Uri     callToActionUrl = Uri.parse("https://cdn.example/app_icon.jpg");

            Intent shareIntent = new PlusShare.Builder(this, mPlusClient)
                   .setText(shareText)
                   .setType("text/plain")
                   .setContentDeepLinkId(callToActionDeepLinkId,
                                         shareTitle,
                                         shareDescription,
                                         callToActionUrl)
                   .getIntent();
            startActivityForResult(shareIntent, 0 );
         }
      }
   }

   /**
    * Unlike the invite, it skips the app check and uses the caller's text; the title and
    * description are the same string and the deep link is "/gplus_victory/" plus the user's id.
    */
   private void doGPlusShareVictory( String  aShareText )
   {
      Person currentPerson = mPlusClient.getCurrentPerson();
      if ( currentPerson == null )
      {
         Log.e("Plus", "null person" );
      }
      else
      {
         String  gplusId = currentPerson.getId();
         String  name = currentPerson.getDisplayName();
         String  appName = getString(R.string.gplus_name);

         // Launch the Google+ share dialog with attribution to your app.
         String  shareTitle = String.format("Join %s in %s.", name, appName);
         String  shareDescription = String.format("Join %s in %s.", name, appName);
         String  callToActionDeepLinkId = "/gplus_victory/" + gplusId;
         Uri     callToActionUrl = Uri.parse("https://cdn.example/app_icon.jpg");

         Intent shareIntent = new PlusShare.Builder(this, mPlusClient)
                .setText(aShareText)
                .setType("text/plain")
                .setContentDeepLinkId(callToActionDeepLinkId,
                                      shareTitle,
                                      shareDescription,
                                      callToActionUrl)
                .getIntent();
         startActivityForResult(shareIntent, 0 );
      }
   }

   /**
    * A resolvable failure is stored and launched only when mResolveGPlusConnectionOnFail is set,
    * otherwise it waits for gplusConnect; a failure with no resolution ends the pending attempt
    * and marks the user disconnected.
    */
   @Override
   public void onConnectionFailed( ConnectionResult result )
   {
      Log.d("Plus", "Plus onConnectionFailed: " + result.toString() );

      if ( result.hasResolution() )
      {
         mGPlusConnectionResult = result;
         if ( mResolveGPlusConnectionOnFail )
         {
            try
            {
                mGPlusConnectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR );
            }
            catch (IntentSender.SendIntentException e)
            {
               Log.w("Plus", "Plus onConnectionFailed SendIntentException:" + e.getMessage() );
               mGPlusConnectionResult = null;
               mGPlusInfo.mPendingConnection = false;
            }
         }
      }
      else
      {
         mContext.mGPlusInfo.mPendingConnection = false;
         mContext.mGPlusInfo.mConnected = false;
      }
   }

   /**
    * For the resolution request the stored result is always dropped; OK reconnects with
    * resolve-on-fail on, cancel ends the attempt, and any other response code leaves
    * mPendingConnection unchanged.
    */
   @Override
   protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
      Log.d("Plus", String.format( "Plus onActivityResult %d %d" , requestCode, responseCode ) );
      if ( requestCode == REQUEST_CODE_RESOLVE_ERR )
      {
         mGPlusConnectionResult = null;

         if (responseCode == RESULT_OK)
         {
            mResolveGPlusConnectionOnFail = true;
            mPlusClient.connect();
         }
         else if ( responseCode == RESULT_CANCELED )
         {
            Log.w("Plus", "Plus signin result_cancelled" );
            mGPlusInfo.mConnected = false;
            mGPlusInfo.mPendingConnection = false;
         }
      }
   }

   /**
    * Clears the pending flag first in every case; the user is marked connected only when both the
    * current person and the account name are present, which also starts a fresh friend load.
    */
   @Override
   public void onConnected()
   {
      mGPlusInfo.mPendingConnection = false;

      if ( !mPlusClient.isConnected() )
      {
         Log.e("Plus", "PlusClient not connected in onConnected()!" );
      }
      else
      {
         String accountName = mPlusClient.getAccountName();
         Person currentPerson = mPlusClient.getCurrentPerson();

         if ( currentPerson != null && accountName != null )
         {
            // Retrieve some profile information to personalize our app for the user.
            mGPlusInfo.mConnected = true;
            mGPlusInfo.mId = currentPerson.getId();
            mGPlusInfo.mName = currentPerson.getDisplayName();

            Log.d("Plus", accountName + " = " + mGPlusInfo.mName + " Plus is connected.");
            mGPlusInfo.mFriendsLoaded = false;
            mGPlusInfo.clearFriends();
            mPlusClient.loadPeople( this, 0, 1, 100, null );

            mResolveGPlusConnectionOnFail = false;
         }
         else
         {
            Log.e("Plus", "null client info in onConnected()" );
         }
      }
   }

   @Override
   public void onDisconnected()
   {
      Log.d("Plus", " Plus disconnected." );

      mGPlusInfo.mConnected = false;
      mGPlusInfo.mPendingConnection = false;
   }

   /**
    * Adds only entries of type PERSON and skips ids already held, then pages on while a next token
    * exists and fewer than 100 friends are held. The limit is checked only between pages, so 60
    * friends plus a full next page of 100 leaves 160. On an error, mFriendsLoaded is still set
    * with whatever was loaded so far.
    */
   @Override
   public void onPeopleLoaded (ConnectionResult status, PersonBuffer personBuffer, String nextPageToken)
   {
      boolean loadComplete = true;

      if ( status.getErrorCode() == ConnectionResult.SUCCESS )
      {
         try
         {
            for ( Person person : personBuffer )
            {
               if ( person.getObjectType() == Person.ObjectType.PERSON )
               {
                  // Ids and names are appended together, so the same index in both lists refers to
                  // the same friend.
                  if ( !mGPlusInfo.mGameFriendsIds.contains( person.getId() ) )
                  {
                     mGPlusInfo.mGameFriendsIds.add( person.getId() );
                     mGPlusInfo.mGameFriendsNames.add( person.getDisplayName() );
                  }
               }
            }

         }
         finally
         {
            // Closed in finally so the buffer is released even if reading a person throws.
            personBuffer.close();
         }

         // Keep paging until kMaxFriendsQuery friends have been loaded.
         final int kMaxFriendsQuery = 100;
         if ( nextPageToken != null && mGPlusInfo.mGameFriendsIds.size() < kMaxFriendsQuery )
         {
            mPlusClient.loadPeople(this, 0, 1, 100, nextPageToken );
            loadComplete = false;
         }
      }
      else
      {
         Log.e("onPeopleLoaded", "Error listing people: " + status.getErrorCode() );
      }

      if ( loadComplete )
      {
         Log.i("Plus", String.format( "Loaded %d friends", mGPlusInfo.mGameFriendsIds.size() ) );

         mGPlusInfo.mFriendsLoaded = true;
      }
   }

   // ###################### beam

   public static boolean beamAvailible()
   {
      // Stays false below API 14, where no BeamManager is made.
      boolean result = false;
      if ( mContext.mBeamManager != null )
      {
         result = mContext.mBeamManager.isAvailible();
      }

      return result;
   }

   @Override
   public void onBeamReceived( String aMessage )
   {
      // Received messages are handed straight to the native game.
      Log.i("Beam", "onBeamRecieved " + aMessage );

      NativeLibrary.nativeGameBeamRecieved( aMessage );
   }

   @Override
   public String getBeamData()
   {
      String result;
      Log.i("Beam", "getBeamData " );
      // The outgoing payload comes from the native game, and the stored Beam intent is cleared
      // once data is requested.
      result = NativeLibrary.nativeGameBeamRequested();
      mLastOnNewIntentForBeam = null;
      return result;
   }

   // ###################### Game Location Info

   public static String locationGetCountryCode()
   {
      // The location getters pass straight through to the manager set up in onCreate.
      return mContext.mGameLocationManager.getCountryCode();
   }

   public static String locationGetCountryName()
   {
      return mContext.mGameLocationManager.getCountryName();
   }

   public static String locationGetLocality()
   {
      return mContext.mGameLocationManager.getLocality();
   }

}
