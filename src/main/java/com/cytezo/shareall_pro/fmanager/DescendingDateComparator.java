/*
 * Orders Date values newest first. Both arguments must be Date; anything else makes compare throw
 * ClassCastException.
 */
package com.cytezo.shareall_pro.fmanager;

import java.util.Comparator;
import java.util.Date;

class DescendingDateComparator implements Comparator {
  final FileLoaderTask task;
  
  DescendingDateComparator(FileLoaderTask filetask)
  {
    task = filetask;
  }
  
  @Override
  public int compare(Object obj, Object obj1)
  {
    return compareDates((Date)obj, (Date)obj1);
  }
  
  /**
   * Returns -1 when date is later, so a later date sorts earlier; equal dates give 0.
   */
  public int compareDates(Date date, Date date1)
  {
    if (date.after(date1))
    {
      return -1;
    } else if (date.before(date1))
    {
      return 1;
    } else
    {
      return 0;
    }

  }
}
