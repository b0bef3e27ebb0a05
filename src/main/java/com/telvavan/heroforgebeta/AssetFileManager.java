/*
 * Finds game assets packaged under the app's assets and reports where each one starts and how long
 * it is. An asset type id picks a subfolder and an extension, and the name is rebuilt from them
 * before a ".png" suffix is added. init must be called with a context before any lookup, since
 * every method reads the stored context.
 */
package com.telvavan.heroforgebeta;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

public class AssetFileManager
{
   private static Context mContext;

   /**
    * Type id 0 (package) uses the asset name unchanged at the root; ids 1 to 10 map to the
    * extension strings below.
    */
   static final int ASSET_TYPE_PKG = 0;
   static final int ASSET_TYPE_EFF = 1;
   static final int ASSET_TYPE_EMF = 2;
   static final int ASSET_TYPE_PNG = 3;
   static final int ASSET_TYPE_ATI = 4;
   static final int ASSET_TYPE_PVR = 5;
   static final int ASSET_TYPE_ETC = 6;
   static final int ASSET_TYPE_LVL = 7;
   static final int ASSET_TYPE_LTY = 8;
   static final int ASSET_TYPE_OGG = 9;
   static final int ASSET_TYPE_BNE = 10;

   static final String EXTSTR_EFF = "eff";
   static final String EXTSTR_EMF = "emf";
   static final String EXTSTR_PNG = "png";
   static final String EXTSTR_ATI = "ati";
   static final String EXTSTR_PVR = "pvr";
   /**
    * Added as the final suffix to every asset file name.
    */
   static final String EXTSTR_NO_COMPRESS = "png";
   static final String EXTSTR_ETC = "etc";
   static final String EXTSTR_LVL = "lvl";
   static final String EXTSTR_LTY = "lty";
   static final String EXTSTR_OGG = "ogg";
   static final String EXTSTR_BNE = "bne";

   public static void init( Context aContext )
   {
      mContext = aContext;
   }

   /**
    * Returns null for ASSET_TYPE_PKG or any id it does not map.
    */
   private static String getExtStr( int aAssetTypeId )
   {
      String result = null;

      switch (aAssetTypeId)
      {
         case ASSET_TYPE_EFF:
            result = EXTSTR_EFF;
            break;
         case ASSET_TYPE_EMF:
            result = EXTSTR_EMF;
            break;
         case ASSET_TYPE_PNG:
            result = EXTSTR_PNG;
            break;
         case ASSET_TYPE_ATI:
            result = EXTSTR_ATI;
            break;
         case ASSET_TYPE_PVR:
            result = EXTSTR_PVR;
            break;
         case ASSET_TYPE_ETC:
            result = EXTSTR_ETC;
            break;
         case ASSET_TYPE_LVL:
            result = EXTSTR_LVL;
            break;
         case ASSET_TYPE_LTY:
            result = EXTSTR_LTY;
            break;
         case ASSET_TYPE_OGG:
            result = EXTSTR_OGG;
            break;
         case ASSET_TYPE_BNE:
            result = EXTSTR_BNE;
            break;
      }

      return result;
   }

   /**
    * Expects a name of at least four characters; a shorter name throws
    * StringIndexOutOfBoundsException, which the callers' IOException handlers do not catch.
    */
   private static String formTypedAssetName( String aFullAssetName, String aExtension )
   {
      // drop the last four characters (dot and three-letter extension)
      return aFullAssetName.substring( 0, aFullAssetName.length() - 4 ) + "." + aExtension;
   }

   /**
    * Example: type PVR with "hero.emf" opens "pvr/hero.pvr.png", and type PKG with "data.pkg"
    * opens "data.pkg.png". Returns true only when openFd succeeds.
    */
   public static boolean assetFileExists( int aAssetTypeId, String aAssetName )
   {
      try
      {
         String fileName = "";

         String extStr = getExtStr( aAssetTypeId );
         String typeAssetName = aAssetName;

         if ( aAssetTypeId > ASSET_TYPE_PKG )
         {
            typeAssetName = formTypedAssetName( aAssetName, extStr );
            fileName += extStr + "/";
         }

         fileName += typeAssetName + "." + EXTSTR_NO_COMPRESS;

         AssetFileDescriptor afd = mContext.getAssets().openFd( fileName );
         if ( afd != null ) afd.close();
      }
      catch (IOException ex)
      {
         return false;
      }
       return true;
   }

   /**
    * Returns null when the file cannot be opened; the length and offset within the package let
    * other code read the bytes through the asset manager.
    */
   public static AssetFile getAssetFile( int aAssetTypeId, String aAssetName )
   {
      AssetFile    result = null;

      try
      {
         String fileName = "";

         String extStr = getExtStr( aAssetTypeId );
         String typeAssetName = aAssetName;

         if ( aAssetTypeId > ASSET_TYPE_PKG )
         {
            typeAssetName = formTypedAssetName( aAssetName, extStr );
            fileName += extStr + "/";
         }

         fileName += typeAssetName + "." + EXTSTR_NO_COMPRESS;

         // Assets carry a non-compressed extension, so openFd() can be used on them.
         AssetFileDescriptor afd = mContext.getAssets().openFd( fileName );
         // Both values are read before the descriptor is closed, and each is cast to int.
         long fdLength = afd.getDeclaredLength();
         long fdOffset = afd.getStartOffset();
         afd.close();

         result = new AssetFile();

         result.numBytes = (int)fdLength;
         result.offset = (int)fdOffset;
      }
      catch (IOException ex)
      {
         Log.d("AssetFileManager", "IOException caught while loading assets " + ex.getMessage() );
      }

      return result;
   }

   /**
    * Gives callers direct access to the asset manager of the context passed to init.
    */
   public static AssetManager getAssetManager()
   {
      return mContext.getAssets();
   }
}
