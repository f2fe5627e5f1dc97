/*
 * Restore-list filter that accepts any name containing "contacts" anywhere, such as the contacts_
 * names built for backupPath.
 */
package com.garbefen.ContactHelper;

import java.io.File;
import java.io.FilenameFilter;

class BackupFileFilter
  implements FilenameFilter
{
  final RestoreClickListener restoreListener;

  BackupFileFilter(RestoreClickListener restoreListener)
  {
    this.restoreListener = restoreListener;
  }

  public boolean accept(File dir, String filename)
  {
    return filename.indexOf("contacts") >= 0;
  }
}
