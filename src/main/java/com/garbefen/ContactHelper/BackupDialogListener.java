/*
 * Re-enables the activity's backup button when the user presses OK on the summary dialog that
 * ContactBackupTask shows after a backup.
 */
package com.garbefen.ContactHelper;

import android.content.DialogInterface;

class BackupDialogListener implements DialogInterface.OnClickListener {

    private final ContactBackupTask backupTask;

    BackupDialogListener(ContactBackupTask backupTask) {
        this.backupTask = backupTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        backupTask.activity.backupButton.setEnabled(true);
    }

}
