/*
 * Stand-in for Google Play services' Person (this old API is not served): one Google+ profile.
 */
package com.google.android.gms.plus.model.people;

public class Person
{
   public static final class ObjectType
   {
      public static final int PERSON = 0;
      public static final int PAGE = 1;
   }

   private final String mId;
   private final String mDisplayName;
   private final int mObjectType;

   /**
    * The real Person is an interface; this stub class lets a test construct one directly.
    */
   public Person( String aId, String aDisplayName, int aObjectType )
   {
      mId = aId;
      mDisplayName = aDisplayName;
      mObjectType = aObjectType;
   }

   public String getId()
   {
      return mId;
   }

   public String getDisplayName()
   {
      return mDisplayName;
   }

   public int getObjectType()
   {
      return mObjectType;
   }
}
