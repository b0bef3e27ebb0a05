/*
 * Stand-in for Google Play services' PlusShare (this old API is not served): builds the Intent
 * that opens the Google+ share dialog, from what it was given.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare
{
   public static final String EXTRA_CONTENT_DEEP_LINK_ID = "deep_link_id";
   public static final String EXTRA_CONTENT_DEEP_LINK_TITLE = "deep_link_title";
   public static final String EXTRA_CONTENT_DEEP_LINK_DESCRIPTION = "deep_link_description";
   public static final String EXTRA_CONTENT_DEEP_LINK_THUMBNAIL = "deep_link_thumbnail";

   public static class Builder
   {
      private final Intent mIntent = new Intent( Intent.ACTION_SEND );

      /**
       * This stub ignores both arguments and only fixes the action and the Google+ package,
       * whereas the Google Play services builder uses the launching activity and the PlusClient
       * when it sets up the share Intent.
       */
      public Builder( Activity aLaunchingActivity, PlusClient aPlusClient )
      {
         mIntent.setPackage( GooglePlusUtil.GOOGLE_PLUS_PACKAGE );
      }

      public Builder setText( CharSequence aText )
      {
         mIntent.putExtra( Intent.EXTRA_TEXT, aText );
         return this;
      }

      public Builder setType( String aMimeType )
      {
         mIntent.setType( aMimeType );
         return this;
      }

      public Builder setContentDeepLinkId( String aDeepLinkId, String aTitle, String aDescription, Uri aThumbnailUri )
      {
         mIntent.putExtra( EXTRA_CONTENT_DEEP_LINK_ID, aDeepLinkId );
         mIntent.putExtra( EXTRA_CONTENT_DEEP_LINK_TITLE, aTitle );
         mIntent.putExtra( EXTRA_CONTENT_DEEP_LINK_DESCRIPTION, aDescription );
         mIntent.putExtra( EXTRA_CONTENT_DEEP_LINK_THUMBNAIL, aThumbnailUri );
         return this;
      }

      public Intent getIntent()
      {
         return new Intent( mIntent );
      }
   }
}
