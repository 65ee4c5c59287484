/*
 * Builds the chart data for a weight log. refresh turns the weightdatum and dietdatum tables into
 * one WeightEntry per calendar day, newest first, and deletes rows that hold nothing. loadEntries
 * then derives three cached lists from those day entries: daily points with gaps filled by
 * interpolation plus two moving averages, and weekly and monthly SequenceStats groups with
 * estimated gap values and three moving averages each. All state lives in this singleton's fields,
 * so weightRecords must be filled before loadEntries runs; the three getters call loadEntries
 * lazily when their list is still null. Each list runs from the newest day or group to the oldest.
 */
package app.ui

import android.content.Context
import android.provider.BaseColumns
import app.callbacks.AppDataHolder
import app.prefs.PrefsHelper
import app.ui.actions.FormatUtil
import com.braleria.weightwar.R
import app.ui.actions.MathUtil
import java.util.Calendar
import java.util.Locale

object WeightChartData {
    /**
     * One entry per calendar day, with index 0 for today and the last index for 1 January 2010. It
     * is rebuilt by refresh unless refresh is called with cachedData true. loadEntries and
     * findRecordIndex only read it, and loadEntries reads index 0 unguarded, so the list must not
     * be empty when it runs.
     */
    @JvmField val weightRecords: ArrayList<WeightEntry> = ArrayList()
    /**
     * Display names read from the stored preferences oxa_name and oxb_name during a non-cached
     * refresh, falling back to the lan_oxa and lan_oxb string resources.
     */
    @JvmField var oxaName: String = ""
    @JvmField var oxbName: String = ""
    /**
     * Today's date in ISO form with US locale formatting, set at the end of each refresh that has
     * a context, cached or not.
     */
    @JvmField var dateLabel: String = ""
    @JvmField var loaded: Boolean = false

    /**
     * Caches assigned by loadEntries and null until its first call. A getter that finds its own
     * list null rebuilds all three lists.
     */
    @JvmField var dailyEntries: ArrayList<DailyEntry>? = null
    @JvmField var weeklyEntries: ArrayList<SequenceStats>? = null
    @JvmField var monthlyEntries: ArrayList<SequenceStats>? = null

    @JvmStatic
    fun getDailyEntries(context: Context): ArrayList<DailyEntry> {
        // loadEntries assigns all three lists before returning, so the assertion below holds once
        // it runs; it still needs weightRecords filled first.
        if (dailyEntries == null) {
            loadEntries(context)
        }
        return dailyEntries!!
    }

    @JvmStatic
    fun getWeeklyEntries(context: Context): ArrayList<SequenceStats> {
        // Same lazy rule as getDailyEntries: one null list triggers a rebuild of all three.
        if (weeklyEntries == null) {
            loadEntries(context)
        }
        return weeklyEntries!!
    }

    @JvmStatic
    fun getMonthlyEntries(context: Context): ArrayList<SequenceStats> {
        if (monthlyEntries == null) {
            loadEntries(context)
        }
        return monthlyEntries!!
    }

