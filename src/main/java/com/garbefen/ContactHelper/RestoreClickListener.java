/*
 * Starts a restore. It lists the files in the external storage root whose names contain "contacts"
 * and shows them in a picker dialog. The dialog's selection listener receives the same array, so a
 * tapped index maps to the listed name. With no storage directory, it shows a toast and re-enables
 * the restore button. With no matching files, it only shows a toast.
 */
package com.garbefen.ContactHelper;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

class RestoreClickListener
  implements View.OnClickListener
{
  final MainContactCount mainActivity;

  final Button button;

  RestoreClickListener(MainContactCount mainActivity, Button button)
  {
    this.mainActivity = mainActivity;
    this.button = button;
  }

  public void onClick(View view)
  {
    if (Environment.getExternalStorageDirectory() == null)
    {
      Toast.makeText(this.mainActivity.getApplicationContext(), this.mainActivity.getString(R.string.need_sdcard), Toast.LENGTH_LONG).show();
      // mainActivity.restoreButton is the same button that this listener stores.
      this.mainActivity.restoreButton.setEnabled(true);
    }
    else
    {
      String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
      File f = new File(sdcardPath);
      // list returns null when the path is not a readable directory, and that case is handled
      // below like an empty result.
      String[] files = f.list(new BackupFileFilter(this));
      if ((files == null) || (files.length == 0))
      {
        Toast.makeText(this.mainActivity.getApplicationContext(), "no contact backup files found", Toast.LENGTH_SHORT).show();
      }
      else
      {
        AlertDialog.Builder ad = new AlertDialog.Builder(this.mainActivity);
        ad.setTitle(this.mainActivity.getString(R.string.select_file_to_restore));
        ad.setItems(files, new RestoreFileSelectListener(this, sdcardPath, files));
        ad.create().show();
      }
    }
  }
}
