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

  SendClickListener(MainContactCount paramMainActivity)
  {
    this.mainActivity = paramMainActivity;
  }

  public void onClick(View paramView)
  {
    // Only today's file name is checked, so a backup from an earlier day does not count and the
    // user is asked to back up first.
    if (!new File(this.mainActivity.backupPath).exists())
    {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.mainActivity);
      localBuilder.setTitle(this.mainActivity.getString(R.string.information));
      localBuilder.setMessage(this.mainActivity.getString(R.string.file_not_exits_backup_first));
      localBuilder.setPositiveButton(R.string.ok, null);
      localBuilder.create().show();
    }
    else
    {
      Intent localIntent = new Intent("android.intent.action.SEND");
      localIntent.setType("text/plain");
      localIntent.putExtra("android.intent.extra.SUBJECT", this.mainActivity.getString(R.string.backup));
      localIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + this.mainActivity.backupPath));
      this.mainActivity.startActivity(Intent.createChooser(localIntent, this.mainActivity.getString(R.string.send)));
      com.google.analytics.tracking.android.n.b().a("ui_action", "button", "send", Long.valueOf(1L));
    }
  }
}
