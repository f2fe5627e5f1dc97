/*
 * Shares the backup file through a send chooser. When no file exists at backupPath, it shows a
 * dialog asking the user to back up first.
 */
package com.garbefen.ContactHelper;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

class SendClickListener
  implements View.OnClickListener
{
  final MainContactCount mainActivity;

  SendClickListener(MainContactCount mainActivity)
  {
    this.mainActivity = mainActivity;
  }

  public void onClick(View view)
  {
    // backupPath carries the date fixed when the activity was created, so only a file from that
    // day is found.
    if (!new File(this.mainActivity.backupPath).exists())
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
      builder.setTitle(this.mainActivity.getString(R.string.information));
      builder.setMessage(this.mainActivity.getString(R.string.file_not_exits_backup_first));
      builder.setPositiveButton(R.string.ok, null);
      builder.create().show();
    }
    else
    {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_SUBJECT, this.mainActivity.getString(R.string.backup));
      // The file goes as a file URI in EXTRA_STREAM, with the backup label as the subject.
      intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + this.mainActivity.backupPath));
      this.mainActivity.startActivity(Intent.createChooser(intent, this.mainActivity.getString(R.string.send)));
      com.google.analytics.tracking.android.n.b().a("ui_action", "button", "send", 1L);
    }
  }
}
