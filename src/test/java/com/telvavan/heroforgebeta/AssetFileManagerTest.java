/*
 * Checks AssetFileManager lookups by type and name after startGame. Packed files are found, along
 * with their size and offset. An unknown name gives false or null.
 */
package com.telvavan.heroforgebeta;

import static org.junit.Assert.*;

import org.junit.Test;

/** The engine finds the assets packed in the app. */
public class AssetFileManagerTest extends GameTestCase
{
   @Test
   public void packedAssetsAreFound()
   {
      startGame();
      assertTrue( AssetFileManager.assetFileExists( AssetFileManager.ASSET_TYPE_EFF, "hero.abc" ) );
      assertTrue( AssetFileManager.assetFileExists( AssetFileManager.ASSET_TYPE_PKG, "data.pkg" ) );
      assertFalse( AssetFileManager.assetFileExists( AssetFileManager.ASSET_TYPE_EFF, "ghost.abc" ) );

      AssetFile hero = AssetFileManager.getAssetFile( AssetFileManager.ASSET_TYPE_EFF, "hero.abc" );
      // numBytes is the file's length: seven bytes for a file holding effect and a newline.
      assertEquals( "effect\n".length(), hero.numBytes );
      // The file starts past the beginning of the data it is read from.
      assertTrue( hero.offset > 0 );
      assertSame( app.getAssets(), AssetFileManager.getAssetManager() );
   }

   @Test
   public void aMissingAssetGivesNull()
   {
      startGame();
      // A missing name gives null rather than an exception.
      assertNull( AssetFileManager.getAssetFile( AssetFileManager.ASSET_TYPE_PNG, "ghost.abc" ) );
   }
}
