/*
 * Holds one asset's byte length and start offset, as filled in by getAssetFile.
 */
package com.telvavan.heroforgebeta;

class AssetFile
{
   int numBytes;
   int offset;
}