    // Reloads data from DB when cachedData == false; skips DB reload when cachedData == true (use in-memory data).
    @JvmStatic
    fun refresh(context: Context?, cachedData: Boolean) {
        // A null context makes the whole call a no-op, including the loadEntries and dateLabel
        // steps.
        val myCtx = context ?: return
        if (!cachedData) {
            val entries = weightRecords
            entries.clear()
            val endCal = Calendar.getInstance()
            val startCal = Calendar.getInstance()
            val nowCal = Calendar.getInstance()
            val nowYear = nowCal.get(Calendar.YEAR)
            val nowMonth = nowCal.get(Calendar.MONTH)
            val nowDay = nowCal.get(Calendar.DAY_OF_MONTH)
            // The range runs from 1 January 2010 at midnight to today at 23:00. The 23:00 hour
            // keeps each step at least 23 hours past the start, so 1 January 2010 itself is added
            // before the walk crosses into 2009. Example: with today as 3 January 2010 the loop
            // adds the 3rd, 2nd and 1st, three entries.
            startCal.set(2010, 0, 1, 0, 0, 0)
            endCal.set(nowYear, nowMonth, nowDay, 23, 0, 0)
            // Walks backward one day per step, so entries come out newest first and each date
            // appears once. Every entry starts blank and is filled from the two tables below.
            while (!endCal.before(startCal)) {
                val entry = WeightEntry()
                val y = endCal.get(Calendar.YEAR)
                val m = endCal.get(Calendar.MONTH) + 1
                val d = endCal.get(Calendar.DAY_OF_MONTH)
                entry.year = y
                entry.month = m
                entry.day = d
                entry.weight = 0
                entry.exercise = 0
                entry.drunk = 0
                entry.memo = ""
                entry.breakfast = ""
                entry.lunch = ""
                entry.dinner = ""
                entry.snack = ""
                entries.add(entry)
                endCal.add(Calendar.DAY_OF_MONTH, -1)
            }
            val dh = AppDataHolder(myCtx)
            dh.openDatabase(0)
            oxaName = dh.getPreference("oxa_name", myCtx.getString(R.string.lan_oxa))
            oxbName = dh.getPreference("oxb_name", myCtx.getString(R.string.lan_oxb))

            // Row ids of table rows that carry no data. They are deleted in one pass after both
            // scans.
            val emptyWeightRowIds = ArrayList<Long>()
            val emptyDietRowIds = ArrayList<Long>()
            emptyWeightRowIds.clear()
            emptyDietRowIds.clear()

            // Rows are sorted on the w_date text. The index search below does not rely on that
            // order being exact, because it falls back to a full scan of the day list.
            var cursor = dh.database?.query(
                true, "weightdatum",
                arrayOf(BaseColumns._ID, "w_date", "w_weight", "w_fat",
                    "w_exer", "w_drunk",
                    "w_val_a", "w_val_b", "w_val_c",
                    "w_check_a", "w_check_b", "w_check_c",
                    "w_memo"),
                null, null, null, null,
                "w_date DESC", null
            )
            // Index of the entry matched by the previous row, or -1 when there was none. Rows and
            // entries both run newest first, so the next row's date usually lies just after it.
            var lastWeightIdx = -1
            cursor?.moveToFirst()
            if (cursor != null) {
                val count = cursor.count
                for (i in 0 until count) {
                    val idColumn = cursor.getColumnIndex(BaseColumns._ID)
                    // Falls back to id 0 when the cursor has no _ID column.
                    val rowId = if (idColumn < 0) 0L else cursor.getLong(idColumn)
                    // w_date is split on '-' into year, month and day. Each part goes through
                    // parseIntOrDefault with today's year, month or day as the fallback value.
                    val dateParts = AppUtils.splitFixed(AppUtils.getStringColumn(cursor, "w_date"), '-', 3, false)
                    val rowYear = AppUtils.parseIntOrDefault(dateParts[0], nowYear)
                    val rowMonth = AppUtils.parseIntOrDefault(dateParts[1], nowMonth + 1)
                    val rowDay = AppUtils.parseIntOrDefault(dateParts[2], nowDay)
                    val rowWeight = AppUtils.parseIntOrDefault(AppUtils.getStringColumn(cursor, "w_weight"), 0)
                    val rowExer = AppUtils.getStringColumn(cursor, "w_exer")
                    // Only the exact texts 1 and true count as set; any other text gives 0. The
                    // same rule applies to w_drunk below.
                    val rowExerFlag = if (rowExer == "1" || rowExer == "true") 1 else 0
                    val rowDrunk = AppUtils.getStringColumn(cursor, "w_drunk")
                    val rowDrunkFlag = if (rowDrunk == "1" || rowDrunk == "true") 1 else 0
                    val rowMemo = AppUtils.getStringColumn(cursor, "w_memo")
                    // A row with zero weight, both flags clear and an empty memo is treated as
                    // empty. It is queued for deletion instead of being matched to a day.
                    if (rowWeight != 0 || rowExerFlag != 0 || rowDrunkFlag != 0 || rowMemo != "") {
                        // The first pass searches only after the previous match. Example: if the
                        // last row matched index 40, the search for this row starts at 41, where
                        // the next older day sits.
                        var idx = Math.max(0, lastWeightIdx + 1)
                        val total = entries.size
                        while (idx < total) {
                            if (entries[idx].year != rowYear) {
                                idx++
                                continue
                            }
                            if (entries[idx].month != rowMonth) {
                                idx++
                                continue
                            }
                            if (entries[idx].day == rowDay) {
                                break
                            }
                            idx++
                        }
                        if (idx >= total) idx = -1
                        // Not found after the last match: search the whole list again
                        if (idx == -1) {
                            // This full scan also catches duplicate dates, whose day lies before
                            // the last match. For a duplicate, the row read later overwrites the
                            // values of the row read earlier.
                            idx = 0
                            while (idx < total) {
                                if (entries[idx].year != rowYear) {
                                    idx++
                                    continue
                                }
                                if (entries[idx].month != rowMonth) {
                                    idx++
                                    continue
                                }
                                if (entries[idx].day == rowDay) {
                                    break
                                }
                                idx++
                            }
                            if (idx >= total) idx = -1
                        }
                        // A miss stores -1, so the next row's first pass starts again at index 0.
                        // Dates before 2010 or after today never match; such rows are skipped
                        // without being queued for deletion.
                        lastWeightIdx = idx
                        if (idx != -1) {
                            entries[idx].year = rowYear
                            entries[idx].month = rowMonth
                            entries[idx].day = rowDay
                            entries[idx].weight = rowWeight
                            entries[idx].exercise = rowExerFlag
                            entries[idx].drunk = rowDrunkFlag
                            entries[idx].memo = rowMemo
                        }
                    } else {
                        emptyWeightRowIds.add(rowId)
                    }
                    cursor.moveToNext()
                }
            }
            cursor?.close()

            // Same scan for the diet table. A row counts as empty only when all four meal texts
            // are empty, and a matched row sets only the meal fields. Weight and diet data for one
            // date therefore meet on the same day entry.
            cursor = dh.database?.query(
                true, "dietdatum",
                arrayOf(BaseColumns._ID, "d_date", "d_breakfast",
                    "d_lunch", "d_dinner", "d_snack"),
                null, null, null, null,
                "d_date DESC", null
            )
            // Kept apart from lastWeightIdx, so the diet search starts from the top of the day
            // list.
            var entryIdx = -1
            cursor?.moveToFirst()
            if (cursor != null) {
                val count = cursor.count
                for (i in 0 until count) {
                    val idColumn = cursor.getColumnIndex(BaseColumns._ID)
                    val rowId = if (idColumn < 0) 0L else cursor.getLong(idColumn)
                    val dateParts = AppUtils.splitFixed(AppUtils.getStringColumn(cursor, "d_date"), '-', 3, false)
                    val rowYear = AppUtils.parseIntOrDefault(dateParts[0], nowYear)
                    val rowMonth = AppUtils.parseIntOrDefault(dateParts[1], nowMonth + 1)
                    val rowDay = AppUtils.parseIntOrDefault(dateParts[2], nowDay)
                    val breakfast = AppUtils.getStringColumn(cursor, "d_breakfast")
                    val lunch = AppUtils.getStringColumn(cursor, "d_lunch")
                    val dinner = AppUtils.getStringColumn(cursor, "d_dinner")
                    val snack = AppUtils.getStringColumn(cursor, "d_snack")
                    if (breakfast != "" || lunch != "" || dinner != "" || snack != "") {
                        var idx = Math.max(0, entryIdx + 1)
                        val total = entries.size
                        while (idx < total) {
                            if (entries[idx].year != rowYear) {
                                idx++
                                continue
                            }
                            if (entries[idx].month != rowMonth) {
                                idx++
                                continue
                            }
                            if (entries[idx].day == rowDay) {
                                break
                            }
                            idx++
                        }
                        if (idx >= total) idx = -1
                        // Not found after the last match: search the whole list again
                        if (idx == -1) {
                            idx = 0
                            while (idx < total) {
                                if (entries[idx].year != rowYear) {
                                    idx++
                                    continue
                                }
                                if (entries[idx].month != rowMonth) {
                                    idx++
                                    continue
                                }
                                if (entries[idx].day == rowDay) {
                                    break
                                }
                                idx++
                            }
                            if (idx >= total) idx = -1
                        }
                        entryIdx = idx
                        if (idx != -1) {
                            entries[idx].breakfast = breakfast
                            entries[idx].lunch = lunch
                            entries[idx].dinner = dinner
                            entries[idx].snack = snack
                        }
                    } else {
                        emptyDietRowIds.add(rowId)
                    }
                    cursor.moveToNext()
                }
            }
            cursor?.close()

            // Deletion runs only when at least one row was empty. All deletions share one
            // transaction.
            if (emptyWeightRowIds.size > 0 || emptyDietRowIds.size > 0) {
                dh.database?.beginTransaction()
                // If a delete throws, setTransactionSuccessful is skipped and the exception is
                // dropped, while endTransaction and closeDatabase still run.
                try {
                    for (id in emptyWeightRowIds) {
                        dh.deleteWeightById(id)
                    }
                    for (id in emptyDietRowIds) {
                        dh.deleteDietById(id)
                    }
                    dh.database?.setTransactionSuccessful()
                } catch (e: Exception) {
                } finally {
                    dh.endTransaction()
                }
            }
            // The database is closed whether or not any deletions ran.
            dh.closeDatabase()
        }
        // Runs in both modes, so a cached refresh still recomputes the derived lists from the
        // current weightRecords.
        loadEntries(myCtx)
        val today = Calendar.getInstance()
        val y = today.get(Calendar.YEAR)
        val m = today.get(Calendar.MONTH) + 1
        val d = today.get(Calendar.DAY_OF_MONTH)
        dateLabel = AppUtils.formatIsoDate(Locale.US, y, m, d)
    }

