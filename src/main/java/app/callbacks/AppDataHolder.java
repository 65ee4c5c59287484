/*
 * Bundles many unrelated roles in one class: each constructor sets kind and fills the three Object
 * slots first, second and third with that role's state, and every method casts those slots to the
 * types its own constructor stored. The roles include a SQLite store for weight, diet, tag and
 * preference rows, a work-database accessor, a billing event logger, builders for work requests
 * and transport targets, a toolbar helper, an emoji sequence scanner, a layout measurer and a
 * reflective value collector. A method only works on an instance built by the matching
 * constructor; on another kind it can fail with a cast or null error, or act on the wrong data.
 * For the SQLite role, openDatabase or openDatabaseFile must run before any query, and
 * closeDatabase ends that use.
 */
package app.callbacks;

import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.Choreographer;
import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.w2;
import androidx.emoji2.text.q_2;
import androidx.emoji2.text.y_2;
import androidx.emoji2.text.z_2;
import androidx.lifecycle.m_2;
import androidx.lifecycle.t_2;
import androidx.lifecycle.v_2;
import androidx.work.OverwritingInputMerger;
import androidx.work.r_2;
import androidx.work.x_2;

import animation.FrameScheduler;

import billinglog.BillingLogger;
import billinglog.LoggingFlags;
import billinglog.LoggingState;

import checks.Checks;
import checks.FixedValueHolder;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzbg;
import com.google.android.gms.internal.play_billing.zzgh;
import com.google.android.gms.internal.play_billing.zzgl;
import com.google.android.gms.internal.play_billing.zzgw;
import com.google.android.gms.internal.play_billing.zzgy;
import com.google.android.gms.internal.play_billing.zzhb;
import com.google.android.gms.internal.play_billing.zzhd;
import com.google.android.gms.internal.play_billing.zzhe;
import com.google.android.gms.internal.play_billing.zzhk;
import com.google.android.gms.internal.play_billing.zzhl;

import contentinfo.ContentInfoImpl;

import destinations.LogDestination;

import emojidata.EmojiRepository;

import flatdata.EmojiRecord;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import kotlin.text.StringsKt;

import layout.LayoutContainer;
import layout.LayoutWidget;
import layout.SizeBehaviour;

import measure.MeasureResult;

import paint.GlyphSupport;
import paint.PaintInfo;

import persistence.BoundQuery;
import persistence.LocalDatabase;
import persistence.SharedStatement;

import services.LocationState;
import services.LogSink;

import statements.SqlStatement;

import app.ui.AppUtils;
import support.DatabaseOpenHelper;

import tasks.TaskDispatcher;

import threading.MainThreadExecutor;

import transport.TransportFactory;
import transport.TransportRuntimeHost;
import transport.TransportTarget;

import transportconfig.EncodingName;
import transportconfig.PriorityLevel;

import typeutil.ArrayConversion;

import workdata.InsertAdapter;
import workdata.SystemIdRecord;
import workdata.WorkSpecRecord;
import workdata.WorkStatement;

import workutil.CursorHelper;
import workutil.OrderedExecutor;

public class AppDataHolder implements TaskDispatcher, ContentInfoImpl, BillingLogger {
    public static AppDataHolder instance;
    // Selects which of the merged roles this instance plays.
    public int kind;
    /**
     * What each slot holds depends on kind; for example kind 14 keeps a WeakReference to a context
     * in first, the open helper in second and the opened SQLiteDatabase in third.
     */
    public Object first;
    public Object second;
    public Object third;

    /**
     * Leaves all three slots null; the kind-16 constructor uses a kind-15 instance made here as
     * the head of its name/value chain.
     */
    public AppDataHolder(int kind, boolean b) {
        this.kind = kind;
    }

    /**
     * Adds each listed column that the table lacks. It reads the current column set from a query
     * limited to zero rows, so no data is fetched. Each definition has the form name = default:
     * the text is split at the first '=' only and both sides are trimmed, so "w_fat = 0" gives
     * column w_fat with default '0'. Added columns are always TEXT NOT NULL with that quoted
     * default, which gives existing rows a value. Columns already present are left alone.
     */
    public static void addMissingColumns(SQLiteDatabase db, String table, String... columnDefs) {
        Cursor dummy = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        if (dummy == null) return;

        try {
        for (String def : columnDefs) {
            String[] parts = AppUtils.splitFixed(def, '=', 2, false);
            String name  = StringsKt.trim(parts[0]).toString();
            String value = StringsKt.trim(parts[1]).toString();
            if (dummy.getColumnIndex(name) == -1) {
                db.execSQL("ALTER TABLE " + table
                        + " ADD COLUMN " + name
                        + " TEXT NOT NULL DEFAULT '" + value + "';");
            }
        }
        } finally {
            // Closes the probe cursor even when an ALTER statement throws.
            dummy.close();
        }
    }

