/*
 * Forwards an activity result to CloudBackupManager.handleActivityResult, together with the
 * activity and the request code fixed at construction. Codes 0 to 4 are passed on unchanged, and
 * any other code is passed on as 5. Every branch reads the result code and the returned Intent
 * from the ActivityResult, so the manager gets the same data whatever the code.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.braleria.weightwar.ActivityWW;

public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    /**
     * Picks the branch in onActivityResult; a value outside 0 to 4 is reported to the manager as
     * 5.
     */
    public final int requestCode;
    public final ActivityWW activity;

    public ActivityResultHandler(ActivityWW activity, int requestCode) {
        super();
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult output) {
        ActivityWW activity = this.activity;
        int requestCode = this.requestCode;
        ActivityResult result = (ActivityResult) output;
        // Each branch hands over the result code and the data Intent as they arrived, so a
        // cancelled result or one with no data reaches the manager unfiltered.
        switch (requestCode) {
            case 0 -> { int defaultValue = ActivityWW.DEFAULT_STATE;
                int resultCode = result.getResultCode();
                CloudBackupManager.handleActivityResult(activity, 0, result.getData(), resultCode);
            }
            case 1 -> { int defaultValue = ActivityWW.DEFAULT_STATE;
                int resultCode = result.getResultCode();
                CloudBackupManager.handleActivityResult(activity, 1, result.getData(), resultCode);
            }
            case 2 -> { int defaultValue = ActivityWW.DEFAULT_STATE;
                int resultCode = result.getResultCode();
                CloudBackupManager.handleActivityResult(activity, 2, result.getData(), resultCode);
            }
            case 3 -> { int defaultValue = ActivityWW.DEFAULT_STATE;
                int resultCode = result.getResultCode();
                CloudBackupManager.handleActivityResult(activity, 3, result.getData(), resultCode);
            }
            case 4 -> { int defaultValue = ActivityWW.DEFAULT_STATE;
                int resultCode = result.getResultCode();
                CloudBackupManager.handleActivityResult(activity, 4, result.getData(), resultCode);
            }
            // Every request code outside 0 to 4, negatives included, lands here; for example 7 and
            // -1 are both reported as 5, so the manager cannot tell them apart.
            default -> { int defaultValue = ActivityWW.DEFAULT_STATE;
                int resultCode = result.getResultCode();
                CloudBackupManager.handleActivityResult(activity, 5, result.getData(), resultCode);
            }
        }
    }
}
