/*
 * Stores the Context from init in a static field, so static code can reach the app's files without
 * an instance.
 */
package com.telvavan.heroforgebeta;

import android.content.Context;

/**
 * Keeps the context through which the engine reaches the app's files. init must run first.
 */
public class FileManager
{
   private static Context mContext;

   public static void init( Context aContext )
   {
      mContext = aContext;
   }
}