    /**
     * Creates the schema with IF NOT EXISTS, so calling it again on an existing database changes
     * nothing. The weight and diet tables are created only when weightFlag is true; the tag list
     * and the name/data preference table are created on every call. Every column is TEXT,
     * including numbers and check flags, so callers store those values as strings.
     */
    public static final void createTables(AppDataHolder sqlite, SQLiteDatabase db, boolean weightFlag) {
        if (weightFlag) {
            db.execSQL("CREATE TABLE IF NOT EXISTS weightdatum (_id INTEGER PRIMARY KEY AUTOINCREMENT, w_date TEXT NOT NULL, w_weight TEXT NOT NULL, w_fat TEXT NOT NULL, w_exer TEXT NOT NULL, w_drunk TEXT NOT NULL, w_val_a TEXT NOT NULL, w_val_b TEXT NOT NULL, w_val_c TEXT NOT NULL, w_check_a TEXT NOT NULL, w_check_b TEXT NOT NULL, w_check_c TEXT NOT NULL, w_memo TEXT NOT NULL);");
        }
        if (weightFlag) {
            db.execSQL("CREATE TABLE IF NOT EXISTS dietdatum (_id INTEGER PRIMARY KEY AUTOINCREMENT, d_date TEXT NOT NULL, d_breakfast TEXT NOT NULL, d_lunch TEXT NOT NULL, d_dinner TEXT NOT NULL, d_snack TEXT NOT NULL);");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS taglist (_id INTEGER PRIMARY KEY AUTOINCREMENT, tg_title TEXT NOT NULL, tg_attr TEXT NOT NULL, tg_sort TEXT NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS preference (pref_name TEXT NOT NULL, pref_data TEXT NOT NULL);");
    }

    /**
     * Upgrades older weight and diet tables by adding the columns listed here through
     * addMissingColumns; columns that already exist are skipped.
     */
    public static final void applyDefaultColumns(AppDataHolder sqlite, SQLiteDatabase db) {
        String col1 = "w_fat = 0";
        String col2 = "w_val_a = 0";
        String col3 = "w_val_b = 0";
        String col4 = "w_val_c = 0";
        String col5 = "w_check_a = false";
        String col6 = "w_check_b = false";
        String col7 = "w_check_c = false";

        addMissingColumns(db, "weightdatum", col1, col2, col3, col4, col5, col6, col7);

        String col8 = "d_snack";

        addMissingColumns(db, "dietdatum", col8);
    }

    /**
     * Deletes the whole z_2 span at the caret in one key press. It acts only when no modifier keys
     * are held and the selection is a collapsed caret; otherwise it returns false so the key is
     * handled normally. Forward deletion picks a span starting at the caret, backward deletion one
     * ending at it, and in either direction a span that strictly contains the caret. Example: a
     * span at 3..5, the caret at 5 and forward false deletes chars 3 to 5 and returns true.
     */
    public static boolean deleteSpanOnKey(Editable text, KeyEvent event, boolean forward) {
        if (!KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            return false;
        }
        int selStart = Selection.getSelectionStart(text);
        int selEnd = Selection.getSelectionEnd(text);
        // A missing selection (-1) or a ranged selection is left to default key handling.
        if (selStart == -1 || selEnd == -1 || selStart != selEnd) {
            return false;
        }
        z_2 caretSpan = null;
        z_2[] spans = (z_2[]) text.getSpans(selStart, selEnd, z_2.class);
        if (spans != null && spans.length > 0) {
            for (z_2 span : spans) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                if ((forward && start == selStart) || (!forward && end == selStart)) {
                    caretSpan = span;
                    break;
                }
                if (selStart > start && selStart < end) {
                    caretSpan = span;
                    break;
                }
            }
        }
        if (caretSpan != null) {
            int start = text.getSpanStart(caretSpan);
            int end = text.getSpanEnd(caretSpan);
            text.delete(start, end);
            return true;
        }
        return false;
    }

    /**
     * Measures one widget through measurer.a, using the MeasureResult in second, which is refilled
     * on every call rather than allocated. The widget's behaviours and current size are copied in.
     * A MATCH_CONSTRAINT side with a positive dimension ratio and match-constraint mode 4 is
     * passed in as FIXED instead. After measurer.a runs, the measured width, height and baseline
     * are written back to the widget. The return value is needsSolverPass, which starts false here
     * and is true only if measurer.a set it.
     */
    public boolean applyConstraintMeasure(androidx.constraintlayout.widget.i_2 measurer, LayoutWidget constraintWidget, boolean flag) {
        SizeBehaviour[] behaviours = constraintWidget.dimensionBehaviours;
        MeasureResult measurement = (MeasureResult) this.second;
        measurement.horizontalBehaviour = behaviours[0];
        measurement.verticalBehaviour = behaviours[1];
        measurement.horizontalDimension = constraintWidget.getWidth();
        measurement.verticalDimension = constraintWidget.getHeight();
        // Reset before measuring, so a value left over from the previous widget cannot leak into
        // this result.
        measurement.needsSolverPass = false;
        measurement.measureFlag = flag;

        SizeBehaviour horizontal = measurement.horizontalBehaviour;
        SizeBehaviour matchConstraint = SizeBehaviour.MATCH_CONSTRAINT;
        boolean horizontalMatch = horizontal == matchConstraint;
        boolean verticalMatch = measurement.verticalBehaviour == matchConstraint;

        boolean horizontalRatio = horizontalMatch && constraintWidget.dimensionRatio > 0.0f;
        boolean verticalRatio = verticalMatch && constraintWidget.dimensionRatio > 0.0f;

        int[] modes = constraintWidget.matchConstraintModes;
        if (horizontalRatio && modes[0] == 4) {
            measurement.horizontalBehaviour = SizeBehaviour.FIXED;
        }
        if (verticalRatio && modes[1] == 4) {
            measurement.verticalBehaviour = SizeBehaviour.FIXED;
        }
        measurer.a(constraintWidget, measurement);
        constraintWidget.setWidth(measurement.measuredWidth);
        constraintWidget.setHeight(measurement.measuredHeight);
        constraintWidget.hasBaseline = measurement.measuredHasBaseline;
        int baseline = measurement.measuredBaseline;
        constraintWidget.baselineDistance = baseline;
        // This replaces the hasBaseline value set from measuredHasBaseline just above with a
        // positive-baseline test, so a baseline of 0 counts as no baseline.
        constraintWidget.hasBaseline = baseline > 0;
        // Cleared after use, so the shared result carries no flag into the next call.
        measurement.measureFlag = false;
        return measurement.needsSolverPass;
    }

    /**
     * Builds a DatabaseOpenHelper for the context held weakly in first and opens the database:
     * mode 0 opens it readable, mode 1 writable. Any other mode stores the new helper in second
     * but leaves third unchanged, and third is the handle every query method reads. If the context
     * has been collected, get() yields null and that null is handed to the helper.
     */
    public void openDatabase(int mode) {
        SQLiteOpenHelper helper = new DatabaseOpenHelper(this, (Context) ((WeakReference) first).get());
        second = helper;
        SQLiteDatabase database;
        if (mode != 0) {
            if (mode != 1) {
                return;
            }
            database = helper.getWritableDatabase();
        } else {
            database = helper.getReadableDatabase();
        }
        third = database;
    }

    /**
     * Same as openDatabase in read mode, except that the helper is given the database name to
     * open.
     */
    public void openDatabaseFile(String name) {
        SQLiteOpenHelper helper = new DatabaseOpenHelper(this, (Context) ((WeakReference) first).get(), name);
        second = helper;
        third = helper.getReadableDatabase();
    }

    /**
     * Runs the dispatch stored from the previous call directly before creating the next one, so
     * the earlier event's run happens before this event is posted. The new dispatch goes to the
     * front of the handler's queue and is remembered in third.
     */
    public void postDispatch(m_2 event) {
        androidx.fragment.app.i_2 pending = (androidx.fragment.app.i_2) this.third;
        if (pending != null) {
            pending.run();
        }
        androidx.fragment.app.i_2 dispatch = new androidx.fragment.app.i_2((v_2) first, event);
        this.third = dispatch;
        ((Handler) second).postAtFrontOfQueue(dispatch);
    }

    /**
     * Scans charSequence from position to end one code point at a time, following child nodes from
     * the repository's rootNode, and hands each matched sequence to callback.f; the result is
     * callback.e(). Each step yields an action. Action 1 means no sequence started at emojiStart.
     * Action 2 means the code point was taken and position advances. Action 3 means a sequence
     * ended just before the current code point and emojiStart..position is reported. Scanning
     * stops at end, after maxEmojiCount reports, or when callback.f returns false.
     */
    public Object segmentEmojis(CharSequence charSequence, int position, int end, int maxEmojiCount, boolean processAll, q_2 callback) {
        androidx.emoji2.text.s_2 charSequenceBuilder = new androidx.emoji2.text.s_2(
                (androidx.emoji2.text.v_2) ((EmojiRepository) this.second).rootNode, false, null);
        int codePoint = Character.codePointAt(charSequence, position);
        int emojiCount = 0;
        boolean keepGoing = true;
        int emojiStart = position;
        while (position < end && emojiCount < maxEmojiCount && keepGoing) {
            SparseArray childNodes = charSequenceBuilder.c.a;
            androidx.emoji2.text.v_2 node;
            if (childNodes == null) {
                node = null;
            } else {
                node = (androidx.emoji2.text.v_2) childNodes.get(codePoint);
            }
            int action;
            // This loop sets field a to 2 and f to 1 when a first child is found, and adds 1 to f
            // for each further child, so f counts the code points taken into the current attempt.
            if (charSequenceBuilder.a != 2) {
                if (node == null) {
                    charSequenceBuilder.a();
                    action = 1;
                } else {
                    charSequenceBuilder.a = 2;
                    charSequenceBuilder.c = node;
                    charSequenceBuilder.f = 1;
                    action = 2;
                }
            } else if (node != null) {
                charSequenceBuilder.c = node;
                charSequenceBuilder.f++;
                action = 2;
            } else if (codePoint == 0xfe0e) {
                charSequenceBuilder.a();
                action = 1;
            } else if (codePoint != 0xfe0f) {
                // With no child for this code point, the attempt is reported as action 3 only if
                // the current node's b is set; a one-code-point attempt also needs b() to return
                // true.
                androidx.emoji2.text.v_2 currentNode = charSequenceBuilder.c;
                if (currentNode.b != null) {
                    if (charSequenceBuilder.f == 1) {
                        if (!charSequenceBuilder.b()) {
                            charSequenceBuilder.a();
                            action = 1;
                        } else {
                            charSequenceBuilder.d = charSequenceBuilder.c;
                            charSequenceBuilder.a();
                            action = 3;
                        }
                    } else {
                        charSequenceBuilder.d = currentNode;
                        charSequenceBuilder.a();
                        action = 3;
                    }
                } else {
                    charSequenceBuilder.a();
                    action = 1;
                }
            } else {
                action = 2;
            }
            charSequenceBuilder.e = codePoint;
            if (action != 1) {
                if (action == 2) {
                    position = Character.charCount(codePoint) + position;
                    if (position < end) {
                        codePoint = Character.codePointAt(charSequence, position);
                    }
                    continue;
                }
                if (action != 3) {
                    continue;
                }
                // Unless processAll is true, a match is reported only when hasGlyph returns false
                // for it. Action 3 leaves position on the code point that ended the match, so
                // emojiStart moves there and that code point is tried again as the start of the
                // next sequence.
                if (processAll || !hasGlyph(charSequence, emojiStart, position, charSequenceBuilder.d.b)) {
                    keepGoing = callback.f(charSequence, emojiStart, position, charSequenceBuilder.d.b);
                    emojiCount++;
                }
            } else {
                // Action 1 restarts one code point after emojiStart rather than at position, so a
                // failed multi-code-point attempt skips no characters. Example: an attempt that
                // began at 10 and failed at 14 resumes at 11, or at 12 if a surrogate pair starts
                // at 10.
                position = Character.charCount(Character.codePointAt(charSequence, emojiStart)) + emojiStart;
                if (position < end) {
                    codePoint = Character.codePointAt(charSequence, position);
                }
            }
            emojiStart = position;
        }
        // An attempt still in progress when the loop reaches end is reported here under the same
        // conditions as action 3, and only while the count limit and keepGoing both allow it.
        if ((charSequenceBuilder.a == 2) &&
                (charSequenceBuilder.c.b != null) &&
                ((charSequenceBuilder.f > 1) || charSequenceBuilder.b()) &&
                (emojiCount < maxEmojiCount) && (keepGoing) &&
                ((processAll) || (!hasGlyph(charSequence, emojiStart, position, charSequenceBuilder.c.b)))) {
            callback.f(charSequence, emojiStart, position, charSequenceBuilder.c.b);
        }
        return callback.e();
    }

    /**
     * Groups values by reflected field in the map in second, creating a holder with type on the
     * first value seen for a field. checkArgument then requires type to be the same Class object
     * as holder.a before the value is appended to holder.b, so one field never mixes value types.
     * copyMapEntries later turns each list into an array.
     */
    public void addFieldValue(Field field, Class type, Serializable value) {
        com.google.api.client.util.d_2 arrayValues = (com.google.api.client.util.d_2) this.second;

        com.google.api.client.util.e_2 holder = (com.google.api.client.util.e_2) arrayValues.get(field);
        if (holder == null) {
            holder = new com.google.api.client.util.e_2(type);
            arrayValues.put(field, holder);
        }
        Checks.checkArgument(type == holder.a);
        holder.b.add(value);
    }

    /**
     * Must not run on the main thread. Binds name to parameter 1, or SQL NULL when name is null,
     * and executes the shared statement from third inside a transaction. endTransaction and
     * release run in finally, so the statement is handed back even when execute throws, and in
     * that case the transaction is never marked successful.
     */
    public void deleteByName(String name) {
        LocalDatabase db = (LocalDatabase) this.first;
        db.assertNotMainThread();
        SharedStatement delStmt = (WorkStatement) this.third;

        SqlStatement stmt = delStmt.acquire();
        if (name == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, name);
        }

        db.beginTransaction();
        try {
            stmt.execute();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            delStmt.release(stmt);
        }
    }

