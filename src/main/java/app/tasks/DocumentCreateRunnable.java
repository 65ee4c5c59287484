/*
 * Runs one of four deferred actions picked by mode. The first two constructors fix modes 0 and 1,
 * which forward stored values to static h2_2 and t7_2.c_2 methods. The fragment constructor takes
 * its mode from the caller, and those modes open the system create-document picker for an
 * Excel-type file named by the caller.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.ui.DietInputFragment;
import app.ui.CloudBackupManager;
import app.ui.WeightInputFragment;

import com.braleria.weightwar.ActivityWW;
import com.inmobi.media.e5;
import com.inmobi.media.h2_2;
import com.inmobi.media.t7_2;

public final class DocumentCreateRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final Object value;
    public final boolean flag;

    public DocumentCreateRunnable(String value, boolean flag, e5 target) {
        this.mode = 0;
        this.value = value;
        this.flag = flag;
        this.target = target;
    }

    public DocumentCreateRunnable(t7_2.c_2 handler, t7_2 owner, boolean flag) {
        this.mode = 1;
        this.value = handler;
        this.target = owner;
        this.flag = flag;
    }

    /**
     * Only modes of 2 or more suit this constructor; 0 or 1 would make run cast the fragment or
     * filename to the h2_2 or t7_2 argument types and throw.
     */
    public DocumentCreateRunnable(Fragment fragment, String backupFilename, boolean backupForForm, int mode) {
        // Mode 2 exports from the diet input, any other mode from the weight input
        this.mode = mode;
        this.target = fragment;
        this.value = backupFilename;
        this.flag = backupForForm;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                h2_2.c((String) value, flag, (e5) target);
                break;
            case 1:
                t7_2.c_2.a((t7_2.c_2) value, (t7_2) target, flag);
                break;
            case 2:
                iBackupDocument((DietInputFragment) target, (String) value, flag);
                break;
            default:
                iBackupDocument((WeightInputFragment) target, (String) value, flag);
                break;
        }
    }

    /**
     * Only the two input fragments supply a context; any other fragment leaves it null and the
     * method does nothing.
     */
    private void iBackupDocument(Fragment fragment, String backupFilename, boolean backupForForm) {
        Context context = null;
        if (fragment instanceof WeightInputFragment) {
            context = ((WeightInputFragment) fragment).context;
        } else if (fragment instanceof DietInputFragment) {
            context = ((DietInputFragment) fragment).hostContext;
        }

        // ensureDriveHelper runs before driveHelper is read; a null context, a null helper or
        // isOnlineOrWarn returning false ends the method with no picker, and isOnlineOrWarn is
        // reached only once both are non-null.
        CloudBackupManager.ensureDriveHelper();
        if (context != null && CloudBackupManager.driveHelper != null && CloudBackupManager.isOnlineOrWarn(context)) {
            CloudBackupManager.driveHelper.forForm = backupForForm;
            // Assumes the fragment's host is an ActivityWW; any other host throws
            // ClassCastException here.
            ActivityWW activityWW = (ActivityWW) context;
            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("application/vnd.ms-excel");
            intent.putExtra("android.intent.extra.TITLE", backupFilename);
            if (fragment instanceof DietInputFragment) {
                activityWW.resultLauncher6.launch(intent);
            } else {
                activityWW.resultLauncher5.launch(intent);
            }
        }
    }
}
