/*
 * Failure listener for a Task that dismisses the LoadingView it holds and does nothing with the
 * exception.
 */
package app.ui;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureHandler implements OnFailureListener {
    public final int index;
    public final LoadingView controller;

    public FailureHandler(LoadingView controller, int index) {
        super();
        this.index = index;
        this.controller = controller;
    }

    @Override
    public final void onFailure(Exception exception) {
        // All branches make the same call, so any index, even one out of range, just dismisses.
        switch (this.index) {
            case 0 -> { this.controller.dismiss();
            }
            case 1 -> { this.controller.dismiss();
            }
            case 2 -> { this.controller.dismiss();
            }
            case 3 -> { this.controller.dismiss();
            }
            default -> { this.controller.dismiss();
            }
        }
    }
}
