/*
 * Packs many unrelated callbacks into one class: the integer kind, set by whichever constructor
 * runs, decides which interface methods have meaning, and the two untyped slots first and second
 * hold that behaviour's state. Each method casts first and second to the types its matching
 * constructor stored, so calling a method on an instance built for another kind fails at the cast.
 * Some kinds wrap a delegate: the action-mode methods forward to an inner ActionMode.Callback and
 * then tidy an ActionBarDelegate, and writeTo gzips another StreamingContent. Other kinds keep
 * caches that fill on first use (serializers per class, backend class names read from manifest
 * meta-data) or run Room-style queries against a stored RoomDatabase. Some methods overwrite a
 * slot the first time they run, so those kinds depend on starting in the state their constructor
 * sets up.
 */
package app.callbacks

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.BaseBundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.util.SparseIntArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.appcompat.view.ActionMode
import androidx.core.provider.FontsContractCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.lifecycle.MutableLiveData
import androidx.emoji2.text.b0_2
import androidx.emoji2.text.q_2
import androidx.emoji2.text.y_2
import androidx.emoji2.text.z_2
import androidx.viewpager.widget.ViewPager
import androidx.work.v_2
import androidx.work.w_2

import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.api.client.http.HttpBackOffUnsuccessfulResponseHandler
import com.google.api.client.http.HttpRequest
import com.google.api.client.http.HttpResponse
import com.google.api.client.http.HttpUnsuccessfulResponseHandler
import com.google.api.client.util.BackOff
import com.google.api.client.util.BackOffUtils
import com.google.api.client.util.Preconditions
import com.google.api.client.util.Sleeper
import com.google.api.client.util.StreamingContent

import delegate.ActionBarDelegate
import delegate.AnimatorListener

import java.io.BufferedOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPOutputStream

import database.RoomDatabase
import database.RoomSqlStatement

import dao.EntityInserter
import dao.WorkEntity

import kotlin.reflect.KClass

import caching.CacheEntry
import caching.ParametrizedCache

import serialization.KSerializer

import functions.Callback
import functions.Callback2

import results.ThrowableResult
import results.ValueResult

import dispatch.DispatchResult
import runnables.DelayedCall
import app.tasks.DelayedTask
import futures.WorkTracker
import emoji.EditableFactory
import emoji.EmojiTextWatcher
import crypto.AesCipher
import registry.Registry
import domains.DomainRule
import domains.DomainType

import app.ui.DateTimeListener
import app.ui.SettingsFragment


