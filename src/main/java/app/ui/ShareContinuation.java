/*
 * Continuation that runs when a background task finishes. It always dismisses the LoadingView
 * first. When driveHelper.forForm is set, it opens an email share chooser with the file URI
 * attached. Otherwise it shows a toast that joins the task's String result with a fixed message.
 * Kind only picks the subject and chooser title resource, exx_eyc for 0 and exx_eyb for any other
 * value, and both paths return Unit.INSTANCE as the continuation's result.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.braleria.weightwar.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import kotlin.Unit;
import kotlin.text.StringsKt;

public final class ShareContinuation implements Continuation {
    /**
     * 0 picks exx_eyc as subject and chooser title; any other value picks exx_eyb.
     */
    public final int kind;
    public final LoadingView controller;
    public final Context context;
    public final Uri uri;

    public ShareContinuation(LoadingView controller, Context context, Uri uri, int kind) {
        super();
        this.kind = kind;
        this.controller = controller;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Object then(Task task) {
        switch (this.kind) {
            case 0 -> { this.controller.dismiss();
                // forForm is a static shared flag, read when the task finishes rather than when
                // this continuation was made.
                if(CloudBackupManager.driveHelper.forForm) {
                    Context shareContext = this.context;
                    Uri attachment = this.uri;
                    Intent intent = new Intent("android.intent.action.SEND");
                    String[] recipients = new String[]{""};
                    // The message/rfc822 type limits the chooser to apps that handle email
                    // messages.
                    intent.setType("message/rfc822");
                    intent.putExtra("android.intent.extra.EMAIL", recipients);
                    intent.putExtra("android.intent.extra.TEXT", shareContext.getString(R.string.exx_eya));
                    intent.putExtra("android.intent.extra.SUBJECT", shareContext.getString(R.string.exx_eyc));
                    // The attachment goes in as a stream URI, so the receiving app opens the file
                    // itself.
                    intent.putExtra("android.intent.extra.STREAM", attachment);
                    // Wrapping the intent in createChooser shows the app picker every time, titled
                    // with the same string as the subject.
                    shareContext.startActivity(Intent.createChooser(intent, shareContext.getString(R.string.exx_eyc)));
                } else {
                    Context toastContext = this.context;
                    // The result must be a String or null for this cast; Task.getResult throws
                    // when the task failed, so a failed task never reaches the toast.
                    String resultString = (String) task.getResult();
                    if(resultString == null) {
                        resultString = "";
                    }
                    // A null result gives an empty prefix, and trimming then removes the two
                    // leading line breaks, leaving only the fixed message.
                    String text = StringsKt.trim(resultString + "\n\n" + toastContext.getString(R.string.exx_eyd)).toString();
                    if(text != null && text.length() != 0) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // The 3000 ms window shares AppUtils.lastToastTime with the app's other
                        // toasts, so this toast is dropped if any toast was shown in the last
                        // three seconds.
                        if(AppUtils.lastToastTime + 3000L < currentTimeMillis) {
                            Toast.makeText(toastContext, text, 0).show();
                            AppUtils.lastToastTime = currentTimeMillis;
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            // Any kind other than 0 lands here; it differs from case 0 only in using exx_eyb for
            // the subject and chooser title.
            default -> { this.controller.dismiss();
                if(CloudBackupManager.driveHelper.forForm) {
                    Context context = this.context;
                    Uri attachment = this.uri;
                    Intent intent = new Intent("android.intent.action.SEND");
                    String[] recipients = new String[]{""};
                    intent.setType("message/rfc822");
                    intent.putExtra("android.intent.extra.EMAIL", recipients);
                    intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.exx_eya));
                    intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.exx_eyb));
                    intent.putExtra("android.intent.extra.STREAM", attachment);
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.exx_eyb)));
                } else {
                    Context toastContext = this.context;
                    String resultString = (String) task.getResult();
                    if(resultString == null) {
                        resultString = "";
                    }
                    String messageText = StringsKt.trim(resultString + "\n\n" + toastContext.getString(R.string.exx_eyd)).toString();
                    if(messageText != null && messageText.length() != 0) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if(AppUtils.lastToastTime + 3000L < currentTimeMillis) {
                            Toast.makeText(toastContext, messageText, 0).show();
                            AppUtils.lastToastTime = currentTimeMillis;
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
