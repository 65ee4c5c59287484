/*
 * Runs one of several deferred actions, chosen by iKind, from four untyped fields whose meaning
 * depends on the kind. Kind 0 has a pending event decorated by its registered transport backend
 * and persisted under the store guard. It logs instead of throwing when the backend is missing or
 * a step fails. Kinds 1 to 6 only forward the four fields, cast, to static methods of library
 * classes. Kind 7 and every higher kind close a loading view, then show either a dialog or a
 * chooser for an intent, or a refusal dialog when the granted flag is false.
 */
package app.task

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import androidx.fragment.app.FragmentActivity

import com.amazon.aps.shared.util.APSNetworkManager
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.b7_2
import com.inmobi.media.ce
import com.inmobi.media.de
import com.inmobi.media.e5
import com.inmobi.media.u6_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.vungle.ads.internal.downloader.n_2
import com.vungle.ads.internal.downloader.p_2
import com.vungle.ads.internal.executor.l_2
import com.vungle.ads.internal.load.m_2
import com.vungle.ads.internal.load.o_2
import com.vungle.ads.internal.util.x_2

import app.event.EventContext
import app.event.PendingEvent
import app.prefs.PrefsHelper
import app.store.LocalEventStore
import app.transport.RemoteBackend
import app.ui.AppUtils
import app.ui.ActionHandler2
import app.ui.LoadingView
import app.ui.TipDialogLambda

import java.io.File
import java.util.logging.Logger

import kotlin.jvm.internal.Ref

import org.json.JSONObject

/**
 * The kind comes last, and callers must place each argument in the slot that the matching branch
 * casts; a wrong type fails with a ClassCastException only when run is called.
 */
class TaskRunner(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val iKind: Int
) : Runnable {
    override fun run() {
        when (iKind) {
            0 -> {
                // Kind 0: first is the scheduler, second the event context, third the callback and
                // fourth the event.
                val eventContext = second as EventContext
                val invokePs = third
                val event = fourth as PendingEvent?
                val scheduler = first as SettingsAdapter
                val log: Logger = SettingsAdapter.LOGGER
                try {
                    // The backend is looked up by the name stored in the event context.
                    val backend = scheduler.registry.lookup(eventContext.backendName)
                    if (backend == null) {
                        val message = "Transport backend '" + eventContext.backendName + "' is not registered"
                        log.warning(message)
                        IllegalArgumentException(message)
                        // the callback has no work left; it only has to be present
                        invokePs!!.javaClass
                    } else {
                        // The backend decorates the event before a PersistEventTask stores it,
                        // together with the same context, under the guard.
                        val decorated = (backend as RemoteBackend).decorate(event)
                        (scheduler.guard as LocalEventStore).runGuarded(PersistEventTask(scheduler, eventContext, decorated))
                        invokePs!!.javaClass
                    }
                } catch (e: Exception) {
                    // Any exception from the lookup, the decoration or the guarded task is logged
                    // with its message and not rethrown, so the caller sees no failure.
                    log.warning("Error scheduling event " + e.message)
                    invokePs!!.javaClass
                }
                return
            }
            1 -> {
                // Kinds 1 to 6 pass the fields unchanged and in order to the static method named
                // in each branch.
                APSNetworkManager.a(first as APSNetworkManager?, second as String?, third as String?, fourth as String?)
                return
            }
            2 -> {
                com.vungle.ads.internal.load.e_2.a(
                    first as File?,
                    second as com.vungle.ads.internal.load.e_2?,
                    third as n_2?,
                    fourth as com.vungle.ads.internal.load.j_2?
                )
                return
            }
            3 -> {
                o_2.a(first as m_2?, second as x_2?, third as p_2?, fourth as l_2?)
                return
            }
            4 -> {
                b7_2.a(first as b7_2?, second as Context?, third as String?, fourth as u6_2?)
                return
            }
            5 -> {
                ce.b(first as com.inmobi.media.e_2?, second as AdConfig?, third as de?, fourth as e5?)
                return
            }
            6 -> {
                InMobiSdk.a(first as Context?, second as SdkInitializationListener?, third as String?, fourth as JSONObject?)
                return
            }
            7 -> {
                // Kind 7: first is the loading view, second the context, third the granted flag
                // and fourth the dialog title. The context must be a FragmentActivity for either
                // dialog.
                val loadingView = first as LoadingView?
                loadingView?.dismiss()
                val granted = (third as Ref.BooleanRef).element
                val context = second as Context
                val prefs: SharedPreferences? = PrefsHelper.getPreferences(context.applicationContext)

                try {
                    Integer.parseInt(prefs!!.getString("ww_theme", "0"))
                } catch (e: java.lang.Exception) {
                }

                val builder = AppUtils.createDialogBuilder(context)
                // When access is granted, OK goes to TipDialogLambda with the preferences, which
                // must then be non-null. Cancel and dismissing the dialog are handled by
                // ActionHandler2 with actions 4 and 5.
                if (granted) {
                    builder.setTitle(fourth as CharSequence?)
                    builder.setMessage(R.string.dhb_ivi)
                    builder.setPositiveButton(android.R.string.ok, TipDialogLambda(context, prefs!!))
                    builder.setNegativeButton(android.R.string.cancel, ActionHandler2(context, 4))
                    builder.cancelCallback = ActionHandler2(context, 5)
                    builder.show((context as FragmentActivity).supportFragmentManager)
                } else {
                    // On refusal the cached weight.tmp file is deleted; delete only returns false
                    // when the file does not exist.
                    File(StringBuilder().append(context.cacheDir).append(File.separator).append("weight.tmp").toString()).delete()
                    val refusalBuilder = AppUtils.createDialogBuilder(context)
                    refusalBuilder.setTitle(R.string.dhb_gdr)
                    // The %s in the message is replaced by the app name.
                    refusalBuilder.setMessage(context.getString(R.string.dhb_ive).replace("%s", context.getString(R.string.app_name)))
                    refusalBuilder.setPositiveButton(android.R.string.ok, null)
                    refusalBuilder.show((context as FragmentActivity).supportFragmentManager)
                }
                return
            }
            else -> {
                (first as LoadingView).dismiss()
                // Used for every iKind above 7: first is a loading view that must not be null,
                // second the granted flag, third the context and fourth the intent offered in the
                // chooser.
                val granted = (second as Ref.BooleanRef).element
                val context = third as Context
                if (granted) {
                    // When access is granted, the intent is wrapped in a system chooser titled
                    // with the dhb_emt string.
                    val dataChooser: String = context.getString(R.string.dhb_emt)
                    context.startActivity(
                        Intent.createChooser(
                            fourth as Intent?,
                            dataChooser
                        )
                    )
                } else {
                    // Otherwise a message dialog is shown, and here the context must be an
                    // ActivityWW.
                    val builder = AppUtils.createDialogBuilder(context)
                    builder.setTitle(R.string.dhb_emt)
                    builder.setMessage(context.getString(R.string.dhb_ive).replace("%s", context.getString(R.string.app_name)))
                    builder.setPositiveButton(android.R.string.ok, null)
                    builder.show((context as ActivityWW).supportFragmentManager)
                }
                return
            }
        }
    }
}