// kind selects which of the merged behaviours an instance provides; first and second hold its state
class CallbackAdapter(
    @JvmField val kind: Int,
    @JvmField var first: Any?,
    @JvmField var second: Any?
) : q_2, OnApplyWindowInsetsListener, HttpUnsuccessfulResponseHandler, StreamingContent, ActionMode.Callback,
    DateTimeListener, w_2 {

    /**
     * Starts the given kind with both slots null, so any method that casts a slot to a non-null
     * type fails until something assigns it.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null, null)

    /**
     * Kind 24 keeps the EditText in first and, in second, the EmojiTextWatcher that is registered
     * on that same EditText.
     */
    constructor(editText: EditText) : this(24, editText, null) {
        val emojiTextWatcher = EmojiTextWatcher(editText)
        second = emojiTextWatcher
        editText.addTextChangedListener(emojiTextWatcher)
        // Double-checked locking: the outer check skips the lock once the shared factory exists,
        // and the inner check stops two threads that both saw null from each installing a
        // different instance.
        if (EditableFactory.instance == null) {
            synchronized(EditableFactory.lock) {
                if (EditableFactory.instance == null) {
                    val editableFactory = EditableFactory()
                    // The class is looked up without being initialized; any Throwable from the
                    // lookup is swallowed, and the factory is installed either way.
                    try {
                        EditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            EditableFactory::class.java.classLoader
                        )
                    } catch (_: Throwable) {
                    }
                    EditableFactory.instance = editableFactory
                }
            }
        }
        // Runs only after the singleton is set, so every EditText built through this constructor
        // gets the same factory instance.
        editText.setEditableFactory(EditableFactory.instance)
    }

    /**
     * Kind 13 stores the application context rather than the Application passed in, next to an
     * empty list.
     */
    constructor(application: Application) : this(13, ArrayList<Any?>(), application.applicationContext)

    /**
     * Kind 28 keeps only the context and leaves second null, which is the state getBackendFactory
     * needs before it builds its map. Every other kind dereferences context with !! (a null
     * throws), opens the "odt_storage" preferences and pairs them with an AesCipher.
     */
    constructor(context: Context?, kind: Int) : this(kind, null, null) {
        when (kind) {
            28 -> {
                second = null
                first = context
            }
            else -> {
                first = context!!.getSharedPreferences("odt_storage", 0)
                second = AesCipher(6)
            }
        }
    }

    /**
     * The database always goes into first for the query methods. The kind only picks the inserter
     * variant: 9 gives variant 1, 10 gives 3, 11 gives 6, and any other kind gives 0. For example,
     * kind 10 stores EntityInserter(database, 3).
     */
    constructor(database: RoomDatabase?, kind: Int) : this(kind, null, null) {
        when (kind) {
            9 -> {
                first = database
                second = EntityInserter(database, 1)
            }
            10 -> {
                first = database
                second = EntityInserter(database, 3)
            }
            11 -> {
                first = database
                second = EntityInserter(database, 6)
            }
            else -> {
                first = database
                second = EntityInserter(database, 0)
            }
        }
    }

    /**
     * Kind 18 gives getCachedSerializer a ConcurrentHashMap to fill. Any other kind installs a
     * ClassValue, which getCachedSerializer reads only when kind is 16.
     */
    constructor(kind: Int, callback: Callback?) : this(kind, null, null) {
        when (kind) {
            18 -> {
                first = callback
                second = ConcurrentHashMap<Any, Any?>()
            }
            else -> {
                first = callback
                // Entries are computed per class on first lookup
                second = object : ClassValue<CacheEntry>() {
                    // ClassValue keeps one result per class. first is read when a class is first
                    // looked up, so reassigning first later only affects classes not yet seen.
                    override fun computeValue(type: Class<*>): CacheEntry {
                        return CacheEntry((first as Callback).invoke(type.kotlin) as KSerializer?)
                    }
                }
            }
        }
    }

    /**
     * Kind 4: writeTo compresses this content and also reads the ContentSink held in second.
     */
    constructor(content: StreamingContent?, sink: ContentSink) : this(4, content, sink)

    /**
     * Kind 19 gives getCachedParametrizedSerializer a ConcurrentHashMap of per-class caches. Other
     * kinds use a ClassValue, which that method reads only when kind is 17.
     */
    constructor(callback: Callback2?, kind: Int) : this(kind, null, null) {
        when (kind) {
            19 -> {
                first = callback
                second = ConcurrentHashMap<Any, Any?>()
            }
            else -> {
                first = callback
                // Each class gets its own cache of serializers keyed by type arguments
                second = object : ClassValue<ParametrizedCache>() {
                    override fun computeValue(type: Class<*>): ParametrizedCache {
                        return ParametrizedCache()
                    }
                }
            }
        }
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException carrying the given label when either
     * argument is null. Every suffix in list maps to the same domainType, so duplicate suffixes
     * collapse into one key. The map is sized up front to the list length.
     */
    constructor(domainType: DomainType?, list: List<String>?) : this(14, null, null) {
        Preconditions.checkNotNull(domainType, "Domain type")
        Preconditions.checkNotNull(list, "Domain suffix rules")
        first = ConcurrentHashMap<Any, Any?>(list!!.size)
        for (name in list) {
            (first as ConcurrentHashMap<Any, Any?>)[name] = domainType
        }
        second = ConcurrentHashMap<Any, Any?>()
    }

    /**
     * Kind 3: handleResponse asks ON_SERVER_ERROR whether a response calls for a retry.
     */
    constructor(backOff: BackOff?) : this(3, backOff, HttpBackOffUnsuccessfulResponseHandler.BackOffRequired.ON_SERVER_ERROR)

    /**
     * Kind 14 built from rules: names go into first and extra names go into second. A name listed
     * by more than one rule keeps the type of the last rule, because each put overwrites.
     */
    constructor(list: ArrayList<DomainRule>) : this(14, ConcurrentHashMap<Any, Any?>(), ConcurrentHashMap<Any, Any?>()) {
        for (domainRule in list) {
            val type = domainRule.type
            val names = domainRule.names
            // The names are cast to Iterable and each element to String, so any other type throws
            // at the cast.
            val nameList = names as Iterable<*>
            for (element in nameList) {
                val name = element as String
                (first as ConcurrentHashMap<String, DomainType?>)[name] = type
            }
            val extraNames = domainRule.extra
            // A rule without extra names adds nothing to second.
            if (extraNames != null) {
                val extraIterator = extraNames.iterator()
                while (extraIterator.hasNext()) {
                    val extraName = extraIterator.next()
                    (second as ConcurrentHashMap<String, DomainType?>)[extraName] = type
                }
            }
        }
    }

    /**
     * Kind 15 pairs the registry with an empty HashSet.
     */
    constructor(runRequest: Registry) : this(15, runRequest, HashSet<Any?>())

    constructor(methodData: String, methodBytes: ByteArray) : this(5, methodData, methodBytes)

    /**
     * Kind 27 posts w_2.R0 through onWorkStateChanged right away, so both the LiveData and the
     * tracker start from that value. Any other kind gets a SparseIntArray and a list, each with
     * initial capacity 3.
     */
    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            27 -> {
                first = MutableLiveData<Any?>()
                second = WorkTracker()
                onWorkStateChanged(w_2.R0)
            }
            else -> {
                first = SparseIntArray(3)
                second = ArrayList<Any?>(3)
            }
        }
    }

    /**
     * Kind 2: onApplyWindowInsets reuses this Rect as scratch space on every call and reads the
     * pager from second.
     */
    constructor(viewPager: ViewPager?) : this(2, Rect(), viewPager)

    /**
     * The arguments are swapped on storage: the callback goes into first and the delegate into
     * second.
     */
    constructor(actionBarDelegate: ActionBarDelegate?, callback: ActionMode.Callback?) : this(7, callback, actionBarDelegate)

    /**
     * The wrapped callback runs first, while the delegate still holds the ending mode. Then
     * pending work is removed, the mode view fades out, and the listener is told.
     */
    override fun onDestroyActionMode(actionMode: ActionMode?) {
        (first as ActionMode.Callback).onDestroyActionMode(actionMode)
        val actionBarDelegate = second as ActionBarDelegate
        if (actionBarDelegate.actionModePopup != null) {
            // Drops any queued run that would show the popup after the mode has already ended.
            actionBarDelegate.window.getDecorView().removeCallbacks(actionBarDelegate.showActionModePopup)
        }
        if (actionBarDelegate.actionModeView != null) {
            val viewPropertyAnimatorCompat = actionBarDelegate.fadeAnimation
            if (viewPropertyAnimatorCompat != null) {
                // Cancels a fade that is still running so it cannot compete with the new
                // fade-to-zero for the view's alpha.
                viewPropertyAnimatorCompat.cancel()
            }
            val viewPropertyAnimatorCompatSet = ViewCompat.animate(actionBarDelegate.actionModeView!!)
            viewPropertyAnimatorCompatSet.alpha(0.0f)
            actionBarDelegate.fadeAnimation = viewPropertyAnimatorCompatSet
            val animatorListener = AnimatorListener(this, 2)
            viewPropertyAnimatorCompatSet.setListener(animatorListener)
        }
        val supportActionModeListener = actionBarDelegate.actionModeListener
        if (supportActionModeListener != null) {
            supportActionModeListener.onSupportActionModeFinished(actionBarDelegate.actionMode)
        }
        // Cleared only after the listener has been handed the finishing mode.
        actionBarDelegate.actionMode = null
        // Asks subDecor to apply insets again now that the action mode is gone.
        ViewCompat.requestApplyInsets(actionBarDelegate.subDecor)
        actionBarDelegate.onActionModeFinished()
    }

    override fun onActionItemClicked(actionMode: ActionMode?, menuItem: MenuItem?): Boolean {
        return (first as ActionMode.Callback).onActionItemClicked(actionMode, menuItem)
    }

    override fun onCreateActionMode(actionMode: ActionMode?, menuBuilder: Menu?): Boolean {
        return (first as ActionMode.Callback).onCreateActionMode(actionMode, menuBuilder)
    }

    override fun onPrepareActionMode(actionMode: ActionMode?, menuBuilder: Menu?): Boolean {
        // Insets are requested again before the wrapped callback prepares the menu.
        val actionBarDelegate = second as ActionBarDelegate
        ViewCompat.requestApplyInsets(actionBarDelegate.subDecor)
        return (first as ActionMode.Callback).onPrepareActionMode(actionMode, menuBuilder)
    }

    /**
     * Returns what f stored in first. The value is null until f has gone past its early return at
     * least once.
     */
    override fun e(): Any? {
        return first as b0_2?
    }

    /**
     * Always returns true. When bit 4 of the metadata is clear, it wraps the text once and
     * attaches a z_2 span from start to end. A Spannable is used as is; other text is copied into
     * a SpannableString, and null text throws at !!. Later calls reuse the wrapper already in
     * first, even when the text differs.
     */
    override fun f(
        charSequence: CharSequence?,
        start: Int,
        end: Int,
        emojiMetadata: y_2
    ): Boolean {
        // Example: c = 6 gives 6 and 4 = 4, so no span is added; c = 3 gives 0, so the span is
        // added.
        if ((emojiMetadata.c and 4) > 0) {
            return true
        }
        if ((first as b0_2?) == null) {
            first = b0_2(
                if (charSequence is Spannable) charSequence else SpannableString(
                    charSequence!!
                )
            )
        }
        (second as ContentSink).javaClass
        (first as b0_2).setSpan(z_2(emojiMetadata), start, end, 33)
        return true
    }

    /**
     * Each change starts a new background thread. The task gets the fragment, the string in
     * second, and only the fourth and fifth values.
     */
    override fun onValuesChanged(firstValue: Int, secondValue: Int, thirdValue: Int, fourthValue: Int, fifthValue: Int) {
        Thread(
            DelayedTask(
                first as SettingsFragment,
                second as String?,
                fourthValue,
                fifthValue
            )
        ).start()
    }

    // Backend names are read once from the discovery service's "backend:" meta-data entries
    fun getBackendFactory(name: String?): CctBackendFactory? {
        // The map is built on the first call and kept in second. Example: meta-data key
        // "backend:pkg.Factory" with value "a, b" maps both "a" and "b" to "pkg.Factory".
        if (second as Map<*, *>? == null) {
            val context = first as Context
            var metaData: BaseBundle? = null
            try {
                val packageManager = context.packageManager
                val serviceInfo = packageManager?.getServiceInfo(
                    ComponentName(context, TransportBackendDiscovery::class.java),
                    PackageManager.GET_META_DATA
                )
                if (serviceInfo != null) {
                    metaData = serviceInfo.metaData
                }
            } catch (unused: PackageManager.NameNotFoundException) {
            }
            val map: MutableMap<String, String>
            if (metaData == null) {
                map = Collections.emptyMap()
            } else {
                map = HashMap()
                for (key in metaData.keySet()) {
                    val value = metaData.get(key)
                    if (value is String && key.startsWith("backend:")) {
                        val split = value.split(",")
                        for (part in split) {
                            // Strips spaces and control characters at both ends; empty parts, such
                            // as those from "a,,b", are skipped.
                            val trim = part.trim { it <= ' ' }
                            if (!trim.isEmpty()) {
                                // substring(8) removes the eight-character "backend:" prefix. A
                                // name listed under two keys keeps the key seen last.
                                map[trim] = key.substring(8)
                            }
                        }
                    }
                }
            }
            second = map
        }
        val className = (second as Map<*, *>)[name] as String?
        if (className == null) {
            return null
        }
        try {
            // Needs a no-argument constructor. A class that does not extend CctBackendFactory
            // makes asSubclass throw ClassCastException, which none of the catches below handles.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (unused: ClassNotFoundException) {
            // Each reflection failure listed here returns null to the caller.
            StringBuilder("Class ").append(className).append(" is not found.")
            return null
        } catch (unused: IllegalAccessException) {
            StringBuilder("Could not instantiate ").append(className).append(".")
            return null
        } catch (unused: InstantiationException) {
            StringBuilder("Could not instantiate ").append(className).append(".")
            return null
        } catch (unused: NoSuchMethodException) {
            "Could not instantiate ".plus(className)
            return null
        } catch (unused: InvocationTargetException) {
            "Could not instantiate ".plus(className)
            return null
        }
    }

    override fun handleResponse(request: HttpRequest?, httpResponse: HttpResponse?, supportsRetry: Boolean): Boolean {
        // Responses that cannot be retried are never retried, whatever the back-off says.
        if (!supportsRetry) {
            return false
        }
        if ((second as HttpBackOffUnsuccessfulResponseHandler.BackOffRequired).isRequired(httpResponse)) {
            try {
                // BackOffUtils.next returns false when the back-off says stop; otherwise it sleeps
                // for the next interval and returns true, so the request is retried.
                return BackOffUtils.next(
                    Sleeper.DEFAULT,
                    first as BackOff?
                )
            } catch (e: InterruptedException) {
                // Restores the interrupt flag so code further up can still see it, and gives up
                // the retry.
                Thread.currentThread().interrupt()
                return false
            }
        }
        return false
    }

    /**
     * Kind 16 reads through the ClassValue; any other kind uses the map set up for kind 18.
     * Wrapping the result in a CacheEntry lets a null serializer be cached, which a bare null map
     * value could not.
     */
    fun getCachedSerializer(kClass: KClass<*>): KSerializer? {
        when (kind) {
            16 -> {
                val type = kClass.java
                return ((second as ClassValue<*>).get(type) as CacheEntry).value
            }

            else -> {
                val cache = second as ConcurrentHashMap<Any, Any?>
                val type = kClass.java
                var cacheEntry = cache[type]
                // Two threads can both miss and both run the callback. putIfAbsent keeps the first
                // entry stored, and the other thread adopts it, so all callers end up sharing one
                // entry.
                if (cacheEntry == null) {
                    cacheEntry = CacheEntry((first as Callback).invoke(kClass) as KSerializer?)
                    val existing = cache.putIfAbsent(type, cacheEntry)
                    if (existing != null) {
                        cacheEntry = existing
                    }
                }
                return (cacheEntry as CacheEntry).value
            }
        }
    }

    /**
     * A two-level cache: per class, then per list of type arguments. Failures are cached as
     * ThrowableResult, so the value returned may be a ThrowableResult instead of a serializer, and
     * a failing lookup is not retried. The list is a hash key, so it must not change after the
     * call.
     */
    fun getCachedParametrizedSerializer(kClass: KClass<*>, list: ArrayList<*>): Any? {
        when (kind) {
            17 -> {
                val type = kClass.java
                val cacheMap = ((second as ClassValue<*>).get(type) as ParametrizedCache).cache as ConcurrentHashMap<Any, Any?>
                var result = cacheMap[list]
                if (result == null) {
                    val value: Any? = try {
                        (first as Callback2).invoke(kClass, list) as KSerializer?
                    } catch (error: Throwable) {
                        ThrowableResult(error)
                    }
                    result = ValueResult(value)
                    val existing = cacheMap.putIfAbsent(list, result)
                    if (existing != null) {
                        result = existing
                    }
                }
                return (result as ValueResult).value
            }

            else -> {
                val cache = second as ConcurrentHashMap<Any, Any?>
                val type = kClass.java
                var parametrizedCache = cache[type]
                // The same putIfAbsent race handling as the inner level, applied to the per-class
                // cache.
                if (parametrizedCache == null) {
                    parametrizedCache = ParametrizedCache()
                    val existing = cache.putIfAbsent(type, parametrizedCache)
                    if (existing != null) {
                        parametrizedCache = existing
                    }
                }
                val cacheMap = (parametrizedCache as ParametrizedCache).cache as ConcurrentHashMap<Any, Any?>
                var result = cacheMap[list]
                if (result == null) {
                    val value: Any? = try {
                        (first as Callback2).invoke(kClass, list) as KSerializer?
                    } catch (error: Throwable) {
                        ThrowableResult(error)
                    }
                    result = ValueResult(value)
                    val existing = cacheMap.putIfAbsent(list, result)
                    if (existing != null) {
                        result = existing
                    }
                }
                return (result as ValueResult).value
            }
        }
    }

    fun getDependentWorkIds(prerequisiteId: String?): ArrayList<String?> {
        val acquire = RoomSqlStatement.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        // A null id binds SQL NULL, and "= NULL" matches no row, so the result is empty.
        if (prerequisiteId == null) {
            acquire.bindNull(1)
        } else {
            acquire.bindString(1, prerequisiteId)
        }
        val roomDatabase = first as RoomDatabase
        roomDatabase.assertNotSuspendingTransaction()
        val queryResult = roomDatabase.query(acquire)
        try {
            // The list is sized to the row count. The finally block closes the cursor and releases
            // the statement even if reading throws.
            val arrayList = ArrayList<String?>(queryResult.count)
            while (queryResult.moveToNext()) {
                arrayList.add(queryResult.getString(0))
            }
            return arrayList
        } finally {
            queryResult.close()
            acquire.release()
        }
    }

    /**
     * Returns null both when no row matches and when long_value is NULL.
     */
    fun getLongPreference(key: String?): Long? {
        val acquire = RoomSqlStatement.acquire(1, "SELECT long_value FROM Preference where `key`=?")
        acquire.bindString(1, key)
        val roomDatabase = first as RoomDatabase
        roomDatabase.assertNotSuspendingTransaction()
        val queryResult = roomDatabase.query(acquire)
        try {
            return if (queryResult.moveToFirst() && !queryResult.isNull(0)) queryResult.getLong(0) else null
        } finally {
            queryResult.close()
            acquire.release()
        }
    }

    fun getTagsForWorkSpec(workSpecId: String?): ArrayList<String?> {
        // DISTINCT collapses duplicate tags into one entry.
        val acquire = RoomSqlStatement.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        if (workSpecId == null) {
            acquire.bindNull(1)
        } else {
            acquire.bindString(1, workSpecId)
        }
        val roomDatabase = first as RoomDatabase
        roomDatabase.assertNotSuspendingTransaction()
        val queryResult = roomDatabase.query(acquire)
        try {
            val arrayList = ArrayList<String?>(queryResult.count)
            while (queryResult.moveToNext()) {
                arrayList.add(queryResult.getString(0))
            }
            return arrayList
        } finally {
            queryResult.close()
            acquire.release()
        }
    }

    fun isWorkSpecUnblocked(workSpecId: String?): Boolean {
        // Counts prerequisites whose workspec state is not 2. Example: one prerequisite in state 2
        // and one in state 1 gives a count of 1, so "=0" yields 0 and the result is false. With no
        // dependencies the count is 0 and the result is true.
        val acquire = RoomSqlStatement.acquire(
            1,
            "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)"
        )
        if (workSpecId == null) {
            acquire.bindNull(1)
        } else {
            acquire.bindString(1, workSpecId)
        }
        val roomDatabase = first as RoomDatabase
        roomDatabase.assertNotSuspendingTransaction()
        val queryResult = roomDatabase.query(acquire)
        try {
            if (queryResult.moveToFirst()) {
                val unblocked = queryResult.getInt(0) != 0
                return unblocked
            }
            // An aggregate query without GROUP BY yields one row, so this return is reached only
            // if the cursor has none.
            return false
        } finally {
            queryResult.close()
            acquire.release()
        }
    }

    fun insertAll(workEntity: WorkEntity?) {
        val roomDatabase = first as RoomDatabase
        roomDatabase.assertNotSuspendingTransaction()
        // endTransaction in finally rolls back unless setTransactionSuccessful was reached, so a
        // failed insert leaves nothing behind.
        roomDatabase.beginTransaction()
        try {
            (second as EntityInserter).insert(workEntity)
            roomDatabase.setTransactionSuccessful()
        } finally {
            roomDatabase.endTransaction()
        }
    }

    override fun onApplyWindowInsets(frameLayout: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        // The pager handles the insets first; insets it consumes are returned unchanged.
        val applyWindowInsets = ViewCompat.onApplyWindowInsets(frameLayout, windowInsetsCompat)
        if (applyWindowInsets.isConsumed) {
            return applyWindowInsets
        }
        val rect = first as Rect
        rect.left = applyWindowInsets.systemWindowInsetLeft
        rect.top = applyWindowInsets.systemWindowInsetTop
        rect.right = applyWindowInsets.systemWindowInsetRight
        rect.bottom = applyWindowInsets.systemWindowInsetBottom
        // Each child gets the full insets, and rect keeps the smallest value per side. Example:
        // top 50, where one child returns top 0 and another returns 50, gives top 0. With no
        // children, the original values pass through.
        for (index in 0 until (second as ViewPager).getChildCount()) {
            val dispatchApplyWindowInsets = ViewCompat.dispatchApplyWindowInsets(
                (second as ViewPager).getChildAt(index),
                applyWindowInsets
            )
            rect.left = Math.min(dispatchApplyWindowInsets.systemWindowInsetLeft, rect.left)
            rect.top = Math.min(dispatchApplyWindowInsets.systemWindowInsetTop, rect.top)
            rect.right = Math.min(dispatchApplyWindowInsets.systemWindowInsetRight, rect.right)
            rect.bottom = Math.min(dispatchApplyWindowInsets.systemWindowInsetBottom, rect.bottom)
        }
        return applyWindowInsets.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom)
    }

    fun postResult(dispatchResult: DispatchResult) {
        val code = dispatchResult.code
        val handler = second as Handler
        val resultCallback = first as FontsContractCompat.FontRequestCallback?
        if (code == 0) {
            handler.post(DelayedCall(6, resultCallback, dispatchResult.value))
        } else {
            handler.post(androidx.emoji2.text.i_2(resultCallback, code, 1))
        }
    }

    fun onWorkStateChanged(prefs: Any?) {
        (first as MutableLiveData<Any?>).postValue(prefs)
        if (prefs is v_2) {
            (second as WorkTracker).set(prefs as v_2)
        } else if (prefs is androidx.work.t_2) {
            (second as WorkTracker).setException((prefs as androidx.work.t_2).c)
        }
    }

    @Throws(IOException::class)
    override fun writeTo(outputStream: OutputStream) {
        (second as ContentSink).javaClass
        // The content is gzipped on its way to outputStream.
        // Closing the gzip stream must not close outputStream, so this wrapper only flushes.
        val encodingStream = object : BufferedOutputStream(outputStream) {
            override fun close() {
                flush()
            }
        }
        // Constructing GZIPOutputStream writes the gzip header to the wrapper at once.
        val gzipStream: OutputStream = GZIPOutputStream(encodingStream)
        (first as StreamingContent).writeTo(gzipStream)
        // Closing finishes the compression and writes the gzip trailer; without it the output is
        // cut short. The wrapper then only flushes, so outputStream stays open.
        gzipStream.close()
    }
}
