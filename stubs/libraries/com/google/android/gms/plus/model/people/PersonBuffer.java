/*
 * Stand-in for Google Play services' PersonBuffer (this old API is not served): one page of
 * people, readable until it is closed.
 */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonBuffer implements Iterable<Person>
{
   private List<Person> mPeople;

   /**
    * The real buffer wraps a DataHolder; this one copies the given list.
    */
   public PersonBuffer( List<Person> aPeople )
   {
      mPeople = new ArrayList<Person>( aPeople );
   }

   public Iterator<Person> iterator()
   {
      if ( mPeople == null )
      {
         throw new IllegalStateException( "PersonBuffer is closed" );
      }
      return mPeople.iterator();
   }

   public void close()
   {
      mPeople = null;
   }
}
