/*
 * Asks the user to confirm a backup. The OK listener starts the export, and the cancel listener
 * turns the stored button back on, so both reach the activity and the button through this object's
 * fields.
 */
package com.garbefen.ContactHelper;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

class BackupClickListener
  implements View.OnClickListener
{
  BackupClickListener(MainContactCount mainActivity, Button button)
  {
    this.mainActivity = mainActivity;
    this.button = button;
  }

  public void onClick(View view)
  {
    AlertDialog.Builder ad = new AlertDialog.Builder(this.mainActivity);
    ad.setTitle(this.mainActivity.getString(R.string.information));
    ad.setMessage(this.mainActivity.getString(R.string.confirm_backup));
    ad.setPositiveButton(this.mainActivity.getString(R.string.ok), 
    		new ConfirmBackupListener(this));
    ad.setNegativeButton(this.mainActivity.getString(R.string.cancel), 
    		new CancelBackupListener(this));
    ad.create().show();
  }
  
  final MainContactCount mainActivity;
  
  /**
   * Kept so CancelBackupListener can re-enable it.
   */
  final Button button;
}
