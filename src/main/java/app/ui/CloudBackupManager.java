/*
 * Runs cloud backup and file import work: it checks Play services and connectivity, signs in to
 * Google with Drive file access, builds the Drive client and opens system document pickers. It
 * handles the picker results by copying the chosen document on a background executor, after which
 * a continuation takes over. Three static fields are shared across calls: the Drive client holder
 * from initDriveService, which uploadBackup needs; the helper that every copy flow in
 * handleActivityResult requires; and the callback stored by signIn, which initDriveService reports
 * the account email to. signIn or the picker launchers therefore have to run before the flows that
 * depend on them.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.prefs.PrefsHelper;
import app.ui.actions.FormatUtil;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.text.StringsKt;

/**
 * Static state shared by every call: driveHolder is replaced by initDriveService, driveHelper is
 * created once by ensureDriveHelper, and stringCallback keeps the callback from the last signIn.
 */
public final class CloudBackupManager {
    /**
     * uploadBackup reads this field and skips the upload while it is null.
     */
    public static DriveHolder driveHolder = null;
    public static DriveHelper driveHelper = null;
    /**
     * signIn sets this before it checks anything, so a later initDriveService, run after the
     * sign-in result, still reports to it.
     */
    public static StringCallback2 stringCallback = null;

    /**
     * Code 0 is ConnectionResult.SUCCESS. For any other code the context is cast to Activity to
     * show the resolution dialog, so callers must pass an Activity. getErrorDialog can return
     * null; then no dialog is shown and the method still returns false.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        int iIsGooglePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (iIsGooglePlayServicesAvailable == 0) {
            return true;
        }
        Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog((Activity) context, iIsGooglePlayServicesAvailable, 0);
        if (errorDialog != null) {
            errorDialog.show();
        }
        return false;
    }

    /**
     * Online means the active network has NET_CAPABILITY_INTERNET (12) and
     * NET_CAPABILITY_VALIDATED (16). A null context, no active network or missing capabilities all
     * count as offline. When offline, the ads_inn string is shown as a short toast, unless the
     * context is null or the message is empty.
     */
    public static boolean isOnlineOrWarn(Context context) {
        boolean z = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                z = networkCapabilities != null && networkCapabilities.hasCapability(12) && networkCapabilities.hasCapability(16);
            }
        }
        if (!z) {
            String string = "";
            if (context != null) {
                String string2 = context.getString(R.string.ads_inn);
                if (string2 == null) {
                    string2 = "";
                }
                string = string2;
            }
            // Show the offline message at most once every 3 seconds
            if (context != null && string.length() != 0) {
                long jCurrentTimeMillis = System.currentTimeMillis();
                // The 3-second window is kept in AppUtils.lastToastTime, so any other write to
                // that field also moves this window.
                if (AppUtils.lastToastTime + 3000 < jCurrentTimeMillis) {
                    Toast.makeText(context, string, 0).show();
                    AppUtils.lastToastTime = jCurrentTimeMillis;
                }
            }
        }
        return z;
    }

    /**
     * Fills the locale_backupfile template using Locale.US digits. [yyyy] gets the year mod 100,
     * [mm] the 1-based month and [dd] the day of month. [time] gets "_" followed by hour, minute
     * and second, and [attr] gets "_auto" when z is true or nothing otherwise. Every number goes
     * through formatNumberLocale with width 2. For 2024-03-05 at 09:07:02 the numbers passed are
     * 24, 3, 5, 9, 7 and 2; Calendar's month 2 plus 1 gives 3. A placeholder the template lacks is
     * simply not replaced.
     */
    public static String buildBackupFileName(Context context, boolean z) {
        Calendar calendarInstance = Calendar.getInstance();
        String string = context.getString(R.string.locale_backupfile);
        Locale locale = Locale.US;
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(string, "[yyyy]", AppUtils.formatNumberLocale(locale, calendarInstance.get(1) % 100, 2), false), "[mm]", AppUtils.formatNumberLocale(locale, calendarInstance.get(2) + 1, 2), false), "[dd]", AppUtils.formatNumberLocale(locale, calendarInstance.get(5), 2), false), "[time]", FormatUtil.concat("_", AppUtils.formatNumberLocale(locale, calendarInstance.get(11), 2), AppUtils.formatNumberLocale(locale, calendarInstance.get(12), 2), AppUtils.formatNumberLocale(locale, calendarInstance.get(13), 2)), false), "[attr]", z ? "_auto" : "", false);
    }

    /**
     * Requests 1 and 3 both copy into this one cache file, so each copy overwrites the last.
     */
    public static String getTempFilePath(Context context) {
        return FormatUtil.concat(context.getCacheDir().toString(), File.separator, "weight.tmp");
    }

    /**
     * Builds a Drive client for the given account, limited to the drive.file scope, and installs
     * it as the new driveHolder, replacing any earlier one. It then reports the account email to
     * the callback stored by signIn; a null email is passed as an empty string.
     */
    public static void initDriveService(Context context, GoogleSignInAccount googleSignInAccount) {
        GoogleAccountCredential googleAccountCredentialUsingOAuth2 = GoogleAccountCredential.usingOAuth2(context, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        googleAccountCredentialUsingOAuth2.setSelectedAccount(googleSignInAccount.getAccount());
        Drive.Builder driveBuilder = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), googleAccountCredentialUsingOAuth2).setApplicationName(context.getString(R.string.app_name));
        // The setting drive.rootUrl (a system property) points the client at another Drive server.
        Drive driveBuild = driveBuilder.setRootUrl(System.getProperty("drive.rootUrl", driveBuilder.getRootUrl())).build();
        DriveHolder driveHolder2 = new DriveHolder();
        driveHolder2.driveService = driveBuild;
        driveHolder = driveHolder2;
        StringCallback2 stringCallback2 = stringCallback;
        if (stringCallback2 != null) {
            String email = googleSignInAccount.getEmail();
            if (email == null) {
                email = "";
            }
            stringCallback2.onResult(email);
        }
    }

    /**
     * Creates the helper only once. The file flows below do nothing while driveHelper is null.
     */
    public static void ensureDriveHelper() {
        if (driveHelper == null) {
            driveHelper = new DriveHelper();
        }
    }

    /**
     * The dialog text is filePath, a blank line, then the dhb_cgl message, trimmed. OK hands off
     * to DriveDisconnectAction with the callback, and Cancel only closes the dialog. The context
     * must be a FragmentActivity.
     */
    public static void showRestoreConfirm(Context context, String filePath, VoidCallback resultCallback) {
        SharedPreferences preferences = PrefsHelper.getPreferences(context.getApplicationContext());
        try {
            String string = "0";
            if (preferences != null) {
                try {
                    String string2 = preferences.getString("ww_theme", "0");
                    if (string2 != null) {
                        string = string2;
                    }
                } catch (Exception unused) {
                }
            }
            Integer.parseInt(string);
        } catch (Exception unused2) {
        }
        CustomAlertDialog customAlertDialogCreateDialogBuilder = AppUtils.createDialogBuilder(context);
        customAlertDialogCreateDialogBuilder.setTitle(R.string.dhb_cga);
        String string3 = context.getString(R.string.dhb_cgl);
        customAlertDialogCreateDialogBuilder.setMessage(StringsKt.trim(StringsKt.replace(StringsKt.replace("[mid]\n\n[msg]", "[mid]", filePath, false), "[msg]", string3, false)).toString());
        // The caller's callback is handed only to DriveDisconnectAction, so it runs, if at all,
        // through the OK button.
        customAlertDialogCreateDialogBuilder.setPositiveButton(android.R.string.ok, new DriveDisconnectAction(context, resultCallback));
        customAlertDialogCreateDialogBuilder.setNegativeButton(android.R.string.cancel, null);
        customAlertDialogCreateDialogBuilder.show(((FragmentActivity) context).getSupportFragmentManager());
    }

    /**
     * ensureDriveHelper runs first, even for a null context. With z true the picker opens only
     * when isOnlineOrWarn passes; with z false connectivity is not checked. The context must be an
     * ActivityWW, whose resultLauncher2 receives the result. The picker asks for openable
     * application/octet-stream documents.
     */
    public static void launchOpenFilePicker(Context context, boolean z) {
        ensureDriveHelper();
        if (context == null) {
            return;
        }
        if (driveHelper != null && (!z || isOnlineOrWarn(context))) {
            ActivityWW activityWW = (ActivityWW) context;
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("application/octet-stream");
            activityWW.resultLauncher2.launch(intent);
        }
    }

    /**
     * Uses the same checks as launchOpenFilePicker, but asks where to create a new document. It
     * suggests a manual backup name, with no _auto suffix, as the title and sends the result to
     * resultLauncher3.
     */
    public static void launchCreateFilePicker(Context context, boolean z) {
        ensureDriveHelper();
        if (context == null) {
            return;
        }
        if (driveHelper != null && (!z || isOnlineOrWarn(context))) {
            ActivityWW activityWW = (ActivityWW) context;
            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("application/octet-stream");
            intent.putExtra("android.intent.extra.TITLE", buildBackupFileName(context, false));
            activityWW.resultLauncher3.launch(intent);
        }
    }

    /**
     * Uses the last signed-in account when it already has Drive file access;
     * otherwise, if requested, asks the user to sign in.
     */
    public static void signIn(Context context, boolean z, StringCallback2 stringCallback2) {
        HashSet hashSet = new HashSet(1);
        // The drive.file scope is the one scope checked; an account that was not granted it is
        // treated as not signed in.
        hashSet.add(new Scope("https://www.googleapis.com/auth/drive.file"));
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(context);
        CustomAlertDialog customAlertDialogCreateDialogBuilder = AppUtils.createDialogBuilder(context);
        // Stored before the checks. If z is false and no usable account exists, the callback stays
        // stored and is not called here.
        stringCallback = stringCallback2;
        if (lastSignedInAccount != null) {
            String email = lastSignedInAccount.getEmail();
            // The email must be non-blank after trimming and the granted scopes must contain
            // drive.file; otherwise control falls through to the prompt.
            if (email != null && StringsKt.trim(email.toString()).toString().length() != 0 && lastSignedInAccount.getGrantedScopes().containsAll(hashSet)) {
                initDriveService(context, lastSignedInAccount);
                return;
            }
        }
        if (z) {
            customAlertDialogCreateDialogBuilder.setTitle(R.string.pre_dbt);
            String string = context.getString(R.string.dhb_gdm);
            String string2 = context.getString(android.R.string.ok);
            // The OK label is placed into the [okbtn] placeholder upper-cased with the first
            // configured locale, or with the default locale if that one is null.
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            if (locale == null) {
                locale = Locale.getDefault();
            }
            String strV = StringsKt.replace(string, "[okbtn]", string2.toUpperCase(locale), false);
            customAlertDialogCreateDialogBuilder.setMessage(strV);
            customAlertDialogCreateDialogBuilder.setPositiveButton(android.R.string.ok, new GoogleSignInAction(context));
            customAlertDialogCreateDialogBuilder.setNegativeButton(android.R.string.cancel, null);
            customAlertDialogCreateDialogBuilder.show(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    /**
     * Routes each sign-in or picker result by requestCode. Code 0 is the sign-in result. Codes 1
     * and 3 copy the picked document into the temp file, code 2 copies it over the weight.db
     * database file, and codes 4 and 5 copy it into import cache files. Every branch needs
     * resultCode -1 (RESULT_OK), a non-null intent and a non-null context. The copy branches also
     * need a data URI and a non-null driveHelper. Any other requestCode is ignored.
     */
    public static void handleActivityResult(Context context, int requestCode, Intent intent, int resultCode) {
        try {
            if (requestCode == 0) {
                if (resultCode == -1 && intent != null && context != null) {
                    Task<GoogleSignInAccount> signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(intent);
                    // On success, ActionHandler2 in mode 8 receives the signed-in account.
                    ActionHandler2 contextLambda = new ActionHandler2(context, 8);
                    signedInAccountFromIntent.addOnSuccessListener(contextLambda::invoke);
                }
            } else if (requestCode == 1) {
                if (resultCode == -1 && intent != null && context != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        LoadingView loadingDialog = new LoadingView(context);
                        loadingDialog.setMessage(context.getString(R.string.lan_wait));
                        // With driveHelper null, the loading dialog is built but never shown and
                        // no copy starts.
                        if (driveHelper != null) {
                            FragmentActivity fragmentActivity = (FragmentActivity) context;
                            loadingDialog.show(fragmentActivity.getSupportFragmentManager());
                            File file = new File(getTempFilePath(context));
                            ContentResolver contentResolver = fragmentActivity.getContentResolver();
                            TaskCompletionSource source = new TaskCompletionSource();
                            // Each copy gets its own cached thread pool, which is handed to
                            // FileCopyTask together with the completion source.
                            ExecutorService service = Executors.newCachedThreadPool();
                            service.execute(new FileCopyTask(contentResolver, data, file, source, service, 0));
                            // The continuation runs after FileCopyTask completes the source.
                            // Failures reach FailureHandler together with the same loading dialog.
                            source.getTask().continueWith(new ResultHandler(context, loadingDialog)).addOnFailureListener(new FailureHandler(loadingDialog, 2));
                        }
                    }
                }
            } else if (requestCode == 2) {
                if (resultCode == -1 && intent != null && context != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        LoadingView loadingDialog = new LoadingView(context);
                        loadingDialog.setMessage(context.getString(R.string.lan_wait));
                        if (driveHelper != null) {
                            FragmentActivity fragmentActivity = (FragmentActivity) context;
                            loadingDialog.show(fragmentActivity.getSupportFragmentManager());
                            // The target here is the app's weight.db database file itself, so the
                            // picked document is copied over it before ResultHandler (mode 0)
                            // runs.
                            File file = new File(context.getDatabasePath("weight.db").getPath());
                            ContentResolver contentResolver = fragmentActivity.getContentResolver();
                            TaskCompletionSource source = new TaskCompletionSource();
                            ExecutorService service = Executors.newCachedThreadPool();
                            service.execute(new FileCopyTask(contentResolver, data, file, source, service, 1));
                            source.getTask().continueWith(new ResultHandler(loadingDialog, context, 0)).addOnFailureListener(new FailureHandler(loadingDialog, 0));
                        }
                    }
                }
            } else if (requestCode == 3) {
                if (resultCode == -1 && intent != null && context != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        LoadingView loadingDialog = new LoadingView(context);
                        loadingDialog.setMessage(context.getString(R.string.lan_wait));
                        // The subject is dhb_emp with [appname] filled in, followed by the version
                        // in parentheses: ADS_STR_VER with %s replaced by the package versionName,
                        // or by 1.0.0 when no version name is found.
                        String subjectBase = StringsKt.replace(context.getString(R.string.dhb_emp), "[appname]", context.getString(R.string.app_name), false);
                        String versionFormat = context.getString(R.string.ADS_STR_VER);
                        PackageManager packageManager = context.getPackageManager();
                        String versionName = null;
                        // The PackageInfoFlags overload exists from API 33; older versions use the
                        // overload that takes int flags.
                        if (Build.VERSION.SDK_INT >= 33) {
                            if (packageManager != null) {
                                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
                                if (packageInfo != null) {
                                    versionName = packageInfo.versionName;
                                }
                            }
                        } else if (packageManager != null) {
                            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                            if (packageInfo != null) {
                                versionName = packageInfo.versionName;
                            }
                        }
                        String subject = FormatUtil.concat(subjectBase, " (", StringsKt.replace(versionFormat, "%s", versionName == null ? "1.0.0" : versionName, false), ")");
                        // The share intent carries the picked URI as its stream, not the temp
                        // copy. It is built even when driveHelper is null, but it only reaches
                        // ShareBackupContinuation once a copy has started.
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        String[] addresses = {""};
                        shareIntent.setType("message/rfc822");
                        shareIntent.putExtra("android.intent.extra.EMAIL", addresses);
                        shareIntent.putExtra("android.intent.extra.STREAM", data);
                        shareIntent.putExtra("android.intent.extra.TEXT", StringsKt.replace(context.getString(R.string.dhb_emx), "%s", context.getString(R.string.dhb_tbr), false));
                        shareIntent.putExtra("android.intent.extra.SUBJECT", subject);
                        if (driveHelper != null) {
                            FragmentActivity fragmentActivity = (FragmentActivity) context;
                            loadingDialog.show(fragmentActivity.getSupportFragmentManager());
                            File file = new File(getTempFilePath(context));
                            ContentResolver contentResolver = fragmentActivity.getContentResolver();
                            TaskCompletionSource source = new TaskCompletionSource();
                            ExecutorService service = Executors.newCachedThreadPool();
                            service.execute(new FileCopyTask(contentResolver, data, file, source, service, 0));
                            source.getTask().continueWith(new ShareBackupContinuation(context, loadingDialog, shareIntent)).addOnFailureListener(new FailureHandler(loadingDialog, 3));
                        }
                    }
                }
            } else if (requestCode == 4) {
                if (resultCode == -1 && intent != null && context != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        LoadingView loadingDialog = new LoadingView(context);
                        loadingDialog.setMessage(context.getString(R.string.lan_wait));
                        if (driveHelper != null) {
                            FragmentActivity fragmentActivity = (FragmentActivity) context;
                            loadingDialog.show(fragmentActivity.getSupportFragmentManager());
                            // Requests 4 and 5 copy into separate cache files, weight.wwe and
                            // diet.wwe, so the two imports never share a target. The original URI
                            // goes on to ShareContinuation.
                            File file = new File(FormatUtil.concat(context.getCacheDir().toString(), File.separator, "weight.wwe"));
                            ContentResolver contentResolver = fragmentActivity.getContentResolver();
                            TaskCompletionSource source = new TaskCompletionSource();
                            ExecutorService service = Executors.newCachedThreadPool();
                            service.execute(new FileCopyTask(contentResolver, data, file, source, service, 2));
                            source.getTask().continueWith(new ShareContinuation(loadingDialog, context, data, 1)).addOnFailureListener(new FailureHandler(loadingDialog, 4));
                        }
                    }
                }
            } else if (requestCode == 5) {
                if (resultCode == -1 && intent != null && context != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        LoadingView loadingDialog = new LoadingView(context);
                        loadingDialog.setMessage(context.getString(R.string.lan_wait));
                        if (driveHelper != null) {
                            FragmentActivity fragmentActivity = (FragmentActivity) context;
                            loadingDialog.show(fragmentActivity.getSupportFragmentManager());
                            File file = new File(FormatUtil.concat(context.getCacheDir().toString(), File.separator, "diet.wwe"));
                            ContentResolver contentResolver = fragmentActivity.getContentResolver();
                            TaskCompletionSource source = new TaskCompletionSource();
                            ExecutorService service = Executors.newCachedThreadPool();
                            service.execute(new FileCopyTask(contentResolver, data, file, source, service, 2));
                            source.getTask().continueWith(new ShareContinuation(loadingDialog, context, data, 0)).addOnFailureListener(new FailureHandler(loadingDialog, 1));
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any throwable leaves unchanged through sneakyThrow, including the checked
            // NameNotFoundException from getPackageInfo. The outer throw is never reached; it only
            // satisfies Java's flow rules.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns without uploading unless the device is online and initDriveService has set
     * driveHolder. Otherwise it uploads the weight.db database file under an automatic backup
     * name, ending in _auto. str goes to both DriveUploadTask and AutoBackupContinuation, and the
     * executor is handed to the task.
     */
    public static final void uploadBackup(Context context, String str) {
        if (isOnlineOrWarn(context)) {
            DriveHolder driveHolder2 = driveHolder;
            if (driveHolder2 != null) {
                File file = new File(context.getDatabasePath("weight.db").getPath());
                String fileName = buildBackupFileName(context, true);
                TaskCompletionSource source = new TaskCompletionSource();
                Executor executor = Executors.newCachedThreadPool();
                executor.execute(new DriveUploadTask(driveHolder2, str, fileName, file, source, executor));
                source.getTask().continueWith(new AutoBackupContinuation(context, str));
            }
        }
    }

    public static final void showBackupDialog(final Context context, String str, final String str2, final VoidCallback resultCallback) {
        int i;
        View viewInflate = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_setting_gdbackup, (ViewGroup) ((Activity) context).findViewById(android.R.id.content), false);
        SharedPreferences preferences = PrefsHelper.getPreferences(context.getApplicationContext());
        // The theme index comes from the ww_theme preference parsed as an integer. A missing
        // preferences object, a read error or a non-numeric value all give 0. The index then picks
        // the edit box background and the tint colors.
        try {
            String string = "0";
            if (preferences != null) {
                try {
                    String string2 = preferences.getString("ww_theme", "0");
                    if (string2 != null) {
                        string = string2;
                    }
                } catch (Exception unused) {
                }
            }
            i = Integer.parseInt(string);
        } catch (Exception unused2) {
            i = 0;
        }
        CustomAlertDialog customAlertDialogCreateDialogBuilderNoTitle = AppUtils.createDialogBuilderNoTitle(context);
        final int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.pad_maj);
        customAlertDialogCreateDialogBuilderNoTitle.setCancelable(true, false);
        EditText editText = (EditText) viewInflate.findViewById(R.id.dialog_setting_gdbackup_edit);
        // The edit box is prefilled with a manual backup name and the cursor is put at its end.
        // The 30-character filter is installed afterwards, so the prefilled text is not cut; only
        // later edits are limited.
        editText.setText(buildBackupFileName(context, false));
        AppUtils.setButtonBackground(context, (View) editText, i, dimensionPixelSize, 0, dimensionPixelSize, 0);
        editText.setHintTextColor(AppUtils.getTintColor(i, false));
        editText.setTextColor(AppUtils.getTintColor(i, true));
        editText.setSelection(editText.length());
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        editText.setSingleLine(true);
        TextView textView = (TextView) viewInflate.findViewById(R.id.dialog_setting_gdbackup_text);
        textView.setText(context.getString(R.string.dhb_gds));
        textView.setTextColor(AppUtils.getTintColor(i, true));
        TextView textView2 = (TextView) viewInflate.findViewById(R.id.dialog_setting_gdbackup_path);
        // The path label shows the fixed folder name wrapped in slashes.
        textView2.setText(StringsKt.replace("/%s/", "%s", "WeightWar", false));
        textView2.setTextColor(AppUtils.getTintColor(i, true));
        customAlertDialogCreateDialogBuilderNoTitle.setTitle(R.string.dhb_gdb);
        // The title's cloud-off button goes to ShowResultAction with str2 and the caller's
        // callback. OK passes the edit box, this dialog and str to DriveBackupNameAction, and
        // Cancel passes the edit box to HideKeyboardLambda.
        customAlertDialogCreateDialogBuilderNoTitle.setTitleLeftButton(R.drawable.ic_cloud_off_white_24dp, new ShowResultAction(context, str2, resultCallback, 1));
        customAlertDialogCreateDialogBuilderNoTitle.setCustomView(viewInflate);
        customAlertDialogCreateDialogBuilderNoTitle.setPositiveButton(android.R.string.ok, new DriveBackupNameAction(editText, context, customAlertDialogCreateDialogBuilderNoTitle, str));
        customAlertDialogCreateDialogBuilderNoTitle.setNegativeButton(android.R.string.cancel, new HideKeyboardLambda(context, editText, 0));
        customAlertDialogCreateDialogBuilderNoTitle.show(((FragmentActivity) context).getSupportFragmentManager());
    }

    /** Rethrows any throwable, including checked exceptions, without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