    /**
     * Maps a date to its index in weightRecords, with the month given as 1 to 12. It returns -2
     * when the date is older than the last entry and -1 when it is newer than entry 0; otherwise
     * it returns the index of the matching day. It returns 0 when the list is empty or no entry in
     * range matches. All three calendars are set to midnight with milliseconds cleared, so before
     * and after compare whole days only.
     */
    @JvmStatic
    fun findRecordIndex(year: Int, month: Int, day: Int): Int {
        val records = weightRecords
        if (records.size >= 1) {
            val last = records.size - 1
            val latestCal = Calendar.getInstance()
            val earliestCal = Calendar.getInstance()
            val targetCal = Calendar.getInstance()
            latestCal.set(records[0].year, records[0].month - 1, records[0].day, 0, 0, 0)
            latestCal.set(Calendar.MILLISECOND, 0)
            earliestCal.set(records[last].year, records[last].month - 1, records[last].day, 0, 0, 0)
            earliestCal.set(Calendar.MILLISECOND, 0)
            targetCal.set(year, month - 1, day, 0, 0, 0)
            targetCal.set(Calendar.MILLISECOND, 0)
            if (targetCal.before(earliestCal)) {
                return -2
            } else if (targetCal.after(latestCal)) {
                return -1
            } else {
                for (i in records.indices) {
                    if (records[i].year != year) {
                        continue
                    }
                    if (records[i].month != month) {
                        continue
                    }
                    if (records[i].day != day) {
                        continue
                    }
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Rebuilds dailyEntries, weeklyEntries and monthlyEntries from weightRecords and the chart
     * preferences, replacing each list rather than updating it. It reads weightRecords[0]
     * unguarded, so refresh must have filled the list first.
     */
    @JvmStatic
    fun loadEntries(context: Context) {
        val prefs = PrefsHelper.getPreferences(context)
        // The two daily window lengths come from string preferences. An empty, absent or
        // non-numeric value fails toInt and falls back to 7 or 30 days; a null prefs object gives
        // the empty string and also falls back.
        var dayLongA = try {
            (prefs?.getString("chart_day_longeverage_a", "") ?: "").toInt()
        } catch (e: Exception) { 7 }
        var dayLongB = try {
            (prefs?.getString("chart_day_longeverage_b", "") ?: "").toInt()
        } catch (e: Exception) { 30 }

        // The new list is published before it is filled, so dailyEntries points at the list being
        // built throughout the rest of the method.
        dailyEntries = null
        val dailyList = ArrayList<DailyEntry>()
        dailyList.clear()
        dailyEntries = dailyList

        val records = weightRecords
        for (i in records.indices) {
            val rec = records[i]
            val entry = DailyEntry()
            entry.year = rec.year
            entry.month = rec.month
            entry.day = rec.day
            entry.weight = rec.weight
            // Every day starts as recorded. The fill pass below clears the flag on each day it
            // writes.
            entry.recorded = true
            entry.exercised = rec.exercise == 1
            entry.drunk = rec.drunk == 1
            dailyList.add(entry)
        }

        // Trim trailing empty entries
        var lastIdx = dailyList.size - 1
        // Trailing here means the oldest days. Memo and meal text do not count as data, and index
        // 0 is never removed, so at least one day is kept. Example: if nothing was logged before
        // March 2015, every day from 1 January 2010 up to then is dropped.
        while (lastIdx > 0) {
            if (dailyList[lastIdx].weight != 0) break
            if (dailyList[lastIdx].exercised) break
            if (dailyList[lastIdx].drunk) break
            dailyList.removeAt(lastIdx)
            lastIdx--
        }

        // Walks from today toward older days. Zero weights between two recorded weights are filled
        // from both, and days newer than the first recorded weight copy that weight. Filled days
        // get recorded = false, while days taken straight from a record keep true.
        val totalEntries = dailyList.size
        // prevIdx is the index of the most recent nonzero weight met so far in the walk, or -1
        // until one is found. prevWeight holds its value.
        var prevWeight = 0
        var prevIdx = -1
        for (i in 0 until totalEntries) {
            val curWeight = dailyList[i].weight
            // The oldest day is handled apart because no older weight follows it to close a gap.
            if (i == totalEntries - 1) {
                // Last entry
                if (prevIdx != -1) {
                    // A zero oldest day sets every day after the last real weight to 0 and marks
                    // those days filled, so the old end is never extrapolated.
                    if (curWeight == 0) {
                        for (j in prevIdx + 1 until totalEntries) {
                            dailyList[j].weight = 0
                            dailyList[j].recorded = false
                        }
                    } else {
                        // Same interpolation as the gap case below, with the oldest day as the far
                        // end. The loop stops before that day, so its own weight is kept.
                        val range = i - prevIdx
                        for (j in prevIdx + 1 until totalEntries - 1) {
                            dailyList[j].weight = MathUtil.mulDivAdd(
                                curWeight, j - prevIdx, range,
                                prevWeight * (range - (j - prevIdx)) / range
                            )
                            dailyList[j].recorded = false
                        }
                    }
                } else {
                    // prevWeight remains 0
                    for (j in 0 until i) {
                        // No real weight was seen before the oldest day, so every newer day copies
                        // the oldest day's value, which may itself be 0.
                        dailyList[j].weight = curWeight
                        dailyList[j].recorded = false
                    }
                }
            } else {
                if (curWeight != 0) {
                    // A gap exists only when the previous real weight is not the immediate newer
                    // neighbour.
                    if (prevIdx != i - 1) {
                        if (prevWeight == 0) {
                            // This is the first real weight seen, so all newer days down to today
                            // copy it.
                            for (j in 0 until i) {
                                dailyList[j].weight = curWeight
                                dailyList[j].recorded = false
                            }
                        } else {
                            // range is the distance between the two real weights. Example: 700 at
                            // prevIdx 2 and a real 640 at i 5 give range 3. For j 3 the added term
                            // is 700*2/3 = 466, and for j 4 it is 700*1/3 = 233; mulDivAdd
                            // combines each with 640 at steps 1 and 2.
                            val range = i - prevIdx
                            for (j in prevIdx + 1 until i) {
                                dailyList[j].weight = MathUtil.mulDivAdd(
                                    curWeight, j - prevIdx, range,
                                    prevWeight * (range - (j - prevIdx)) / range
                                )
                                dailyList[j].recorded = false
                            }
                        }
                    }
                    prevIdx = i
                    prevWeight = curWeight
                }
            }
        }

        // Daily moving average A
        if (totalEntries > dayLongA) {
            // Window i covers day i and the next dayLongA-1 older days. Example: dayLongA 7 over
            // 10 days gives maxIdx 4, so i runs from 0 to 3 and the last window spans days 3 to 9.
            // Any zero weight in a window makes its average 0, and integer division truncates.
            // Days past maxIdx keep whatever value DailyEntry starts with, and nothing is computed
            // unless there are more days than the window length.
            val maxIdx = totalEntries - (dayLongA - 1)
            for (i in 0 until maxIdx) {
                var invalid = false
                var sum = 0L
                for (j in 0 until dayLongA) {
                    val w = dailyList[i + j].weight
                    if (w != 0) sum += w.toLong() else invalid = true
                }
                val avg = if (invalid) 0L else sum / dayLongA
                dailyList[i].weekAverage = avg.toInt()
            }
        }

        // Daily moving average B
        if (totalEntries > dayLongB) {
            // Same window rule with dayLongB, stored in monthAverage.
            val maxIdx = totalEntries - (dayLongB - 1)
            for (i in 0 until maxIdx) {
                var invalid = false
                var sum = 0L
                for (j in 0 until dayLongB) {
                    val w = dailyList[i + j].weight
                    if (w != 0) sum += w.toLong() else invalid = true
                }
                val avg = if (invalid) 0L else sum / dayLongB
                dailyList[i].monthAverage = avg.toInt()
            }
        }

        // Weekly chart
        var weekStartPref = AppUtils.getStatsWeekPeriod(prefs)
        val weeklyStatLong = AppUtils.getStatsWeekAverage(prefs)
        val weeklyChartLongA = AppUtils.getChartWeekShortAverage(prefs)
        val weeklyChartLongB = AppUtils.getChartWeekLongAverage(prefs)
        // The walk below runs from latestRec's day back to earliestRec's day.
        val latestRec = records[0]
        val earliestRec = FormatUtil.getAt(records, 1)!!
        val earliestYear = earliestRec.year; val earliestMonth = earliestRec.month; val earliestDay = earliestRec.day
        val latestYear = latestRec.year; val latestMonth = latestRec.month; val latestDay = latestRec.day
        val rangeEnd = Calendar.getInstance()
        val rangeStart = Calendar.getInstance()
        // The older end is set to midnight and the newer end to 23:00, so the older day still
        // passes the not-before test, as in refresh.
        rangeEnd.set(earliestYear, earliestMonth - 1, earliestDay, 0, 0, 0)
        rangeStart.set(latestYear, latestMonth - 1, latestDay, 23, 0, 0)
        val weekList = ArrayList<SequenceStats>()
        weekList.clear()
        weeklyEntries = weekList
        // prevIdx_week is the day index where the current group starts. prevState_week makes the
        // day after a closing day start the next group.
        var prevIdx_week = 0
        var prevState_week = false
        var idx_week = 0
        // A stored 0 is treated as 7.
        if (weekStartPref == 0) {
            weekStartPref = 7
        }
        // Day of week on which a weekly group is closed
        val nextWeekDay = (weekStartPref + 1) % 7
        // Calendar numbers Sunday as 1 through Saturday as 7. Example: weekStartPref 7 gives
        // (7+1)%7 = 1, Sunday, and 6 gives 0, which maps to 7, Saturday. Because the walk goes
        // backward, the marker day is the oldest day in its group.
        val weekMarker = if (nextWeekDay != 0) nextWeekDay else 7
        // idx_week counts days from the newest. It lines up with weightRecords indices because
        // that list holds one entry per consecutive day.
        while (!rangeStart.before(rangeEnd)) {
            val curYear = rangeStart.get(Calendar.YEAR)
            val curMonth = rangeStart.get(Calendar.MONTH) + 1
            val curDay = rangeStart.get(Calendar.DAY_OF_MONTH)
            var nwd = rangeStart.get(Calendar.DAY_OF_WEEK)
            if (prevState_week) { prevIdx_week = idx_week; prevState_week = false }
            // A group also closes on the earliest day, so the partial oldest week is kept.
            // SequenceStats receives the records together with the group's start index and the
            // current day index.
            if (nwd == weekMarker || (curYear == earliestYear && curMonth == earliestMonth && curDay == earliestDay)) {
                val sqs = SequenceStats(records, prevIdx_week, idx_week)
                weekList.add(sqs)
                prevState_week = true
            }
            rangeStart.add(Calendar.DAY_OF_MONTH, -1)
            idx_week++
        }
        lastIdx = weekList.size - 1
        // Drops the oldest groups that have no average, exercise or drinking count, keeping at
        // least one group.
        while (lastIdx > 0) {
            if (weekList[lastIdx].average != 0) break
            if (weekList[lastIdx].exerciseCount != 0) break
            if (weekList[lastIdx].drunkCount != 0) break
            weekList.removeAt(lastIdx); lastIdx--
        }
        val totalWeekEntries = weekList.size
        // Fill empty groups between recorded ones with a weighted estimate
        var prevIdx_wWeight = 0
        // Runs from old to new and skips both end groups. For an empty group whose older neighbour
        // has data, j is the distance to the nearest newer group with data. The estimate weights
        // the older average by j and the newer one by 1. A filled group becomes the next group's
        // older neighbour, so a run fills as a slope. Example: older 700, two empty, newest 640
        // gives (700*2+640)/3 = 680, then (680+640)/2 = 660.
        for (i in totalWeekEntries - 2 downTo 1) {
            val nextAvg = weekList[i + 1].average
            if (weekList[i].average == 0 && nextAvg != 0) {
                var prevAvg = 0
                for (j in 1..i) {
                    if (weekList[i - j].average != 0) {
                        prevIdx_wWeight = j; prevAvg = weekList[i - j].average; break
                    }
                }
                // With no newer group holding data, the group stays empty. filled and reached are
                // set here only on estimated groups.
                if (prevAvg != 0) {
                    val estAvg = (nextAvg * prevIdx_wWeight + prevAvg) / (prevIdx_wWeight + 1)
                    weekList[i].average = estAvg; weekList[i].maxValue = estAvg; weekList[i].minValue = estAvg
                    weekList[i].filled = true; weekList[i].reached = true
                }
            }
        }
        // Each group except the oldest receives its older neighbour's average, plus a flag saying
        // whether that average is nonzero.
        for (i in 0 until totalWeekEntries - 1) {
            val nextAvg = weekList[i + 1].average
            weekList[i].applyDelta(nextAvg, nextAvg != 0)
        }
        // Three window averages over groups follow, each going into longAverage, limit or marker.
        // They use the same rule as the daily ones: a window covers the current and older groups,
        // and any empty group gives 0.
        if (totalWeekEntries > weeklyStatLong) {
            val maxIdx = totalWeekEntries - (weeklyStatLong - 1)
            for (i in 0 until maxIdx) {
                var invalid = false; var sum = 0L
                for (j in 0 until weeklyStatLong) {
                    val w = weekList[i + j].average; if (w != 0) sum += w.toLong() else invalid = true
                }
                val avg = if (invalid) 0L else sum / weeklyStatLong
                weekList[i].longAverage = avg.toInt()
            }
        }
        if (totalWeekEntries > weeklyChartLongA) {
            val maxIdx = totalWeekEntries - (weeklyChartLongA - 1)
            for (i in 0 until maxIdx) {
                var invalid = false; var sum = 0L
                for (j in 0 until weeklyChartLongA) {
                    val w = weekList[i + j].average; if (w != 0) sum += w.toLong() else invalid = true
                }
                val avg = if (invalid) 0L else sum / weeklyChartLongA
                weekList[i].limit = avg.toInt()
            }
        }
        if (totalWeekEntries > weeklyChartLongB) {
            val maxIdx = totalWeekEntries - (weeklyChartLongB - 1)
            for (i in 0 until maxIdx) {
                var invalid = false; var sum = 0L
                for (j in 0 until weeklyChartLongB) {
                    val w = weekList[i + j].average; if (w != 0) sum += w.toLong() else invalid = true
                }
                val avg = if (invalid) 0L else sum / weeklyChartLongB
                weekList[i].marker = avg.toInt()
            }
        }

        // Monthly chart
        val monthlyStatLong = AppUtils.getStatsMonthAverage(prefs)
        val monthlyChartLongA = AppUtils.getChartMonthShortAverage(prefs)
        val monthlyChartLongB = AppUtils.getChartMonthLongAverage(prefs)
        // The day range is the same as in the weekly walk.
        val latestRec_m = records[0]
        val earliestRec_m = FormatUtil.getAt(records, 1)!!
        val earliestYear_m = earliestRec_m.year; val earliestMonth_m = earliestRec_m.month; val earliestDay_m = earliestRec_m.day
        val latestYear_m = latestRec_m.year; val latestMonth_m = latestRec_m.month; val latestDay_m = latestRec_m.day
        val mRangeEnd = Calendar.getInstance()
        val mRangeStart = Calendar.getInstance()
        mRangeEnd.set(earliestYear_m, earliestMonth_m - 1, earliestDay_m, 0, 0, 0)
        mRangeStart.set(latestYear_m, latestMonth_m - 1, latestDay_m, 23, 0, 0)
        val monthList = ArrayList<SequenceStats>()
        monthList.clear()
        monthlyEntries = monthList
        var idx_m = 0; var prevIdx_mon = 0; var prevState_mon = false
        while (!mRangeStart.before(mRangeEnd)) {
            val y = mRangeStart.get(Calendar.YEAR)
            val m2 = mRangeStart.get(Calendar.MONTH) + 1
            val d2 = mRangeStart.get(Calendar.DAY_OF_MONTH)
            if (prevState_mon) { prevIdx_mon = idx_m; prevState_mon = false }
            // A group closes on each 1st of the month, so it holds one calendar month running from
            // its newest day back to the 1st. The newest month may be partial, and the oldest
            // group ends on the earliest day.
            if (d2 == 1 || (y == earliestYear_m && m2 == earliestMonth_m && d2 == earliestDay_m)) {
                val sqs = SequenceStats(records, prevIdx_mon, idx_m)
                monthList.add(sqs)
                prevState_mon = true
            }
            mRangeStart.add(Calendar.DAY_OF_MONTH, -1)
            idx_m++
        }
        lastIdx = monthList.size - 1
        while (lastIdx > 0) {
            if (monthList[lastIdx].average != 0) break
            if (monthList[lastIdx].exerciseCount != 0) break
            if (monthList[lastIdx].drunkCount != 0) break
            monthList.removeAt(lastIdx); lastIdx--
        }
        val totalMonthEntries = monthList.size
        // Fill empty groups between recorded ones with a weighted estimate
        var prevAvgWeight_fine = 0
        // Same estimate as the weekly fill. The search for a newer group with data stops at index
        // 0, and when none is found the group stays empty.
        for (i in totalMonthEntries - 2 downTo 1) {
            val nextAvg = monthList[i + 1].average
            if (monthList[i].average == 0 && nextAvg != 0) {
                var prevAvgWeight = 0
                var skipCount = 1
                while (true) {
                    if (monthList[i - skipCount].average != 0) {
                        prevAvgWeight = monthList[i - skipCount].average; prevAvgWeight_fine = skipCount; break
                    }
                    skipCount++
                    if (i - skipCount < 0) { prevAvgWeight = 0; prevAvgWeight_fine = skipCount; break }
                }
                if (prevAvgWeight != 0) {
                    val estAvg = (nextAvg * prevAvgWeight_fine + prevAvgWeight) / (prevAvgWeight_fine + 1)
                    monthList[i].average = estAvg; monthList[i].maxValue = estAvg; monthList[i].minValue = estAvg
                    monthList[i].filled = true; monthList[i].reached = true
                }
                // Reset to the final search distance whether or not an estimate was made; it is
                // reassigned before each later use.
                prevAvgWeight_fine = skipCount
            }
        }
        // Same older-neighbour delta as in the weekly list.
        for (i in 0 until totalMonthEntries - 1) {
            val nextAvg = monthList[i + 1].average
            if (nextAvg != 0) monthList[i].applyDelta(nextAvg, true)
            else monthList[i].applyDelta(nextAvg, false)
        }
        // Month window averages go into longAverage, limit and marker, with the same window and
        // zero rules as the weekly ones.
        if (totalMonthEntries > monthlyStatLong) {
            val maxIdx = totalMonthEntries - (monthlyStatLong - 1)
            for (i in 0 until maxIdx) {
                var invalid = false; var sum = 0L
                for (j in 0 until monthlyStatLong) {
                    val w = monthList[i + j].average; if (w != 0) sum += w.toLong() else invalid = true
                }
                val avg = if (invalid) 0L else sum / monthlyStatLong
                monthList[i].longAverage = avg.toInt()
            }
        }
        if (totalMonthEntries > monthlyChartLongA) {
            val maxIdx = totalMonthEntries - (monthlyChartLongA - 1)
            for (i in 0 until maxIdx) {
                var invalid = false; var sum = 0L
                for (j in 0 until monthlyChartLongA) {
                    val w = monthList[i + j].average; if (w != 0) sum += w.toLong() else invalid = true
                }
                val avg = if (invalid) 0L else sum / monthlyChartLongA
                monthList[i].limit = avg.toInt()
            }
        }
        if (totalMonthEntries > monthlyChartLongB) {
            val maxIdx = totalMonthEntries - (monthlyChartLongB - 1)
            for (i in 0 until maxIdx) {
                var invalid = false; var sum = 0L
                for (j in 0 until monthlyChartLongB) {
                    val w = monthList[i + j].average; if (w != 0) sum += w.toLong() else invalid = true
                }
                val avg = if (invalid) 0L else sum / monthlyChartLongB
                monthList[i].marker = avg.toInt()
            }
        }
    }
}