    /**
     * An id of 0 restores the description captured from the toolbar at construction; any other
     * value is used as a string resource id.
     */
    public void setNavigationDescription(int id) {
        Toolbar toolbar = (Toolbar) this.first;
        if (id == 0) {
            toolbar.setNavigationContentDescription((CharSequence) this.third);
        } else {
            toolbar.setNavigationContentDescription(id);
        }
    }

    /**
     * Sets the icon and then the description, so an altId of 0 again restores the original
     * description.
     */
    public void setNavigationIconWithDescription(Drawable iconDrawable, int altId) {
        ((Toolbar) this.first).setNavigationIcon(iconDrawable);
        setNavigationDescription(altId);
    }

    /**
     * Rejects null at once rather than leaving it for buildTransportTarget to report.
     */
    public void setBackendName(String backendName) {
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        this.first = backendName;
    }

    public void setPriority(PriorityLevel priority) {
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.third = priority;
    }

    /**
     * Moves the gathered values into the target held in third. Each name-keyed list is put into
     * the target as a map entry, after ArrayConversion.toArray turns it into an array of the
     * holder's type. Each field-keyed list gets the same conversion and is handed to s_2.d with
     * its Field. The target must be a Map whenever the first map has entries, because each entry
     * casts it.
     */
    public void copyMapEntries() {
        // Values keyed by name go into the target map.
        com.google.api.client.util.d_2 keyedValues = (com.google.api.client.util.d_2) this.first;
        Iterator iterator = new com.google.api.client.util.c_2(keyedValues, 0).iterator();
        Object target = this.third;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Map destMap = (Map) target;
            Object key = entry.getKey();
            com.google.api.client.util.e_2 holder = (com.google.api.client.util.e_2) entry.getValue();
            destMap.put(key, ArrayConversion.toArray(holder.b, holder.a));
        }

