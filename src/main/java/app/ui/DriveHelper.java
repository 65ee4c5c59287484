package app.ui;

/**
 * State of the document flows in CloudBackupManager, created once by ensureDriveHelper.
 */
public final class DriveHelper {
    /**
     * Set by DocumentCreateRunnable from the export choice: true sends the saved sheet by e-mail
     * (ShareContinuation), false only confirms with a toast.
     */
    public boolean forForm;
}
