/*
 * Resumes the update download with the updater's stored URL once the user confirms the non-Wi-Fi
 * warning dialog.
 */
package app.core;

import app.dialog.InputDialog;

public class DownloadConfirmListener implements InputDialog.ConfirmListener {

    public final AppUpdater updater;

    public DownloadConfirmListener(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onConfirm(String input) {
        updater.downloadUpdate(updater.downloadUrl);
    }
}