        // Values keyed by field are written into the target's fields.
        com.google.api.client.util.d_2 fieldValues = (com.google.api.client.util.d_2) this.second;
        Iterator fieldIterator = new com.google.api.client.util.c_2(fieldValues, 0).iterator();
        while (fieldIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) fieldIterator.next();
            Field field = (Field) entry.getKey();
            com.google.api.client.util.e_2 holder = (com.google.api.client.util.e_2) entry.getValue();
            com.google.api.client.util.s_2.d(field, target, ArrayConversion.toArray(holder.b, holder.a));
        }
    }

    /**
     * Sets the widget's size while its minimum width and height are held at 0, then restores the
     * saved minimums, turning a negative saved value into 0; for example, a saved minWidth of -5
     * comes back as 0. Finally the container in third is asked to update its layout.
     */
    public void resetSizeAndLayout(LayoutContainer constraintWidget, int width, int height) {
        int minWidth = constraintWidget.minWidth;
        int minHeight = constraintWidget.minHeight;
        constraintWidget.minWidth = 0;
        constraintWidget.minHeight = 0;
        constraintWidget.setWidth(width);
        constraintWidget.setHeight(height);
        if (minWidth < 0) {
            constraintWidget.minWidth = 0;
        } else {
            constraintWidget.minWidth = minWidth;
        }
        if (minHeight < 0) {
            constraintWidget.minHeight = 0;
        } else {
            constraintWidget.minHeight = minHeight;
        }
        ((LayoutContainer) this.third).updateLayout();
    }

    /**
     * Wraps event in a new log message, adds the client info from first only when it is present,
     * and sends the message to the sink in third. Null events are ignored. Any Throwable raised
     * while building or sending is passed to zzb.zzl with the BillingLogger tag, so logging never
     * throws to the caller.
     */
    public void logEvent(zzgh event) {
        if (event == null) {
            return;
        }
        try {
            zzhk builder = zzhl.zzz();
            zzhb clientInfo = (zzhb) this.first;
            if (clientInfo != null) {
                builder.zzl(clientInfo);
            }
            builder.zzi(event);
            ((LogSink) this.third).log((zzhl) builder.zzc());
        } catch (Throwable th) {
            zzb.zzl("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Same flow as logEvent, but the detail is attached with zzj instead of zzi.
     */
    public void logEventDetail(zzgl detail) {
        if (detail == null) {
            return;
        }
        try {
            zzhk builder = zzhl.zzz();
            zzhb clientInfo = (zzhb) this.first;
            if (clientInfo != null) {
                builder.zzl(clientInfo);
            }
            builder.zzj(detail);
            ((LogSink) this.third).log((zzhl) builder.zzc());
        } catch (Throwable th) {
            zzb.zzl("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Builds a payload from code, flag and items. If building throws, the payload becomes null and
     * sendLogPayload drops it. The outer catch keeps any later failure from reaching the caller.
     */
    public void logPayload(int code, List items, boolean flag) {
        try {
            int flags = LoggingFlags.flags;
            zzgy payload;
            try {
                zzgw builder = zzgy.zzz();
                builder.zzn(code);
                builder.zzm(false);
                builder.zzl(flag);
                builder.zzi(items);
                payload = (zzgy) builder.zzc();
            } catch (Exception e) {
                zzb.zzl("BillingLogger", "Unable to create logging payload", e);
                payload = null;
            }
            sendLogPayload(payload);
        } catch (Throwable th) {
            zzb.zzl("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Sends only when a payload and the client info in first are both present. First it derives a
     * bucket from the device's Settings.Secure android_id: the hashed id, or 0 when the id or
     * context is missing, is reduced modulo 100, and a negative remainder is shifted up by 100.
     * For example, -37 becomes 63, so every bucket lies in 0..99. The method returns without
     * sending when the bucket comparison holds, and also when reading or hashing the id throws.
     */
    public void sendLogPayload(zzgy payload) {
        if (payload == null) {
            return;
        }
        zzhb clientInfo = (zzhb) this.first;
        if (clientInfo == null) {
            return;
        }
        Context context = (Context) this.second;
        try {
            try {
                // Sample devices by a hash of the Android ID.
                String androidId = null;
                ContentResolver resolver;
                if (context == null) {
                    resolver = null;
                } else {
                    resolver = context.getContentResolver();
                }
                if (resolver != null) {
                    androidId = Settings.Secure.getString(resolver, "android_id");
                }
                long bucket = (androidId == null ? 0 : zzbg.zza().zza(androidId).zza()) % 100 % 100L;
                if ((int) (bucket < 0L ? bucket + 100L : bucket) >= 0L) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            zzhk builder = zzhl.zzz();
            builder.zzl(clientInfo);
            builder.zzk(payload);
            zzhd details = zzhe.zzz();
            // Sets the shared LoggingState.initialized flag under the class lock, so concurrent
            // callers see one transition.
            synchronized (LoggingState.class) {
                if (!LoggingState.initialized) {
                    LoggingState.initialized = true;
                }
            }
            details.zzi(false);
            builder.zzm(details);
            ((LogSink) this.third).log((zzhl) builder.zzc());
        } catch (Throwable th) {
            zzb.zzl("BillingLogger", "Unable to log.", th);
        }
    }

    @Override
    public Object getContentInfo() {
        return null;
    }

    @Override
    public Uri getContentUri() {
        return (Uri) this.first;
    }

    @Override
    public void requestPermission() {}

    @Override
    public Uri getLinkUri() {
        return (Uri) this.third;
    }

    /**
     * Removes the diet row with this _id from the database held in third.
     */
    public void deleteDietById(long id) {
        SQLiteDatabase db = (SQLiteDatabase) this.third;
        db.delete("dietdatum", "_id='" + id + "'", null);
    }

    /**
     * Formats the date with AppUtils.formatIsoDate under Locale.US rather than the default locale.
     * It returns the distinct rows for that d_date, with the cursor already moved to the first
     * row. The caller owns the cursor and must close it; when no row matches, moveToFirst has
     * returned false and the cursor is empty.
     */
    public Cursor queryDietByDate(int year, int month, int day) {
        String date = AppUtils.formatIsoDate(Locale.US, year, month, day);
        SQLiteDatabase db = (SQLiteDatabase) this.third;
        String[] columns = new String[]{ "d_date", "d_breakfast", "d_lunch", "d_dinner", "d_snack" };
        Cursor query = db.query(true, "dietdatum", columns, "d_date=\"" + date + "\"", null, null, null, null, null);
        if (query != null) {
            query.moveToFirst();
        }
        return query;
    }

    /**
     * String.valueOf turns a null name into the literal "null", which is then matched as a name.
     */
    public void deletePreference(String name) {
        SQLiteDatabase db = (SQLiteDatabase) this.third;
        db.delete("preference", "pref_name=?", new String[]{ String.valueOf(name) });
    }

    @Override
    public ClipDescription getDescription() {
        return (ClipDescription) this.second;
    }

    /**
     * Returns pref_data from the first row with this name. It returns defaultValue when no row
     * exists or the query returned null, and "" when the pref_data column cannot be found. The
     * cursor is closed before returning.
     */
    public String getPreference(String name, String defaultValue) {
        SQLiteDatabase db = (SQLiteDatabase) this.third;
        String[] columns = new String[]{ "pref_name", "pref_data" };
        Cursor query = db.query(true, "preference", columns, "pref_name=?",
                new String[]{ String.valueOf(name) }, null, null, null, null);
        String result = defaultValue;
        if (query != null) {
            query.moveToFirst();
            if (query.getCount() > 0) {
                int columnIndex = query.getColumnIndex("pref_data");
                if (columnIndex < 0) {
                    result = "";
                } else {
                    result = query.getString(columnIndex);
                }
            }
            query.close();
        }
        return result;
    }

    /**
     * A lookup first decides whether the name exists; the row is then updated in place or
     * inserted, so repeated puts keep one row per name. The lookup cursor is closed before the
     * write.
     */
    public void putPreference(String name, String data) {
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase db = (SQLiteDatabase) this.third;
        String[] columns = new String[]{ "pref_name", "pref_data" };
        Cursor query = db.query(true, "preference", columns, "pref_name=?",
                new String[]{ String.valueOf(name) }, null, null, null, null);
        boolean exists = false;
        if (query != null) {
            exists = query.getCount() != 0;
            query.close();
        }
        contentValues.put("pref_name", name);
        contentValues.put("pref_data", data);
        if (exists) {
            SQLiteDatabase updateDb = (SQLiteDatabase) this.third;
            updateDb.update("preference", contentValues, "pref_name=?", new String[]{ String.valueOf(name) });
        } else {
            SQLiteDatabase insertDb = (SQLiteDatabase) this.third;
            insertDb.insert("preference", null, contentValues);
        }
    }

    /**
     * Stores the sort key as a zero-padded five-digit string, so the TEXT column tg_sort orders
     * like the numbers: 42 becomes "00042" and sorts before 100, which becomes "00100". Values
     * over 99999 get more digits and no longer follow that order.
     */
    public void updateTagSort(int sort, long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("tg_sort", String.format(Locale.US, "%05d", Integer.valueOf(sort)));
        SQLiteDatabase db = (SQLiteDatabase) this.third;
        db.update("taglist", contentValues, "_id=\"" + id + "\"", null);
    }

    public void deleteWeightById(long id) {
        SQLiteDatabase db = (SQLiteDatabase) this.third;
        db.delete("weightdatum", "_id='" + id + "'", null);
    }

    /**
     * Same pattern as queryDietByDate, for the weight table; callers read the returned cursor's
     * columns by the order given here.
     */
    public Cursor queryWeightByDate(int year, int month, int day) {
        String date = AppUtils.formatIsoDate(Locale.US, year, month, day);
        SQLiteDatabase db = (SQLiteDatabase) this.third;
        String[] columns = new String[]{ "w_date", "w_weight", "w_fat", "w_exer", "w_drunk", "w_val_a", "w_val_b", "w_val_c", "w_check_a", "w_check_b", "w_check_c", "w_memo" };
        Cursor query = db.query(true, "weightdatum", columns, "w_date=\"" + date + "\"", null, null, null, null, null);
        if (query != null) {
            query.moveToFirst();
        }
        return query;
    }

    /**
     * Packages the current id, spec and tag set into a new request, then readies the builder for
     * reuse. It draws a new UUID and replaces the spec in second with a copy carrying that id,
     * with input and output rebuilt from the source's and a new constraints object. The returned
     * request keeps the old spec, so later edits made through the builder do not alter it. The tag
     * set in third stays shared by both.
     */
    public androidx.work.s_2 buildWorkRequest() {
        UUID id = (UUID) this.first;
        WorkSpecRecord workSpec = (WorkSpecRecord) this.second;
        HashSet tags = (HashSet) this.third;
        androidx.work.s_2 request = new androidx.work.s_2();
        request.a = id;
        request.b = workSpec;
        request.c = tags;
        androidx.work.d_2 constraints = workSpec.constraints;
        // Any of these constraint settings on an expedited spec is rejected by the exception
        // below.
        boolean unsupportedConstraints = constraints.h.a.size() > 0 || constraints.d || constraints.b || constraints.c;
        if (((WorkSpecRecord) this.second).expedited && unsupportedConstraints) {
            throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
        }

        // Start a fresh copy for the next request built from this builder.
        this.first = UUID.randomUUID();
        WorkSpecRecord source = (WorkSpecRecord) this.second;
        WorkSpecRecord copy = new WorkSpecRecord();
        // Each default set here is overwritten from source below.
        copy.state = androidx.work.z_2.ENQUEUED;
        copy.output = copy.input = androidx.work.h_2.b;
        copy.constraints = androidx.work.d_2.i;
        copy.backoffPolicy = androidx.work.a_2.EXPONENTIAL;
        copy.backoffDelay = 30000L;
        copy.scheduleRequestedAt = -1L;
        copy.outOfQuotaPolicy = x_2.RUN_AS_NON_EXPEDITED_WORK_REQUEST;
        copy.id = source.id;
        copy.workerClassName = source.workerClassName;
        copy.state = source.state;
        copy.inputMergerClassName = source.inputMergerClassName;
        copy.input = new androidx.work.h_2(source.input);
        copy.output = new androidx.work.h_2(source.output);
        copy.initialDelay = source.initialDelay;
        copy.intervalDuration = source.intervalDuration;
        copy.flexDuration = source.flexDuration;
        androidx.work.d_2 sourceConstraints = source.constraints;
        // A new constraints object is built, so the request and the builder hold different ones;
        // its h field, however, is the same object as the source's.
        androidx.work.d_2 copiedConstraints = new androidx.work.d_2(0);
        copiedConstraints.a = r_2.NOT_REQUIRED;
        copiedConstraints.f = -1L;
        copiedConstraints.g = -1L;
        copiedConstraints.h = new androidx.work.f_2();
        copiedConstraints.b = sourceConstraints.b;
        copiedConstraints.c = sourceConstraints.c;
        copiedConstraints.a = sourceConstraints.a;
        copiedConstraints.d = sourceConstraints.d;
        copiedConstraints.e = sourceConstraints.e;
        copiedConstraints.h = sourceConstraints.h;
        copy.constraints = copiedConstraints;
        copy.runAttemptCount = source.runAttemptCount;
        copy.backoffPolicy = source.backoffPolicy;
        copy.backoffDelay = source.backoffDelay;
        copy.periodStartTime = source.periodStartTime;
        copy.minimumRetention = source.minimumRetention;
        copy.scheduleRequestedAt = source.scheduleRequestedAt;
        copy.expedited = source.expedited;
        copy.outOfQuotaPolicy = source.outOfQuotaPolicy;
        this.second = copy;
        // The id first copied from source is replaced with the new UUID, so the next request gets
        // its own id.
        copy.id = ((UUID) this.first).toString();
        return request;
    }

    /**
     * Collects the names of unset required properties, backendName in first and priority in third,
     * and throws listing them. With both missing the message is "Missing required properties:
     * backendName priority". The byte array in second is optional and may be null.
     */
    public TransportTarget buildTransportTarget() {
        String missing;
        if (this.first == null) {
            missing = " backendName";
        } else {
            missing = "";
        }
        if (this.third == null) {
            missing = missing.concat(" priority");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new TransportTarget((String) this.first, (byte[]) this.second, (PriorityLevel) this.third);
    }

    /**
     * Closes the helper and clears the weak context reference; a later openDatabase would pass a
     * null context to its new helper.
     */
    public void closeDatabase() {
        ((DatabaseOpenHelper) this.second).close();
        ((WeakReference) this.first).clear();
    }

    public void endTransaction() {
        ((SQLiteDatabase) this.third).endTransaction();
    }

    // The database that openDatabase or openDatabaseFile opened (kind 14).
    public SQLiteDatabase getDatabase() {
        return (SQLiteDatabase) this.third;
    }

    @Override
    public String toString() {
        // Kind 16 prints ClassName{a=1, b=2}. The chain starts at third of the head in second, a
        // kind-15 node whose own slots are not printed. Each node supplies its name in first, its
        // value in second and the next node in third. A null name prints only the value. Arrays
        // are wrapped in a one-element array for Arrays.deepToString and the outer brackets are
        // cut off, so int[]{1, 2} prints as [1, 2]. Every other kind uses Object.toString.
        switch (this.kind) {
            case 16: {
                StringBuilder builder = new StringBuilder(32);
                builder.append((String) this.first);
                builder.append('{');
                AppDataHolder holder = (AppDataHolder) ((AppDataHolder) this.second).third;
                String separator = "";
                while (holder != null) {
                    Object value = holder.second;
                    boolean unconditional = holder instanceof FixedValueHolder;
                    builder.append(separator);
                    String name = (String) holder.first;
                    if (name != null) {
                        builder.append(name);
                        builder.append('=');
                    }
                    if (value != null && value.getClass().isArray()) {
                        String text = Arrays.deepToString(new Object[]{value});
                        builder.append(text, 1, text.length() - 1);
                    } else {
                        builder.append(value);
                    }
                    holder = (AppDataHolder) holder.third;
                    separator = ", ";
                }
                return builder.append('}').toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Tasks go through the OrderedExecutor built around the executor given to the kind-11
     * constructor.
     */
    public void executeOnBackground(Runnable runnable) {
        ((OrderedExecutor) this.first).execute(runnable);
    }

    /**
     * Must not run on the main thread. Returns the first SystemIdInfo row for workSpecId, binding
     * null as SQL NULL, or null when no row matches. columnIndexOrThrow fails if either column is
     * missing. The cursor and the query are released in finally, even when reading throws.
     */
    public SystemIdRecord getSystemIdInfo(String workSpecId) {
        BoundQuery query = BoundQuery.acquire(1,
                "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?");
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        LocalDatabase db = (LocalDatabase) this.first;
        db.assertNotMainThread();
        Cursor cursor = db.query(query);
        SystemIdRecord result;
        try {
            int workSpecIdIndex = CursorHelper.columnIndexOrThrow(cursor, "work_spec_id");
            int systemIdIndex = CursorHelper.columnIndexOrThrow(cursor, "system_id");
            if (cursor.moveToFirst()) {
                String id = cursor.getString(workSpecIdIndex);
                int systemId = cursor.getInt(systemIdIndex);
                result = new SystemIdRecord(id, systemId);
            } else {
                result = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    /**
     * Caches in the low two bits of metadata.c whether GlyphSupport.hasGlyph found the text
     * between start and end: 0 means not yet checked, 1 absent and 2 present, and bit 4 is kept
     * when the cache is written. Only when the bits are 0 are the chars copied into a per-thread
     * reused StringBuilder and checked with the checker's TextPaint. Example: a c of 4 triggers a
     * check; if the text is present c becomes 6, and later calls return true from the cache.
     */
    public boolean hasGlyph(CharSequence charSequence, int start, int end, y_2 metadata) {
        if ((metadata.c & 3) == 0) {
            androidx.emoji2.text.g checker = (androidx.emoji2.text.g) this.third;
            EmojiRecord record = metadata.c();
            int offset = record.fieldOffset(8);
            if (offset != 0) {
                record.buffer.getShort(offset + record.position);
            }
            androidx.emoji2.text.d_2 glyphChecker = (androidx.emoji2.text.d_2) checker;
            ThreadLocal builders = androidx.emoji2.text.d_2.b;
            if (builders.get() == null) {
                builders.set(new StringBuilder());
            }
            StringBuilder builder = (StringBuilder) builders.get();
            builder.setLength(0);
            for (; start < end; start++) {
                builder.append(charSequence.charAt(start));
            }
            TextPaint textPaint = glyphChecker.a;
            String text = builder.toString();
            int apiLevel = PaintInfo.apiLevel;
            boolean present = GlyphSupport.hasGlyph(textPaint, text);
            int exclusionFlag = metadata.c & 4;
            metadata.c = present ? exclusionFlag | 2 : exclusionFlag | 1;
        }
        return (metadata.c & 3) == 2;
    }

    /**
     * Must not run on the main thread. Inserts through the adapter in second inside a transaction;
     * endTransaction runs in finally whether or not the insert succeeded.
     */
    public void insertSystemIdInfo(SystemIdRecord info) {
        LocalDatabase db = (LocalDatabase) this.first;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            ((InsertAdapter) this.second).insert(info);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Returns true only if sqlite_master lists both weightdatum and dietdatum. The diet check runs
     * only when the weight table exists, and a null cursor counts as the table being absent.
     */
    public boolean hasDataTables() {
        SQLiteDatabase db = (SQLiteDatabase) this.third;
        Cursor weightQuery = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'weightdatum'", null);
        boolean result = false;
        boolean hasWeight;
        if (weightQuery != null) {
            int count = weightQuery.getCount();
            weightQuery.close();
            hasWeight = count > 0;
        } else {
            hasWeight = false;
        }
        if (!hasWeight) {
            return false;
        }
        SQLiteDatabase dietDb = (SQLiteDatabase) this.third;
        Cursor dietQuery = dietDb.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'dietdatum'", null);
        if (dietQuery != null) {
            int count = dietQuery.getCount();
            dietQuery.close();
            if (count > 0) {
                result = hasWeight;
            }
        }
        return result;
    }

    /**
     * Sets kind and all three slots directly; callers must pass slot contents matching what that
     * kind's methods cast them to.
     */
    public AppDataHolder(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Billing logger role (kind 13). It connects a LogSink to the transport runtime, requiring the
     * supported encoding set in factory.first to contain "proto". Any failure in that setup,
     * including a missing encoding, only marks the sink disabled and does not throw out of the
     * constructor. The client info goes to first, and the context, which sendLogPayload uses to
     * read the device id, goes to second.
     */
    public AppDataHolder(Context context, zzhb clientInfo) {
        this.kind = 13;
        LogSink sink = new LogSink();
        try {
            TransportRuntimeHost.initialize(context);
            TransportFactory factory = TransportRuntimeHost.getInstance().newFactory(LogDestination.PRIMARY);
            EncodingName encoding = new EncodingName("proto");
            Set supported = (Set) factory.first;
            if (!supported.contains(encoding)) {
                throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.",
                        encoding, supported));
            }
            sink.transport = new w2((TransportTarget) factory.second, encoding, (TransportRuntimeHost) factory.third);
        } catch (Throwable unused) {
            sink.disabled = true;
        }
        this.third = sink;
        this.first = clientInfo;
        this.second = context;
    }

    /**
     * SQLite role (kind 14): the context is held through a WeakReference, so this holder does not
     * keep it alive. openDatabase or openDatabaseFile must be called before any query.
     */
    public AppDataHolder(Context context) {
        this.kind = 14;
        this.first = new WeakReference<>(context);
    }

    /**
     * Work-database role (kind 10): second is the insert adapter used by insertSystemIdInfo and
     * third the statement used by deleteByName.
     */
    public AppDataHolder(LocalDatabase db) {
        this.kind = 10;
        this.first = db;
        this.second = new InsertAdapter(db, 2);
        this.third = new WorkStatement(db, 0);
    }

    /**
     * new Handler() binds to the looper of the constructing thread, so postDispatch posts there;
     * constructing on a thread without a looper throws.
     */
    public AppDataHolder(t_2 owner) {
        this.kind = 3;
        this.first = new v_2(owner);
        this.second = new Handler();
    }

    /**
     * Kind 11: second is a main-looper handler, third a MainThreadExecutor over this holder, and
     * first the OrderedExecutor used by executeOnBackground.
     */
    public AppDataHolder(ExecutorService executor) {
        this.kind = 11;
        this.second = new Handler(Looper.getMainLooper());
        this.third = new MainThreadExecutor(this, 1);
        this.first = new OrderedExecutor(executor);
    }

    /**
     * Kind 9 keeps the context and the LocationManager, with a new LocationState(0) in third.
     */
    public AppDataHolder(Context context, LocationManager locationManager) {
        this.kind = 9;
        this.third = new LocationState(0);
        this.first = context;
        this.second = locationManager;
    }

    /**
     * Kind 17: second holds the one MeasureResult reused by every applyConstraintMeasure call, and
     * third the container updated by resetSizeAndLayout.
     */
    public AppDataHolder(LayoutContainer container) {
        this.kind = 17;
        this.first = new ArrayList<>();
        this.second = new MeasureResult();
        this.third = container;
    }

    /**
     * Only kind 5 keeps its number, with two empty immutable lists. Any other value becomes kind 0
     * with three long arrays of length 10, the layout the copy constructor expects.
     */
    public AppDataHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                this.first = Collections.emptyList();
                this.second = Collections.emptyList();
                return;
            default:
                this.kind = 0;
                this.first = new long[10];
                this.second = new long[10];
                this.third = new long[10];
                return;
        }
    }

    /**
     * Kind 6 collector: one empty map for name-keyed values, one for field-keyed values, and the
     * target that copyMapEntries fills.
     */
    public AppDataHolder(Object target) {
        this.kind = 6;
        this.first = com.google.api.client.util.d_2.b();
        this.second = com.google.api.client.util.d_2.b();
        this.third = target;
    }

    /**
     * Copies the three length-10 long arrays of a kind-0 holder, so changes to one holder's arrays
     * do not reach the other; any other kind fails the casts.
     */
    public AppDataHolder(AppDataHolder other) {
        this.kind = 0;
        this.first = Arrays.copyOf((long[]) other.first, 10);
        this.second = Arrays.copyOf((long[]) other.second, 10);
        this.third = Arrays.copyOf((long[]) other.third, 10);
    }

    /**
     * Kind 4 work builder: a random UUID as id, a spec for the worker class name with
     * OverwritingInputMerger as its merger, and a tag set that starts with that class name.
     * buildWorkRequest reads and renews these slots.
     */
    public AppDataHolder(Class workerClass) {
        this.kind = 4;
        this.third = new HashSet<>();
        this.first = UUID.randomUUID();
        this.second = new WorkSpecRecord(((UUID) this.first).toString(), workerClass.getName());
        String name = workerClass.getName();
        ((HashSet) this.third).add(name);
        ((WorkSpecRecord) this.second).inputMergerClassName = OverwritingInputMerger.class.getName();
    }

    /**
     * Kind 2. After the slots are stored, each code-point array in exceptions is turned into a
     * String. That string is passed through segmentEmojis with processAll true and a limit of one,
     * using an r_2 built from the same text. An empty set skips this step.
     */
    public AppDataHolder(EmojiRepository repository, SpanCreator spanCreator, androidx.emoji2.text.d_2 glyphChecker, Set exceptions) {
        this.kind = 2;
        this.first = spanCreator;
        this.second = repository;
        this.third = glyphChecker;
        if (!exceptions.isEmpty()) {
            for (int[] emoji : (Set<int[]>) exceptions) {
                String text = new String(emoji, 0, emoji.length);
                androidx.emoji2.text.r_2 collector = new androidx.emoji2.text.r_2(text, 0);
                segmentEmojis(text, 0, text.length(), 1, true, collector);
            }
        }
    }

    /**
     * Kind 16: second and third start as the same kind-15 node, whose null third means an empty
     * chain, so toString on a fresh instance gives for example "Foo{}".
     */
    public AppDataHolder(String className) {
        this.kind = 16;
        this.third = this.second = new AppDataHolder(15, false);
        this.first = className;
    }

    /**
     * Kind 1: the scheduler, the current thread's Choreographer and an a_2 built over this holder;
     * Choreographer.getInstance throws on a thread without a looper.
     */
    public AppDataHolder(FrameScheduler scheduler) {
        this.kind = 1;
        this.first = scheduler;
        this.second = Choreographer.getInstance();
        this.third = new androidx.dynamicanimation.animation.a_2(this);
    }

    /**
     * Kind 8 captures the toolbar's current icon and description, so setNavigationDescription(0)
     * can restore the description.
     */
    public AppDataHolder(Toolbar toolbar) {
        this.kind = 8;
        this.first = toolbar;
        this.second = toolbar.getNavigationIcon();
        this.third = toolbar.getNavigationContentDescription();
    }
}
