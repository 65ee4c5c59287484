package app.ui;

import com.google.api.services.drive.Drive;

/**
 * Holder class for Google Drive service
 */
public final class DriveHolder {
    /**
     * Starts null; nothing in this class assigns it.
     */
    public Drive driveService;
}
