/*
 * Starts the upload dialog's frame animation. It is posted to the image view, so it runs after
 * that view is laid out.
 */
package app.dialog;

class StartAnimationRunnable implements Runnable {
    private final UploadDialog dialog;

    StartAnimationRunnable(UploadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.animation.start();
    }
}
