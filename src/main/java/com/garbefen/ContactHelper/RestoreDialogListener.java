/*
 * Re-enables the activity's restore button when the user presses OK on the summary dialog that
 * ContactRestoreTask shows after a restore.
 */
package com.garbefen.ContactHelper;

import android.content.DialogInterface;

class RestoreDialogListener implements DialogInterface.OnClickListener {

    private final ContactRestoreTask restoreTask;

    RestoreDialogListener(ContactRestoreTask restoreTask) {
        this.restoreTask = restoreTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        restoreTask.activity.restoreButton.setEnabled(true);
    }

}
