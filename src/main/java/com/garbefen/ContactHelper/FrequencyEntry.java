/*
 * One row of the frequency list: how many contacts (count) were contacted a given number of times
 * (times), and the names of those contacts.
 */
package com.garbefen.ContactHelper;

import java.util.ArrayList;

/**
 * Data entry class to hold the contact statistics info.
 */
class FrequencyEntry
{
  FrequencyEntry(MainContactCount mainActivity)
  {
    this.mainActivity = mainActivity;
  }

  public ArrayList getNames()
  {
    // Returns the stored list itself, not a copy.
    return this.contactNames;
  }
  public void setCount(int count)
  {
    this.count = count;
  }

  public void setContactNames(ArrayList names)
  {
    this.contactNames = names;
  }

  public void setTimes(int times)
  {
    this.times = times;
  }

  public String toString()
  {
    // This is the row text. The $times and $count placeholders in the string resource are
    // replaced, so times 3 and count 2 put 3 and 2 in those places.
    return this.mainActivity.getString(R.string.contact_frequency_count).replace("$times", "" + times).replace("$count", "" + count);
  }

  int times;
  int count;
  ArrayList contactNames;
  final MainContactCount mainActivity;
}
