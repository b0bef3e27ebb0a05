/*
 * Plain public fields for the Google+ connection flags, the player's id and name, and a friends
 * list.
 */
package com.telvavan.heroforgebeta;

import java.util.ArrayList;

/**
 * Google+ state that the engine polls through Application.gplusInfo.
 */
public class GPlusInfo
{
   public boolean mPendingConnection = false;
   public boolean mConnected = false;
   public String  mId;
   public String  mName;
   public boolean mFriendsLoaded = false;
   public ArrayList<String> mGameFriendsIds = new ArrayList<String>();
   public ArrayList<String> mGameFriendsNames = new ArrayList<String>();

   /**
    * Clears both lists together, so each id and its name stay at the same index.
    */
   public void clearFriends()
   {
      mGameFriendsIds.clear();
      mGameFriendsNames.clear();
   }
}
