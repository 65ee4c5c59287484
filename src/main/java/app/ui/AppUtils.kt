/*
 * Collects app-wide helpers in one singleton: preference readers, fixed theme colors with the
 * state-list drawables and themed dialogs built from them, date and number formatting, tag and
 * reminder persistence, ad and purchase hooks, and the assembly of a date/time picker. Many
 * readers share one pattern: fetch a string through PrefsHelper, parse it, and keep a hard-coded
 * default when the key is missing or parsing throws. The color getters accept a theme index but
 * return constants, so every drawable, dialog and picker gets the same palette. Database helpers
 * wrap their writes in a transaction that commits only when no exception escapes, then close the
 * helper.
 */
package app.ui

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.InputFilter
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.braleria.weightwar.ActivityHelp
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.ApplicationWW
import com.braleria.weightwar.CSVAutoFitTextView
import com.braleria.weightwar.R
import com.braleria.weightwar.WWReminder
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.ump.ConsentInformation
import com.google.firebase.analytics.FirebaseAnalytics
import com.revenuecat.purchases.getOfferingsWith

import crypto.AesCipher
import app.ui.actions.ActionLambda
import app.ui.actions.FormatUtil
import app.prefs.PrefsHelper
import review.ReviewAction
import app.callbacks.AppDataHolder

import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Shared application-level utility functions.
object AppUtils {

    @JvmField
    var appFlag: Boolean = false
    /**
     * Created lazily by openHelp the first time a non-premium user asks for help, then reused by
     * every later call. Each whenInitialized request therefore goes to the same AdsInitializer for
     * the rest of the process.
     */
    @JvmField
    var paywall: AdsInitializer? = null
    @JvmField
    var consentInformation: ConsentInformation? = null
    @JvmField
    var consentChecked: Boolean = false
    @JvmField
    var initialized: Boolean = false
    @JvmField
    var rewardedAdFlag: Boolean = false
    @JvmField
    var rewardedAd: RewardedAd? = null
    @JvmField
    var lastToastTime: Long = 0L

    @JvmField
    val encodedFirst = intArrayOf(1677, 2176, 6074, 2428, 4744, 4632, 2777, 5849, 3064, 3161, 6104, 2952, 2570, 6021,
            4911, 5573, 3116, 2681, 4945, 4198, 8071, 1601, 4859, 6486, 2496, 3963, 4593, 6421, 2037, 6425, 2856, 3042,
            1551, 2294, 1533, 8158, 7479, 3457, 4459, 3399, 3819, 10173, 4047, 3718, 3739, 5969, 3704, 2970, 1656, 2070,
            1497, 8086, 8515, 3573, 3259, 6675, 4897, 9453, 3423, 6156, 3443, 4088, 4340, 2754, 2139, 1566, 1389, 8662,
            8811, 2558, 4579, 4911, 2398, 8013, 3423, 3612, 2185, 3290, 4022, 2034, 2475, 2322, 1641, 814)
    @JvmField
    val encodedSecond = intArrayOf(2010, 3356, 4410, 3921, 3431, 3570, 2751, 2463, 4747, 4254, 4764, 5530, 2824, 4998,
            4845, 3953, 5541, 5274, 2773, 3054, 4198, 8071, 1601, 4859, 6486, 2496, 3963, 4593, 6421, 2037, 6425, 2856,
            3042, 1551, 2294, 1533, 8158, 7479, 3457, 4459, 3399, 3623, 10533, 4008, 5308, 3147, 3233, 5877, 2610, 1824,
            2546, 2037, 8158, 5407, 1630, 3499, 4785, 2839, 4323, 3228, 4778, 2185, 3803, 4022, 1362, 1929, 3106, 2001,
            6358, 7849, 3022, 4299, 2832, 5289, 6483, 4008, 5891, 2851, 4544, 2962, 1722, 1005, 2546, 2001, 814)
    @JvmField
    val encodedThird = intArrayOf(2202, 2081, 3762, 5772, 5301, 2353, 2005, 2477, 2237, 2705, 2893, 2506, 5828, 4781,
            5904, 2180, 5723, 5517, 4309, 4463, 5130, 5315, 1746, 4419, 3399, 5926, 9183, 2019, 2393, 4368, 6881, 2803,
            2778, 1215, 3526, 1353, 5710, 5925, 3341, 4099, 7431, 5436, 4773, 3111, 2870, 4294, 3803, 5718, 2274, 2181,
            1566, 1425, 7582, 8663, 3457, 2179, 4722, 2741, 10533, 2292, 4725, 2148, 5057, 3757, 1458, 1257, 1594, 2109,
            8014, 8589, 2326, 3299, 7683, 5975, 5943, 3306, 2658, 4590, 2834, 3651, 2778, 2349, 2238, 1965, 5494, 6591,
            383)
    @JvmField
    val encodedFourth = intArrayOf(6778, 3928, 4335, 2938, 4528, 2181, 5316, 3802, 4107, 3055, 5715, 3472, 3232, 5505,
            2575, 5976, 2176, 2091, 4903, 5152, 5404, 3836, 3694, 3251, 2801, 5655, 4763, 3676, 4212, 2920, 5195, 4396,
            3068, 2706, 1194, 3442, 1929, 3622, 3261, 3428, 4859, 3399, 5534, 4863, 4866, 3771, 2999, 4601, 5983, 2514,
            2538, 3162, 1047, 5206, 3557, 3167, 2979, 6927, 2643, 6033, 4359, 3029, 3221, 5228, 6142, 1482, 2538, 3218,
            1587, 4774, 7257, 2616, 2299, 5541, 3966, 7203, 2331, 6156, 2999, 5171, 3545, 2682, 2643, 2630, 1605, 8590,
            8737, 2906, 3499, 5163, 4897, 9633, 3891, 3771, 3295, 4487, 577)
    @JvmField
    val encodedFifth = intArrayOf(4601, 3507, 3517, 3921, 5433, 5433, 4998, 3638, 2924, 4118, 3290, 4661, 4017, 5488,
            4408, 3146, 3068, 5260, 5666, 4008, 1706, 2055, 3838, 8885, 3022, 2059, 2832, 5730, 10803, 2136, 5997, 2074,
            7052, 3704, 1986, 1761, 3246, 1911, 8446, 8145, 1601, 3059, 6864, 6073, 9993, 4164, 2764, 1889, 2549, 3492,
            1314, 2160, 3134, 1965, 8734, 8441, 1601, 4139, 7620, 4309, 10803, 3345, 2976, 4109, 3233, 2750, 1818, 1992,
            1538, 2271, 6502, 9107, 3109, 2739, 3462, 5240, 7563, 3150, 3718, 3221, 2891, 6407, 1410, 2370, 390)
    @JvmField
    val encodedSixth = intArrayOf(5573, 4401, 5558, 4446, 4036, 3330, 4113, 2460, 4049, 5953, 5139, 3237, 4876, 4084,
            3647, 2698, 4093, 2206, 4017, 2082, 3777, 5935, 5399, 5194, 5831, 4809, 3022, 4939, 3399, 4505, 5043, 4515,
            4513, 3073, 6311, 4181, 2874, 1719, 3190, 1497, 8662, 5037, 3196, 2099, 4596, 2202, 10263, 4242, 3824, 3739,
            5171, 4181, 2634, 1551, 3190, 2271, 4774, 4223, 2529, 4379, 3210, 5877, 6663, 4047, 2605, 4146, 4943, 6142,
            2802, 1614, 3162, 1641, 5494, 6591, 3428, 3579, 5667, 2447, 10353, 2214, 2658, 4516, 3803, 3704, 3018, 2412,
            3246, 1875, 5494, 8515, 383)
    @JvmField
    val encodedSeventh = intArrayOf(5785, 3525, 5048, 5251, 2812, 4792, 3742, 4831, 4758, 4544, 2916, 2685, 2732, 2386,
            3528, 2566, 3117, 5833, 3005, 5984, 2874, 2325, 5485, 4121, 4814, 4682, 3076, 2379, 2832, 4015, 7293, 4476,
            4142, 3036, 2549, 5347, 1410, 1866, 2182, 1515, 4054, 4963, 2007, 2859, 4533, 4505, 10983, 4515, 4407, 2222,
            3176, 5294, 2538, 1530, 2518, 1731, 8590, 7775, 1659, 3579, 6864, 2447, 6663, 4203, 6315, 1963, 4316, 3015,
            2538, 2412, 1594, 1317, 5350, 5185, 3486, 4339, 7557, 4995, 6303, 4515, 5308, 4294, 6026, 5294, 3018, 2223,
            2966, 2037, 8302, 7331, 2703, 499)
    /**
     * One string per year from 2015 to 2028. Each string is a four-digit year, then
     * space-separated entries made of a four-digit month and day, a dash and one code character,
     * listed in calendar order. A code can repeat within a year; for example, 2024 tags several
     * dates with Z.
     */
    @JvmField
    val holidaysJapan = arrayOf("2015 0101-0 0112-1 0211-2 0321-3 0429-4 0503-5 0504-6 0505-7 0506-Z 0720-8 0921-A 0922-Y 0923-B 1012-C 1103-D 1123-E 1223-F",
            "2016 0101-0 0111-1 0211-2 0320-3 0321-Z 0429-4 0503-5 0504-6 0505-7 0718-8 0811-9 0919-A 0922-B 1010-C 1103-D 1123-E 1223-F",
            "2017 0101-0 0102-Z 0109-1 0211-2 0320-3 0429-4 0503-5 0504-6 0505-7 0717-8 0811-9 0918-A 0923-B 1009-C 1103-D 1123-E 1223-F",
            "2018 0101-0 0108-1 0211-2 0212-Z 0321-3 0429-4 0430-Z 0503-5 0504-6 0505-7 0716-8 0811-9 0917-A 0923-B 0924-Z 1008-C 1103-D 1123-E 1223-F 1224-Z",
            "2019 0101-0 0114-1 0211-2 0321-3 0429-4 0430-Y 0501-Y 0502-Y 0503-5 0504-6 0505-7 0506-Z 0715-8 0811-9 0812-Z 0916-A 0923-B 1014-C 1103-D 1104-Z 1123-E",
            "2020 0101-0 0113-1 0211-2 0223-F 0224-Z 0320-3 0429-4 0503-5 0504-6 0505-7 0720-8 0811-9 0921-A 0922-B 1012-C 1103-D 1123-E",
            "2021 0101-0 0111-1 0211-2 0223-F 0320-3 0429-4 0503-5 0504-6 0505-7 0719-8 0811-9 0920-A 0923-B 1011-C 1103-D 1123-E",
            "2022 0101-0 0110-1 0211-2 0223-F 0321-3 0429-4 0503-5 0504-6 0505-7 0718-8 0811-9 0919-A 0923-B 1010-C 1103-D 1123-E",
            "2023 0101-0 0102-Z 0109-1 0211-2 0223-F 0321-3 0429-4 0503-5 0504-6 0505-7 0717-8 0811-9 0918-A 0923-B 1009-C 1103-D 1123-E",
            "2024 0101-0 0108-1 0211-2 0212-Z 0223-F 0320-3 0429-4 0503-5 0504-6 0505-7 0506-Z 0715-8 0811-9 0812-Z 0916-A 0922-B 0923-Z 1014-C 1103-D 1104-Z 1123-E",
            "2025 0101-0 0113-1 0211-2 0223-F 0224-Z 0320-3 0429-4 0503-5 0504-6 0505-7 0506-Z 0721-8 0811-9 0915-A 0923-B 1013-C 1103-D 1123-E 1124-Z",
            "2026 0101-0 0112-1 0211-2 0223-F 0320-3 0429-4 0503-5 0504-6 0505-7 0506-Z 0720-8 0811-9 0921-A 0923-B 1012-C 1103-D 1123-E",
            "2027 0101-0 0111-1 0211-2 0223-F 0321-3 0322-Z 0429-4 0503-5 0504-6 0505-7 0719-8 0811-9 0920-A 0923-B 1011-C 1103-D 1123-E",
            "2028 0101-0 0110-1 0211-2 0223-F 0320-3 0429-4 0503-5 0504-6 0505-7 0717-8 0811-9 0918-A 0922-B 1009-C 1103-D 1123-E")
    /**
     * Same layout as holidaysJapan. A month-day can appear twice in one year with different codes,
     * as 0505 does in 2026, so anything reading these strings sees two entries for that date.
     */
    @JvmField
    val holidaysKorea = arrayOf("2015 0101-0 0218-1 0219-1 0220-1 0301-2 0505-3 0525-4 0606-5 0815-6 0926-7 0927-7 0928-7 0929-B 1003-8 1009-9 1225-A",
            "2016 0101-0 0207-1 0208-1 0209-1 0210-B 0301-2 0505-3 0514-4 0606-5 0815-6 0914-7 0915-7 0916-7 1003-8 1009-9 1225-A",
            "2017 0101-0 0127-1 0128-1 0129-1 0130-B 0301-2 0503-4 0505-3 0606-5 0815-6 1003-8 1004-7 1005-7 1006-B 1009-9 1225-A",
            "2018 0101-0 0215-1 0216-1 0217-1 0301-2 0505-3 0507-B 0522-4 0606-5 0815-6 0924-7 0925-7 0926-B 1003-8 1009-9 1225-A",
            "2019 0101-0 0204-1 0205-1 0206-1 0301-2 0505-3 0506-B 0512-4 0606-5 0815-6 0912-7 0913-7 0914-7 1003-8 1009-9 1225-A",
            "2020 0101-0 0124-1 0125-1 0126-1 0127-B 0301-2 0430-4 0505-3 0606-5 0815-6 0930-7 1001-7 1002-7 1003-8 1009-9 1225-A",
            "2021 0101-0 0211-1 0212-1 0213-1 0301-2 0505-3 0519-4 0606-5 0815-6 0920-7 0921-7 0922-7 1003-8 1009-9 1225-A",
            "2022 0101-0 0131-1 0201-1 0202-1 0301-2 0505-3 0508-4 0606-5 0815-6 0909-7 0910-7 0911-7 0912-B 1003-8 1009-9 1225-A",
            "2023 0101-0 0121-1 0122-1 0123-1 0124-B 0301-2 0505-3 0527-4 0606-5 0815-6 0928-7 0929-7 0930-7 1003-8 1009-9 1225-A",
            "2024 0101-0 0209-1 0210-1 0211-1 0212-B 0301-2 0505-3 0506-B 0515-4 0606-5 0815-6 0916-7 0917-7 0918-7 1003-8 1009-9 1225-A",
            "2025 0101-0 0128-1 0129-1 0130-1 0301-2 0303-B 0505-3 0506-B 0606-5 0815-6 1003-8 1005-7 1006-7 1007-7 1008-B 1009-9 1225-A",
            "2026 0101-0 0216-1 0217-1 0218-1 0301-2 0302-B 0505-3 0505-4 0606-5 0815-6 0817-B 0924-7 0925-7 0926-7 1003-8 1005-B 1009-9 1225-A",
            "2027 0101-0 0206-1 0207-1 0208-1 0209-B 0301-2 0505-3 0513-4 0606-5 0815-6 0816-B 0914-7 0915-7 0916-7 1003-8 1004-B 1009-9 1011-B 1225-A",
            "2028 0101-0 0126-1 0127-1 0128-1 0301-2 0502-4 0505-3 0606-5 0815-6 1002-7 1003-7 1004-7 1005-B 1009-9 1225-A")
    /**
     * Same year-then-MMDD-code layout as the other holiday tables, with one string per year from
     * 2015 to 2028.
     */
    @JvmField
    val holidaysUs = arrayOf("2015 0101-0 0119-1 0216-2 0525-3 0703-Z 0704-4 0907-5 1012-6 1111-7 1126-8 1225-9",
            "2016 0101-0 0118-1 0215-2 0530-3 0704-4 0905-5 1010-6 1111-7 1124-8 1225-9 1226-Z",
            "2017 0101-0 0102-Z 0116-1 0220-2 0529-3 0704-4 0904-5 1009-6 1111-7 1123-8 1225-9",
            "2018 0101-0 0115-1 0219-2 0528-3 0704-4 0903-5 1008-6 1111-7 1122-8 1225-9",
            "2019 0101-0 0121-1 0218-2 0527-3 0704-4 0902-5 1014-6 1111-7 1128-8 1225-9",
            "2020 0101-0 0120-1 0217-2 0525-3 0703-Z 0704-4 0907-5 1012-6 1111-7 1126-8 1225-9",
            "2021 0101-0 0118-1 0215-2 0531-3 0618-Z 0619-A 0704-4 0705-Z 0906-5 1011-6 1111-7 1125-8 1224-Z 1225-9 1231-Z",
            "2022 0101-0 0117-1 0221-2 0530-3 0619-A 0620-Z 0704-4 0905-5 1010-6 1111-7 1124-8 1225-9 1226-Z",
            "2023 0101-0 0102-Z 0116-1 0220-2 0529-3 0619-A 0704-4 0904-5 1009-6 1110-Z 1111-7 1123-8 1225-9",
            "2024 0101-0 0115-1 0219-2 0527-3 0619-A 0704-4 0902-5 1014-6 1111-7 1128-8 1225-9",
            "2025 0101-0 0120-1 0217-2 0526-3 0619-A 0704-4 0901-5 1013-6 1111-7 1127-8 1225-9",
            "2026 0101-0 0119-1 0216-2 0525-3 0619-A 0703-Z 0704-4 0907-5 1012-6 1111-7 1126-8 1225-9",
            "2027 0101-0 0118-1 0215-2 0531-3 0618-Z 0619-A 0704-4 0705-Z 0906-5 1011-6 1111-7 1125-8 1224-Z 1225-9 1231-Z",
            "2028 0101-0 0117-1 0211-2 0529-3 0619-A 0704-4 0904-5 1009-6 1110-Z 1111-7 1123-8 1225-9")
    /**
     * Read by decodeText, which passes it to ConfigStrings.decode with the selector 11 before
     * decrypting the result.
     */
    @JvmField
    val encodedEighth = intArrayOf(5179, 2218, 3666, 4853, 6258, 3019, 3780, 3324, 3343, 3120, 5682, 3503, 5975, 5644,
            5315, 4243, 3151, 2943, 3535, 4385, 2776, 2189, 6012, 3000, 5681, 4251, 4144, 2268, 5208, 4277, 4006, 6060,
            2859, 7683, 5926, 9903, 3618, 5308, 1852, 5969, 4499, 1818, 2517, 3526, 1605, 5494, 5703, 2558, 2939, 4218,
            5338, 10263, 2136, 3135, 4072, 4544, 4446, 1146, 2181, 2574, 2037, 7870, 5259, 3254, 4099, 7242, 5093,
            10263, 2799, 6527, 2925, 3860, 5718, 2274, 2517, 1818, 291)
    @JvmField
    val encodedNinth = intArrayOf(6813, 6097, 5414, 4253, 3720, 4307, 4408, 5770, 2981, 2628, 5404, 4966, 4730, 3228,
            2951, 4439, 3705, 4891, 5295, 5572, 6055, 3861, 5129, 4884, 4553, 6767, 6407, 2634, 1845, 2126, 1569, 5422,
            5185, 3109, 4299, 7431, 5093, 7383, 3462, 4301, 4590, 6881, 3492, 1842, 2496, 2826, 1461, 8878, 5407, 1514,
            2339, 6360, 5779, 6123, 2838, 6368, 3332, 7052, 2962, 1434, 1614, 1314, 2307, 3190, 6591, 2326, 2539, 753)
    @JvmField
    val encodedTenth = intArrayOf(3810, 5227, 4170, 5278, 1831, 3264, 2545, 4325, 4381, 4671, 4907, 3688, 2129, 2209,
            4099, 3216, 3006, 2453, 2454, 2966, 1281, 7294, 3557, 2442, 3539, 6927, 3525, 6033, 2136, 4513, 3295, 4430,
            2591, 2514, 2265, 3106, 1695, 3622, 8219, 3544, 2539, 3966, 585)

    /**
     * Returns one constant ARGB color and never reads primaryTextColor, so every theme index gets
     * the same value. The other color getters that take only this argument also return the same
     * value for every index.
     */
    @JvmStatic
    fun getMutedColor(primaryTextColor: Int): Int {
        return 4287664272L.toInt()
    }

    @JvmStatic
    fun isBlank(sequence: CharSequence?): Boolean {
        // The sequence is converted to a String and trimmed, so null, "" and whitespace-only text
        // all count as blank; any other character makes it non-blank.
        return sequence == null || sequence.toString().trim().length == 0
    }

    @JvmStatic
    fun getTintColor(primaryTextColor: Int, lightMode: Boolean): Int {
        // Light mode takes the primary color and dark mode the muted one. Both are constants, so
        // only lightMode changes the result.
        return if (lightMode) getPrimaryColor(primaryTextColor) else getMutedColor(primaryTextColor)
    }

    // Whether now lies shortly before or after the given "yyyy-MM-dd" date
    @JvmStatic
    fun isWithinDateWindow(date: String?, shortWindow: Boolean): Boolean {
        // The same Calendar first supplies the current time and is then moved to midnight of the
        // given date, so now must be read before the set call below.
        val instance = Calendar.getInstance()
        val now = instance.timeInMillis
        // Missing parts come back as "" and parse to 0. For null input the lenient Calendar turns
        // year 0, month -1, day 0 into a date far in the past, so the window check fails and false
        // is returned.
        val parts = splitFixed(date, '-', 3, false)
        // Calendar months are zero-based, hence the minus one: "2024-03-15" becomes set(2024, 2,
        // 15, 0, 0, 0).
        instance.set(parseIntOrDefault(parts[0], 0), parseIntOrDefault(parts[1], 0) - 1, parseIntOrDefault(parts[2], 0), 0, 0, 0)
        val target = instance.timeInMillis
        // Both bounds are strict and measured in milliseconds from that midnight. The window opens
        // a fixed span before the date. It closes a shorter span after it when shortWindow is true
        // and a much longer one otherwise.
        return now > target - 2051486307L && now < target + (if (shortWindow) 2173680507L else 110389517207L)
    }

    /**
     * Returns, in tg_sort order, the tags whose tg_attr equals searchTitle, each paired with its
     * row id, and renumbers their sort values to 1, 2, 3 in that order. The database is opened
     * with 1 when sortPersist is true and with 0 otherwise. Only with sortPersist are mismatched
     * sort values written back, all in one transaction. A null searchTitle matches rows whose
     * tg_attr is NULL, because == compares the nullable strings directly.
     */
    @JvmStatic
    fun loadTagList(context: Context, searchTitle: String?, sortPersist: Boolean): ArrayList<TimestampedText> {
        val dataHelper = AppDataHolder(context)
        dataHelper.openDatabase(if (sortPersist) 1 else 0)
        val tagList = ArrayList<TimestampedText>()
        val updateIds = ArrayList<Long>()
        val updateSortValues = ArrayList<Int>()
        tagList.clear()
        updateIds.clear()
        updateSortValues.clear()

        // Query all tags in sort order
        val cursor = (dataHelper.database as SQLiteDatabase).query(true, "taglist", arrayOf("_id", "tg_title", "tg_attr", "tg_sort"), null, null, null, null, "tg_sort ASC", null)
        cursor?.moveToFirst()
        if (cursor != null) {
            val rowCount = cursor.count
            var sortCounter = 0
            var iterator = 0
            // Rows are walked by count rather than by the return value of moveToNext. moveToFirst
            // above puts the cursor on row 0, and an empty result skips the loop.
            while (iterator < rowCount) {
                val idIndex = cursor.getColumnIndex("_id")
                var attrValue: String? = ""
                val idValue: String? = if (idIndex < 0) "" else cursor.getString(idIndex)
                var timestampId: Long = 0
                try {
                    // An id that cannot be parsed falls back to 0. That row still goes into the
                    // result and, if needed, into the update list.
                    timestampId = idValue?.toLong() ?: 0L
                } catch (ignored: Exception) {
                }
                val sortIndex = cursor.getColumnIndex("tg_sort")
                val sortValue: String? = if (sortIndex < 0) "" else cursor.getString(sortIndex)
                var sortInt = 0
                try {
                    // A missing or unparsable sort value becomes 0. Because the counter starts at
                    // 1, such a row never matches and is always queued for renumbering.
                    sortInt = sortValue?.toInt() ?: 0
                } catch (ignored: Exception) {
                }
                val titleIndex = cursor.getColumnIndex("tg_title")
                val titleValue: String? = if (titleIndex < 0) "" else cursor.getString(titleIndex)
                val attrIndex = cursor.getColumnIndex("tg_attr")
                if (attrIndex >= 0) attrValue = cursor.getString(attrIndex)
                if (searchTitle == attrValue) {
                    tagList.add(TimestampedText(timestampId, titleValue))
                    sortCounter++
                    // If sort value doesn't match expected order, mark for update
                    if (sortInt != sortCounter) {
                        updateIds.add(timestampId)
                        updateSortValues.add(sortCounter)
                    }
                }
                cursor.moveToNext()
                iterator++
            }
            cursor.close()
        }

        // If sorting enabled and we found misaligned entries, renumber them
        if (sortPersist && updateIds.size > 0 && updateSortValues.size > 0) {
            (dataHelper.database as SQLiteDatabase).beginTransaction()
            try {
                var i = 0
                val s = updateIds.size
                while (i < s) {
                    val id = updateIds[i]
                    // Each queued row gets its new position through updateTagSort. The two lists
                    // are filled in step, so index i in both refers to the same row.
                    dataHelper.updateTagSort(updateSortValues[i], id)
                    i++
                }
                (dataHelper.database as SQLiteDatabase).setTransactionSuccessful()
            } catch (ignored: Exception) {
            } finally {
                dataHelper.endTransaction()
            }
        }
        // The helper is closed on every normal return, whether or not any row was rewritten.
        dataHelper.closeDatabase()
        return tagList
    }

    /**
     * Returns false only when the configuration's layoutDirection is 1, the value of
     * View.LAYOUT_DIRECTION_RTL. A null context, a null configuration and any exception all give
     * true.
     */
    @JvmStatic
    fun isLeftToRight(context: Context?): Boolean {
        var rtl = false
        if (context != null) {
            try {
                val configuration = context.resources?.configuration
                if (configuration != null && configuration.layoutDirection == 1) rtl = true
            } catch (e: Exception) {
                return true
            }
        }
        return !rtl
    }

    @JvmStatic
    fun getPrimaryColor(primaryTextColor: Int): Int {
        return 4284301367L.toInt()
    }

    /**
     * Example: a start of 1,000,000 ms with 5 minutes gives 1,300,000. The result becomes true
     * once the wall clock reaches that instant, including the exact millisecond.
     */
    @JvmStatic
    fun isExpired(startTime: Long, durationMinutes: Long): Boolean {
        return (startTime + (durationMinutes * 60000L)) <= System.currentTimeMillis()
    }

    @JvmStatic
    fun getSecondaryColor(primaryTextColor: Int): Int {
        return 4294111989L.toInt()
    }

    /**
     * Logs a Firebase Analytics ad_impression event only when the loaded adapter's source instance
     * name starts with one of the three prefixes checked below. Any other source logs nothing, and
     * so does a null ResponseInfo, which yields "". The three branches build the same bundle apart
     * from the source label and the unit-name prefix.
     */
    @JvmStatic
    fun logAdImpression(context: Context?, info: ResponseInfo?, format: String, value: AdValue) {
        if (context == null) return
        val analytics = FirebaseAnalytics.getInstance(context)
        val adapterInfo = info?.loadedAdapterResponseInfo
        val sourceName = adapterInfo?.adSourceInstanceName ?: ""
        val valueMicros = value.valueMicros
        val currencyCode = value.currencyCode
        if (sourceName.startsWith("APS")) {
            val bundle = Bundle()
            bundle.putString("ad_platform", "AdMob")
            bundle.putString("ad_source", "APS")
            bundle.putString("ad_format", format)
            bundle.putString("ad_unit_name", "APS - " + format)
            // The ad value arrives in micros, so 1,250,000 micros is reported as 1.25 in the given
            // currency.
            bundle.putDouble("value", valueMicros / 1E06)
            bundle.putString("currency", currencyCode)
            analytics.logEvent("ad_impression", bundle)
        } else if (sourceName.startsWith("Fyber")) {
            val bundle = Bundle()
            bundle.putString("ad_platform", "AdMob")
            bundle.putString("ad_source", "Fyber")
            bundle.putString("ad_format", format)
            bundle.putString("ad_unit_name", "Fyber - " + format)
            bundle.putDouble("value", valueMicros / 1E06)
            bundle.putString("currency", currencyCode)
            analytics.logEvent("ad_impression", bundle)
        } else if (sourceName.startsWith("UTW")) {
            val bundle = Bundle()
            bundle.putString("ad_platform", "AdMob")
            bundle.putString("ad_source", "UTW")
            bundle.putString("ad_format", format)
            bundle.putString("ad_unit_name", "UTW - " + format)
            bundle.putDouble("value", valueMicros / 1E06)
            bundle.putString("currency", currencyCode)
            analytics.logEvent("ad_impression", bundle)
        }
    }

    // Returns 1 for kg or 2 for lbs; guesses from SIM country or locale when unset
    @JvmStatic
    fun getWeightUnit(context: Context): Int {
        // weight_unit is stored as a string, so "1" and "2" are returned as they are. Anything
        // else (missing, empty, non-numeric or another number) leads to the guess below.
        val prefs = PrefsHelper.getPreferences(context)
        var unit = 0
        try {
            var s = ""
            if (prefs != null) {
                try {
                    val string = prefs.getString("weight_unit", "")
                    if (string != null) s = string
                } catch (ignored: Exception) {
                }
            }
            // A missing key yields "", which throws in toInt. unit then stays 0, which leads into
            // the guessing branch.
            unit = s.toInt()
        } catch (ignored: Exception) {
        }
        if (unit != 1 && unit != 2) {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val simCountry: String? = manager?.simCountryIso
            val locale = context.resources.configuration.locales[0]
            val country = (locale ?: Locale.getDefault()).country
            // A non-blank SIM country decides first and is compared in lowercase, as
            // TelephonyManager reports it. Only without one does the uppercase country of the
            // configuration locale decide. Example: SIM "gb" gives 2 even on a German locale; no
            // SIM and locale country "DE" give 1.
            val metric = if (simCountry != null && simCountry.trim().length != 0)
                simCountry != "us" && simCountry != "gb"
            else
                country != "US" && country != "GB"
            unit = if (metric) 1 else 2
            // The guess is handed to PrefSaveRunnable, with selector 6, on a new thread, so this
            // call returns without waiting for it.
            Thread(PrefSaveRunnable(context, unit, 6)).start()
        }
        return unit
    }

    /**
     * Picks the next reminder among five kinds, stores its index under ww_alarm_kind and sets one
     * RTC_WAKEUP alarm for it. Every call builds the same broadcast PendingIntent: request code 0,
     * the same target and FLAG_UPDATE_CURRENT. Each call therefore replaces the previously set
     * alarm instead of adding another, and cancel removes it.
     */
    @JvmStatic
    fun scheduleReminders(appContext: Context?) {
        if (appContext == null) return
        // Each slot holds minutes since midnight, or -1 when that kind is off or its saved time is
        // invalid.
        val hhmm = IntArray(5) // minutes since midnight per kind
        val defaultPrefs = PrefsHelper.getPreferences(appContext)
        // Step 1. Parse each kind's saved time
        run { var kind = 0; while (kind < 5) {
                val key = WWReminder.ALARM_PREFERENCE_KEYS[kind]
                // The four meal keys default to "off". Any other key in ALARM_PREFERENCE_KEYS is
                // read from alarmtime_weight with a 07:00 default, so that kind stays on unless it
                // is explicitly set to off.
                val timeStr = when (key) {
                    "alarmtime_breakfast", "alarmtime_lunch", "alarmtime_dinner", "alarmtime_snack" -> {
                        try { defaultPrefs?.getString(key, "off") ?: "off" }
                        catch (ignored: Exception) { "off" }
                    }
                    else -> {
                        try { defaultPrefs?.getString("alarmtime_weight", "07:00") ?: "07:00" }
                        catch (ignored: Exception) { "07:00" }
                    }
                }
                // "07:30" splits into ["07", "30"]. "off" gives ["off", ""], which the check below
                // catches.
                val modeStr = splitFixed(timeStr, ':', 2, false)
                if (modeStr[0] == "off") {
                    hhmm[kind] = -1
                } else {
                    // An hour that fails to parse stays 100, which pushes the total to at least
                    // 6000 minutes, so the check below marks the kind as off. An unparsable minute
                    // simply counts as 0.
                    var networkGeneration = 100
                    try { networkGeneration = modeStr[0].toInt() } catch (ignored: Exception) {}
                    hhmm[kind] = networkGeneration * 60
                    var label = 0
                    try { label = modeStr[1].toInt() } catch (ignored: Exception) {}
                    hhmm[kind] += label
                    if (hhmm[kind] >= 6000) hhmm[kind] = -1
                }
                kind++
            } }

        // Step 2. Find which alarm will fire next
        val cal = Calendar.getInstance()
        // nowMins is the number of minutes since local midnight, ignoring seconds.
        val nowMins = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
        var earliestKind = -1         // which alarm kind to be scheduled (-1 = none)
        // Any enabled slot whose wrapped distance is at most 1440 beats this start value. If none
        // qualifies, earliestKind stays -1.
        var earliestDelta = 1441     // minutes from now until it fires
        run { var kind = 0; while (kind < 5) {
                if (hhmm[kind] == -1) { kind++; continue }
                var delta = hhmm[kind] - nowMins
                // A time equal to or before now moves to tomorrow. Example: at 08:30 (510),
                // breakfast at 07:00 (420) gives -90, then 1350 minutes.
                if (delta <= 0) delta += 1440
                // The strict comparison keeps the lower kind index when two kinds share the same
                // time.
                if (delta < earliestDelta) { earliestDelta = delta; earliestKind = kind }
                kind++
            } }

        // Step 3. Store the next kind and set the alarm, or clear both when no alarm is enabled
        try {
            val sp: SharedPreferences = PrefsHelper.getPreferences(appContext)
            val mgr = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = PendingIntent.getBroadcast(appContext, 0, Intent(appContext, WWReminder::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // With seconds zeroed, adding whole minutes puts the trigger on the target minute. For
            // 08:30:45 plus 1350 minutes that is 07:00 the next day.
            cal.set(Calendar.SECOND, 0)
            val next = earliestDelta * 60000L + cal.timeInMillis
            if (earliestKind == -1) {
                // With no enabled reminder, both the stored kind and any pending alarm for this
                // PendingIntent are cleared.
                sp.edit().remove("ww_alarm_kind").apply()
                mgr.cancel(intent)
            } else {
                sp.edit().putInt("ww_alarm_kind", earliestKind).apply()
                mgr.set(AlarmManager.RTC_WAKEUP, next, intent)
            }
        } catch (ignored: Exception) {}
    }

    /**
     * Formats three zero-padded two-digit fields joined by the rtl separator, with the year
     * reduced modulo 100: 2024 becomes 24 and 2005 becomes 05. format 0 orders day, month, year; 2
     * orders year, month, day; every other value gives month, day, year.
     */
    @JvmStatic
    fun formatDate(fy: Int, m: Int, d: Int, format: Int, rtl: String): String {
        val fmt1 = FormatUtil.concat("%02d", rtl, "%02d", rtl, "%02d")
        val dateString = if (format != 0) {
            if (format != 2) String.format(fmt1, m, d, fy % 100)
            else String.format(fmt1, fy % 100, m, d)
        } else String.format(fmt1, d, m, fy % 100)
        return dateString
    }

    /**
     * Adds 86 units, scaled by MathUtil.applyDimension with unit code 1, to the list's current
     * bottom padding. Calling it twice therefore pads twice. Without a context it falls back to 86
     * × 3 = 258 pixels.
     */
    @JvmStatic
    fun applyListPadding(context: Context?, listView: ListView?) {
        if (listView != null) {
            val f1 = 86f
            listView.setPaddingRelative(
                listView.paddingStart,
                listView.paddingTop,
                listView.paddingEnd,
                listView.paddingBottom + (if (context == null) f1 * 3.0f else app.ui.actions.MathUtil.applyDimension(context, 1, f1)).toInt()
            )
        }
    }

    /**
     * Only 900 and 930 open their own fragments, and both are added to the back stack. Every other
     * id, including 1 and 2, shows ContentFragment without a back-stack entry.
     */
    @JvmStatic
    fun openFragmentById(activity: FragmentActivity, id: Int) {
        if (id != 1 && id != 2) {
            if (id != 900) {
                if (id != 930) showFragment(activity, ContentFragment(), null, false, "ContentFragment")
                else showFragment(activity, AppInfoFragment(), null, true, "AppInfoFragment")
            } else showFragment(activity, OslWebFragment(), null, true, "OSLFragment")
        } else showFragment(activity, ContentFragment(), null, false, "ContentFragment")
    }

    /**
     * setSingleLine turns horizontal scrolling on, so it is switched off again last. With no
     * ellipsis, text that does not fit is clipped.
     */
    @JvmStatic
    fun setSingleLineNoEllipsis(textView: TextView?) {
        if (textView != null) textView.setSingleLine(true)
        if (textView != null) textView.ellipsize = null
        if (textView != null) textView.setHorizontallyScrolling(false)
    }

    /**
     * Premium users go straight to the help screen. Others see a loading view. An IntentLauncher
     * holding that view and the intent is wrapped in a NativeAdLoader and passed to the shared
     * paywall initializer through whenInitialized.
     */
    @JvmStatic
    fun openHelp(activity: FragmentActivity) {
        // On premium, open directly; otherwise wait for the ad system before opening the help page
        val intent = Intent(activity, ActivityHelp::class.java)
        // SINGLE_TOP reuses a help activity that is already at the top of the task instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (PremiumManager.instance.premium) {
            activity.startActivity(intent)
        } else {
            val loadingDialog = LoadingView(activity)
            loadingDialog.setMessage(activity.getString(R.string.lan_wait))
            loadingDialog.show(activity.supportFragmentManager)
            val launcher = IntentLauncher(loadingDialog, activity, intent)
            NativeAdViews.defaults
            if (paywall == null) {
                val initializer = AdsInitializer()
                initializer.pendingCallbacks = ArrayList()
                initializer.pendingCallbacks.clear()
                paywall = initializer
            }
            // paywall cannot be null here, because the block above fills it when it is empty.
            paywall!!.whenInitialized(activity, NativeAdLoader(activity, launcher))
        }
    }

    /**
     * Opens a plain-text send chooser titled with title. The shared text puts the bracketed title
     * and the body before a fixed link, separated by blank lines. A null context sends nothing,
     * and any failure, such as no app able to handle the chooser, is swallowed.
     */
    @JvmStatic
    fun shareText(context: Context?, title: String, body: String) {
        try {
            val shareText = "[ $title ]\n\n$body\n\nhttps://share.example/app"
            if (context != null) {
                context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, shareText)
                    .setType("text/plain"), title))
            }
        } catch (ignored: Exception) { }
    }

    /**
     * Flattens text to one line of at most 300 characters. Carriage returns are dropped, tabs and
     * newlines become no-break spaces, the ends are trimmed, and runs of plain spaces collapse to
     * one. No-break spaces are not collapsed, so "a  \n  b" becomes "a", a space, a no-break
     * space, a space and "b".
     */
    @JvmStatic
    fun cleanText(s: String): String {
        val sb = StringBuilder()
        var c: Char
        var i: Int
        var lc: Char
        // Strip CR, convert tabs/newlines to non-breaking spaces
        val s1 = s.replace("\r", "").replace('\t', '\u00A0')
            .replace('\n', '\u00A0').trim()
        i = 0
        lc = 0.toChar()
        val l = s1.length
        while (i < l) {
            c = s1[i]
            i++
            if (c != ' ' || ' ' != lc) {
                sb.append(c)
                lc = c
            }
            // The cap is checked after each append, so at most 300 characters remain before the
            // final trim.
            if (sb.length >= 300) break  // Truncate
        }
        return sb.toString().trim()
    }

    /**
     * Shows a themed list dialog with a message row, a group header and one premium row; taps go
     * to ActionHandler2 with selector 0. A null title falls back to the ads_rmp string.
     */
    @JvmStatic
    fun showUpgradeMenu(context: Context?, title: String?) {
        if (context == null) return
        val expandableListBuilder = createThemedBuilder(context)
        expandableListBuilder.addTextItem("MESSAGE", ListRowType.MESSAGE, context.getString(R.string.ads_rmx))
        expandableListBuilder.addStringItem("CHOOSE", ListRowType.GROUP, 0, R.string.bas_select)
        expandableListBuilder.addStringItem("PREMIUM", ListRowType.ITEM, R.drawable.ic_lock_open_white_24dp, R.string.ads_rmz)
        val dialog = createBasicDialog(context)
        dialog.setTitle(title ?: context.getString(R.string.ads_rmp))
        dialog.setNegativeButton(android.R.string.cancel, null)
        expandableListBuilder.showIn(dialog, ActionHandler2(context, 0))
    }

    /**
     * Refreshes every tab of the ContentFragment after the data changes. The pager returns to page
     * 0, and each tab is refreshed only if it is currently added. Nothing happens when context is
     * not a FragmentActivity or no ContentFragment is found.
     */
    @JvmStatic
    fun refreshStatsFragments(context: Context?) {
        val activity = context as? FragmentActivity
        val fragment = activity?.supportFragmentManager?.findFragmentByTag("ContentFragment")
        val contentNav = fragment as ContentFragment?
        if (contentNav != null) {
            contentNav.setPage(0)
            val overviewFragment = contentNav.getWeightTab()
            if (overviewFragment.isAdded) {
                // The entries and both loading flags are reset before setupAdapter rebuilds the
                // adapter, and autoInputToday runs only after that.
                overviewFragment.entries.clear()
                overviewFragment.allLoaded = false
                overviewFragment.loading = false
                overviewFragment.setupAdapter()
                overviewFragment.autoInputToday()
            }

            val historyFragment = contentNav.getDietTab()
            if (historyFragment.isAdded) {
                historyFragment.entries.clear()
                historyFragment.allLoaded = false
                historyFragment.isLoading = false
                historyFragment.setupAdapter()
            }

            val trendFragment = contentNav.getStatsTab()
            if (trendFragment.isAdded) {
                val prefs = trendFragment.prefs
                // A missing or unreadable lastshowstats value keeps period at 1.
                var period = 1
                if (prefs != null) {
                    try {
                        period = prefs.getInt("lastshowstats", 1)
                    } catch (ignored: Exception) {
                    }
                }
                trendFragment.showPeriod(period)
            }

            val weeklyFragment = contentNav.getChartTab()
            if (weeklyFragment.isAdded) {
                val view = weeklyFragment.view
                // The chart is redrawn for the saved lastshowchart index, which is 0 when unset.
                weeklyFragment.showChart(PrefsHelper.getPreferences(weeklyFragment.context!!.applicationContext).getInt("lastshowchart", 0), view)
            }

            val profileFragment = contentNav.getAnalysisTab()
            if (profileFragment.isAdded)
                profileFragment.runInBackground()
        }
    }

    /**
     * Decides whether to open showRtaDialog. Every path that does not pass reviewListener to that
     * dialog invokes it directly. The stored setting has the form code/intervalDays/delayDays, and
     * premium users or a null context go straight to the listener.
     */
    @JvmStatic
    fun maybeShowReviewDialog(context: Context?, target: String?) {
        val reviewListener = ReviewAction(3, context, target)
        if (context != null && !PremiumManager.instance.premium) {
            val prefs = PrefsHelper.getPreferences(context.applicationContext)
            val appPrefs = PrefsHelper.getPreferences(context.applicationContext)
            var reviewSetting: String
            if (appPrefs != null) {
                reviewSetting = try {
                    appPrefs.getString("fbconfig_and_promo_review", "") ?: ""
                } catch (ignored: Exception) {
                    ""
                }
            } else {
                reviewSetting = ""
            }
            reviewSetting = reviewSetting.trim()
            if (reviewSetting.isEmpty()) reviewSetting = ""

            // The setting is split into exactly three trimmed parts. A missing part stays "" and
            // parses to 0 below.
            val parts = splitFixed(reviewSetting, '/', 3, true)
            val targetTypeCode = parts[0]
            val intervalDays = parseLongOrZero(parts[1])
            val maxDelay = parseLongOrZero(parts[2])

            val now = System.currentTimeMillis()
            // 1. Has enough time passed since the last dialog view?
            val intervalValid = intervalDays > 0 && intervalDays * 86400000L + parseLongOrZero(readString("ReviewDialog_LastShowTime", prefs, "")) <= now

            // 2. Has enough time passed since the very first launch?
            var delayValid = true
            // A negative delay disables the dialog. A delay of 0, which a missing part also
            // produces, imposes no wait. Otherwise the first launch time from App_Execute_First
            // plus that many days must not lie in the future, and an unparsable first-launch value
            // counts as 0.
            if (maxDelay >= 0) {
                val firstLaunchString = PrefsHelper.getPreferences(context.applicationContext).getString("App_Execute_First", "")!!.trim()
                var firstLaunchTimestamp = 0L
                try {
                    firstLaunchTimestamp = firstLaunchString.toLong()
                } catch (ignored: Exception) {
                }
                if (maxDelay * 86400000L + firstLaunchTimestamp > now) delayValid = false
            } else {
                delayValid = false
            }

            if (intervalValid && delayValid) {
                // 3. Display dialog based on the target type
                if (targetTypeCode == TargetType.APP.code) {
                    UpdateDialogs.showRtaDialog(context, reviewListener)
                } else if (targetTypeCode == TargetType.SDK.code) {
                    UpdateDialogs.showRtaDialog(context, reviewListener)
                } else {
                    reviewListener.invoke()
                }
                // Record this view attempt
                prefs.edit().putString("ReviewDialog_LastShowTime", now.toString(10)).apply()
            } else {
                reviewListener.invoke()
            }
        } else {
            reviewListener.invoke()
        }
    }

    /**
     * Pressed or selected shows the background color; every other state is transparent.
     * StateListDrawable takes the first matching entry, and the empty state set matches
     * everything, so that entry must stay last. Padding is reset to zero.
     */
    @JvmStatic
    fun setSelectableBackground(linearLayout: LinearLayout?, primaryTextColor: Int) {
        val color1 = ColorDrawable(getBackgroundColor(primaryTextColor))
        val color = ColorDrawable(Color.TRANSPARENT)
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), color1)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), color1)
        stateListDrawable.addState(intArrayOf(), color)
        if (linearLayout != null) linearLayout.background = stateListDrawable
        if (linearLayout != null) linearLayout.setPaddingRelative(0, 0, 0, 0)
    }

    /**
     * Fills the three bracketed placeholders in hlp_dch with other string resources and shows the
     * result, with link handling from LINKIFY_EXTRA. The context must be an ActivityWW, because
     * the cast that gets its fragment manager is unchecked.
     */
    @JvmStatic
    fun showBackupHelpDialog(context: Context) {
        val dialog = createDialogBuilder(context)
        dialog.showCallback = ActionCallbacks.LINKIFY_EXTRA
        dialog.setTitle(R.string.dhb_dct)
        dialog.setMessage(context.getString(R.string.hlp_dch)
            .replace("[bandr]", context.getString(R.string.lan_bacres))
            .replace("[bgdrive]", context.getString(R.string.dhb_gdb))
            .replace("[rgdrive]", context.getString(R.string.dhb_gdr)))
        dialog.setPositiveButton(android.R.string.ok, null)
        dialog.show((context as ActivityWW).supportFragmentManager)
    }

    /**
     * Uses the same state layout as setSelectableBackground, but takes both layers from
     * getStateColor. Horizontal padding is pad_maj, or 30 pixels when no resources are available.
     */
    @JvmStatic
    fun setPaddedBackground(context: Context?, linearLayout: LinearLayout?, primaryTextColor: Int) {
        val color1 = ColorDrawable(getStateColor(primaryTextColor, true))
        val color = ColorDrawable(getStateColor(primaryTextColor, false))
        val stateListDrawable = StateListDrawable()
        val resources = context?.resources
        val pix = if (resources == null) 30 else resources.getDimensionPixelSize(R.dimen.pad_maj)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), color1)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), color1)
        stateListDrawable.addState(intArrayOf(), color)
        if (linearLayout != null) linearLayout.background = stateListDrawable
        if (linearLayout != null) linearLayout.setPaddingRelative(pix, 0, pix, 0)
    }

    /**
     * Replaces [okbtn] with the platform OK label and [perm] with the system label of the
     * notifications permission group. If that group is not found, [perm] becomes empty. The OK
     * button runs ActionHandler2 with selector 10, and the context must be a FragmentActivity.
     */
    @JvmStatic
    fun showNotificationPermissionDialog(context: Context) {
        val dlg = createDialogBuilder(context)
        dlg.setTitle(R.string.app_name)
        var msg = context.getString(R.string.perm_again)
        msg = msg.replace("[okbtn]", context.getString(android.R.string.ok))
        var permlabel = ""
        try {
            val pm = context.packageManager
            permlabel = pm.getPermissionGroupInfo("android.permission-group.NOTIFICATIONS", PackageManager.GET_META_DATA).loadLabel(pm).toString()
        } catch (ignore: PackageManager.NameNotFoundException) { }
        msg = msg.replace("[perm]", permlabel)
        dlg.setMessage(msg)
        dlg.setPositiveButton(android.R.string.ok, ActionHandler2(context, 10))
        val activity = context as FragmentActivity
        dlg.show(activity.supportFragmentManager)
    }

    /**
     * Both layers share the same fill, so only the stroke changes: the primary color when pressed,
     * selected or focused, and a fixed color otherwise. Corners use 2 scaled units and strokes 1,
     * with fixed pixel values when context is null. The given padding replaces the view's own.
     */
    @JvmStatic
    fun setButtonBackground(context: Context?, view: View?, primaryTextColor: Int, left: Int, top: Int, right: Int, bottom: Int) {
        val selectedColor = getWhiteColor(primaryTextColor)
        val normalColor = getWhiteColor(primaryTextColor)
        val strokeColor = getPrimaryColor(primaryTextColor)
        val normalStrokeColor = 4292269782L.toInt()

        // Pressed/selected/focused state
        val colors = intArrayOf(selectedColor, selectedColor)
        val orientation = GradientDrawable.Orientation.BOTTOM_TOP
        val selectedBg = GradientDrawable(orientation, colors)

        // Normal state
        val colors1 = intArrayOf(normalColor, normalColor)
        val unselectedBg = GradientDrawable(orientation, colors1)

        // gradientRadius only affects radial gradients. These linear two-stop fills use one color
        // twice, so they draw as a solid color.
        selectedBg.gradientRadius = 90f
        unselectedBg.gradientRadius = 90f
        selectedBg.cornerRadius = if (context == null) 6.0f else app.ui.actions.MathUtil.applyDimension(context, 1, 2.0f)
        unselectedBg.cornerRadius = if (context != null) app.ui.actions.MathUtil.applyDimension(context, 1, 2.0f) else 6.0f
        selectedBg.setStroke((if (context == null) 3.0f else app.ui.actions.MathUtil.applyDimension(context, 1, 1.0f)).toInt(), strokeColor)
        unselectedBg.setStroke((if (context != null) app.ui.actions.MathUtil.applyDimension(context, 1, 1.0f) else 3.0f).toInt(), normalStrokeColor)

        val stateList = StateListDrawable()
        stateList.addState(intArrayOf(android.R.attr.state_pressed), selectedBg)
        stateList.addState(intArrayOf(android.R.attr.state_selected), selectedBg)
        stateList.addState(intArrayOf(android.R.attr.state_focused), selectedBg)
        stateList.addState(intArrayOf(), unselectedBg)

        if (view != null) view.background = stateList
        if (view != null) view.setPaddingRelative(left, top, right, bottom)
    }

    // After an ad gate that showed no ad. The screens that asked for the ad go on by themselves, so
    // nothing is left to resume here.
    @JvmStatic
    fun continueFlow(context: Context?) {
    }

    // Loads the purchase offerings when a validated internet connection is available
    @JvmStatic
    fun loadOfferings(context: Context?) {
        // The offerings request is sent only when the active network reports both the internet and
        // the validated capability; otherwise an info dialog is shown. The success and error
        // callbacks share one ActionHandler2 with selector 9, and the early return keeps the
        // dialog from appearing once a request has started.
        if (context == null) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = manager.activeNetwork
        if (activeNetwork != null) {
            val capabilities = manager.getNetworkCapabilities(activeNetwork)
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                val action = ActionHandler2(context, 9)
                PremiumManager.getPurchases(context).getOfferingsWith(PurchaseErrorCallback(action, 0)) { offerings -> ActionLambda(action).invoke(offerings) }
                return
            }
        }
        val dialog = createDialogBuilder(context)
        dialog.setTitle(R.string.ads_spt)
        dialog.setMessage(R.string.ads_inn)
        dialog.setPositiveButton(android.R.string.ok, null)
        dialog.show(context)
    }

    /**
     * The corner radius comes from mar_micro, or 9 pixels without resources. Both stroke colors
     * are the same constant, so in a focusable chip only the fill color shows the pressed,
     * selected or focused state.
     */
    @JvmStatic
    fun setChipBackground(context: Context?, view: View?, primaryTextColor: Int, left: Int, right: Int, focusable: Boolean) {
        // Parameters: theme, start/end padding (pixels), focusable (enables pressed states)
        val selectedColor = getBackgroundColor(primaryTextColor)
        val normalColor = getWhiteColor(primaryTextColor)
        val selectedStrokeColor = 4292269782L.toInt()
        val normalStrokeColor = 4292269782L.toInt()
        val resources = context?.resources
        val radius = if (resources == null) 9 else resources.getDimensionPixelSize(R.dimen.mar_micro)
        val stateList: StateListDrawable
        val orientation = GradientDrawable.Orientation.BOTTOM_TOP

        val selectedBg = GradientDrawable(orientation, intArrayOf(selectedColor, selectedColor))
        val normalBg = GradientDrawable(orientation, intArrayOf(normalColor, normalColor))

        selectedBg.gradientRadius = 90f
        normalBg.gradientRadius = 90f
        selectedBg.cornerRadius = radius.toFloat()
        normalBg.cornerRadius = radius.toFloat()
        selectedBg.setStroke((if (context == null) 3.0f else app.ui.actions.MathUtil.applyDimension(context, 1, 1.0f)).toInt(), selectedStrokeColor)
        normalBg.setStroke((if (context != null) app.ui.actions.MathUtil.applyDimension(context, 1, 1.0f) else 3.0f).toInt(), normalStrokeColor)

        if (focusable) {
            // Interactive chip with press states
            stateList = StateListDrawable()
            stateList.addState(intArrayOf(android.R.attr.state_pressed), selectedBg)
            stateList.addState(intArrayOf(android.R.attr.state_selected), selectedBg)
            stateList.addState(intArrayOf(android.R.attr.state_focused), selectedBg)
            stateList.addState(intArrayOf(), normalBg)
        } else {
            // Static chip (no state changes)
            stateList = StateListDrawable()
            stateList.addState(intArrayOf(), normalBg)
        }

        if (view != null) view.background = stateList
        if (view != null) view.setPaddingRelative(left, 0, right, 0)
    }

    // Split that skips empty tokens
    @JvmStatic
    fun splitString(trimmed: Boolean, buffer: String?, separator: Char): ArrayList<String> {
        // Separators at the start, at the end or in runs yield no tokens: ",a,,b," gives ["a",
        // "b"]. A token made only of spaces is kept when trimmed is true and becomes "", so "a,
        // ,b" gives ["a", "", "b"]. Null or empty input returns an empty list.
        var startIndex: Int
        var isInToken = false
        var i: Int
        val tokens = ArrayList<String>()
        if (buffer == null) return tokens
        if (buffer.isEmpty()) return tokens
        var word: String
        val array = buffer.toCharArray()
        i = 0
        startIndex = 0
        val length = array.size
        while (i < length) {
            if (array[i] == separator) {  // Found separator
                if (isInToken) {
                    word = String(array.copyOfRange(startIndex, i))
                    if (trimmed) word = word.trim()
                    tokens.add(word)
                    isInToken = false  // Reset for next token
                }
            } else {  // Regular character
                // At the last character the token runs from its recorded start, or from this
                // character if it opens a new token. So "ab" returns ["ab"], and "a,b" ends with
                // "b".
                if (i == length - 1) {
                    // At end of buffer, use current character's start position
                    val endPos = if (isInToken) startIndex else i
                    word = String(array.copyOfRange(endPos, length)) // Substring to end
                    tokens.add(if (trimmed) word.trim() else word)
                    return tokens
                }
                if (!isInToken) {
                    isInToken = true  // Entered new token
                    startIndex = i  // Record start position
                }
            }
            i++
        }
        return tokens
    }

    /**
     * Both layers share the stroke width and the 12-unit corner. When enabled is false only the
     * default layer is added, so presses and selection do not change the look.
     */
    @JvmStatic
    fun setTextButtonBackground(context: Context?, view: TextView?, primaryTextColor: Int, enabled: Boolean) {
        // Rounded button style (12dp radius, 1dp stroke)
        val strokeWidth = (if (context == null) 3.0f else app.ui.actions.MathUtil.applyDimension(context, 1, 1.0f)).toInt()
        val stateList = StateListDrawable()
        val orientation = GradientDrawable.Orientation.BOTTOM_TOP

        // Pressed/selected state
        val selectedBg = GradientDrawable(orientation, intArrayOf(getBackgroundColor(primaryTextColor), getBackgroundColor(primaryTextColor)))
        val selectedBg1 = GradientDrawable(orientation, intArrayOf(getWhiteColor(primaryTextColor), getWhiteColor(primaryTextColor)))

        selectedBg.gradientRadius = 90f
        selectedBg1.gradientRadius = 90f
        selectedBg.cornerRadius = if (context == null) 36.0f else app.ui.actions.MathUtil.applyDimension(context, 1, 12.0f)
        selectedBg1.cornerRadius = if (context != null) app.ui.actions.MathUtil.applyDimension(context, 1, 12.0f) else 36.0f
        selectedBg.setStroke(strokeWidth, 4292269782L.toInt())
        selectedBg1.setStroke(strokeWidth, 4292269782L.toInt())

        if (enabled) {
            stateList.addState(intArrayOf(android.R.attr.state_pressed), selectedBg)
            stateList.addState(intArrayOf(android.R.attr.state_selected), selectedBg)
        }
        stateList.addState(intArrayOf(), selectedBg1)

        if (view != null) view.background = stateList
        if (view != null) view.setPaddingRelative(0, 0, 0, 0)
    }

    // Array-based split when exact count is known; missing values stay ""
    @JvmStatic
    fun splitFixed(buffer: String?, separator: Char, expectedParts: Int, trimmed: Boolean): Array<String> {
        // Fills an array of exactly expectedParts, skipping empty tokens like splitString:
        // "2024-03-15" with '-' and 3 gives ["2024", "03", "15"], and "07" with ':' and 2 gives
        // ["07", ""]. Once the array is full the rest of the buffer is ignored, so "a-b-c" with 2
        // parts gives ["a", "b"]. Writing a non-empty token needs expectedParts of at least 1.
        var startIndex: Int
        var isInToken: Boolean
        var i: Int
        var wordIndex: Int
        val words = Array(expectedParts) { "" }
        if (buffer == null) return words
        if (buffer.isEmpty()) return words
        isInToken = false
        startIndex = 0
        wordIndex = 0
        var word: String
        val array = buffer.toCharArray()
        i = 0
        val length = array.size
        while (i < length) {
            if (array[i] == separator) {  // Found separator
                if (isInToken) {
                    word = String(array.copyOfRange(startIndex, i))
                    if (trimmed) word = word.trim()
                    words[wordIndex++] = word
                    // Returning as soon as the last slot is filled means the final-character path
                    // below always writes to an index inside the array.
                    if (wordIndex >= expectedParts) return words
                    isInToken = false
                }
            } else {  // Regular character
                // Handle end of buffer (same logic as splitString)
                if (i == length - 1) {
                    val j = if (isInToken) startIndex else i
                    word = String(array.copyOfRange(j, length))
                    words[wordIndex] = if (trimmed) word.trim() else word
                    return words
                }
                if (!isInToken) {
                    isInToken = true  // Entered new token
                    startIndex = i  // Record start position
                }
            }
            i++
        }
        return words
    }

    /**
     * Builds the automatic-backup settings dialog from dialog_setting_gdauto. The chosen cycle and
     * the Wi-Fi flag live in one ItemEditor, which the Wi-Fi row and the cycle picker update and
     * the OK handler reads. The title's left button runs ShowResultAction with backupFolderId and
     * backupListener. The context must be an ActivityWW.
     */
    @JvmStatic
    fun showAutoBackupDialog(context: Context?, parentView: ViewGroup?, backupFolderId: String?, settingsListener: VoidCallback?, backupListener: VoidCallback?, focusBackup: Boolean) {
        if (context == null) return
        // Opens a dialog for configuring automatic Google Drive backup schedule and WiFi requirement.
        val sourcePrefs = PrefsHelper.getPreferences(context.applicationContext)
        val themeIndex = getThemeIndex(sourcePrefs)
        val pix = context.resources.getDimensionPixelSize(R.dimen.pad_maj)
        var cycle: Int

        // Inflate the dedicated backup settings layout
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = layoutInflater.inflate(R.layout.dialog_setting_gdauto, parentView, false) as ScrollView

        // Step 1: Create dialog builder
        val dialogBuilder = createDialogBuilderNoTitle(context)

        // Step 2: Load current cycle preference
        cycle = getAutoBackupCycle(sourcePrefs, focusBackup)
        // Only 0, 1 and 7 are valid cycles; any other stored value, for example 3, is shown as 0.
        if (cycle != 0 && cycle != 1 && cycle != 7) cycle = 0

        // Step 3: Load current WiFi preference
        val wifiRequired: Int = try {
            // The Wi-Fi requirement is kept as 1 or 0. A missing preferences object or a read
            // error counts as not required.
            if (sourcePrefs == null) 0 else if (sourcePrefs.getBoolean("gd_autobackup_wifi", false)) 1 else 0
        } catch (ignored: Exception) {
            0
        }

        // Step 4: Create ItemEditor to hold mutable state
        val itemEditor = ItemEditor()
        itemEditor.cycle = cycle
        itemEditor.wifi = wifiRequired

        // Step 5: Configure help text
        val headerText = rootView.findViewById<TextView>(R.id.dialog_setting_gdauto_cycle_help)
        headerText.setTextColor(getIconColor(themeIndex))
        // The placeholders get fixed text, the folder name and a count of 5, not values from
        // preferences.
        headerText.text = context.getString(R.string.dhb_gam)
            .replace("[folder]", "WeightWar")
            .replace("[count]", "5")

        // Step 6: Configure WiFi checkbox label
        val wifiLabel = rootView.findViewById<TextView>(R.id.dialog_setting_gdauto_wifi_txt)
        wifiLabel.setTextColor(getIconColor(themeIndex))
        wifiLabel.setText(R.string.dhb_bwc)

        // Step 7: Configure cycle title
        val cycleTitle: TextView = rootView.findViewById<CSVAutoFitTextView>(R.id.dialog_setting_gdauto_cycle_title)
        cycleTitle.setTextColor(getIconColor(themeIndex))
        cycleTitle.setText(R.string.dhb_bpt)

        // Step 8: Configure cycle dropdown with chip styling
        val cycleDropdown = rootView.findViewById<CSVAutoFitTextView>(R.id.dialog_setting_gdauto_cycle)
        setChipBackground(context, cycleDropdown, themeIndex, pix, pix, true)
        cycleDropdown.setTextColor(getIconColor(themeIndex))
        // Cycles 0 and 1 have their own labels; 7 uses the third.
        cycleDropdown.setText(
            when (itemEditor.cycle) {
                0 -> R.string.dhb_bpa
                1 -> R.string.dhb_bpb
                else -> R.string.dhb_bpc
            }
        )

        // Step 9: Configure WiFi checkbox icon
        val wifiCheckbox = rootView.findViewById<ImageView>(R.id.dialog_setting_gdauto_wifi_img)
        wifiCheckbox.setColorFilter(getIconColor(themeIndex), PorterDuff.Mode.MULTIPLY)
        wifiCheckbox.setImageResource(
            if (itemEditor.wifi == 1) R.drawable.ic_check_box_white_24dp
            else R.drawable.ic_check_box_outline_blank_white_24dp
        )
        wifiCheckbox.setBackgroundColor(0)

        // Step 10: Set WiFi checkbox click listener
        rootView.findViewById<LinearLayout>(R.id.dialog_setting_gdauto_wifi_lay)
            .setOnClickListener(WifiToggleListener(2, itemEditor, wifiCheckbox))

        // Step 11: Set cycle dropdown click listener
        cycleDropdown.setOnClickListener(BackupCycleClickListener(context, itemEditor, cycleDropdown, wifiCheckbox))

        // Step 12: Wire up dialog
        dialogBuilder.setTitle(R.string.dhb_gar)
        dialogBuilder.setCustomView(rootView)
        dialogBuilder.setTitleLeftButton(R.drawable.ic_cloud_off_white_24dp, ShowResultAction(context, backupFolderId, backupListener, 0))
        // OK passes the shared ItemEditor to TextActionHandler together with settingsListener.
        dialogBuilder.setPositiveButton(android.R.string.ok, TextActionHandler(context, itemEditor, settingsListener))
        dialogBuilder.setNegativeButton(android.R.string.cancel, null)
        dialogBuilder.show((context as ActivityWW).supportFragmentManager)
    }

    /**
     * Runs on API 33 and later when POST_NOTIFICATIONS is not granted. The first call marks the
     * suggestion as shown and opens an explanation dialog whose OK runs ActionLambda with selector
     * 8; cb is not invoked on that path. Later calls, older releases and a granted permission call
     * cb at once.
     */
    @JvmStatic
    fun requestNotificationPermission(ctx: Context?, cb: () -> Unit) {
        if (ctx != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ctx.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            val prefs = PrefsHelper.getPreferences(ctx.applicationContext)
            var sugg = false
            if (prefs != null) {
                try {
                    sugg = prefs.getBoolean("pref_notification_suggested", false)
                } catch (ignored: Exception) {
                    sugg = false
                }
            }
            if (sugg) {
                cb.invoke()
                return
            }
            // The flag is saved before the dialog is built, so the suggestion is offered at most
            // once. A context that is not an Activity then returns without showing the dialog or
            // calling cb.
            prefs.edit().putBoolean("pref_notification_suggested", true).apply()
            val activity = ctx as? Activity ?: return
            val dlg = createDialogBuilder(ctx)
            dlg.setCancelable(false, false)
            dlg.setTitle(R.string.app_name)
            dlg.setMessage(R.string.perm_notification_suggestion)
            dlg.setPositiveButton(android.R.string.ok, ActionLambda(8, activity, ctx))
            val fastActivity = ctx as FragmentActivity
            dlg.show(fastActivity.supportFragmentManager)
            return
        }
        cb.invoke()
    }

    /**
     * Opens the add or edit dialog for one tag in tagList; a timestamp of 0, or one that is not
     * found, means adding. Input is one line of at most 20 characters. Delete appears only when
     * editing. OK, cancel, dismiss and delete each go to their own action object, which carries
     * tagAttribute and navHost. The context must be an ActivityWW.
     */
    @JvmStatic
    fun showTagEditDialog(context: Context?, parentView: ViewGroup?, tagAttribute: String?, navHost: ListApplier?, tagList: ArrayList<TimestampedText>, timestamp: Long) {
        if (context == null) return
        val prefs = PrefsHelper.getPreferences(context.applicationContext)
        val theme: Int = try {
            var themeStr = "0"
            if (prefs != null) {
                try {
                    val s = prefs.getString("ww_theme", "0")
                    if (s != null) themeStr = s
                } catch (ignored: Exception) {
                }
            }
            themeStr.toInt()
        } catch (ignored: Exception) {
            0
        }

        // Step 2: Find the tag being edited (if timestamp provided)
        var editIndex = -1 // -1 = new tag, >= 0 = editing existing
        // Looks the tag up by its id, and the first match wins.
        if (timestamp != 0L) {
            for (i in tagList.indices) {
                if (tagList[i].timestamp == timestamp) {
                    editIndex = i
                    break
                }
            }
        }

        // Step 3: Inflate the dialog layout
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = layoutInflater.inflate(R.layout.dialog_gettext, parentView, false) as LinearLayout
        val pix = context.resources.getDimensionPixelSize(R.dimen.pad_maj)

        // Step 4: Create dialog builder
        val dialogBuilder = createDialogBuilderNoTitle(context)

        // Step 5: Configure text input field
        val textInput = dialogView.findViewById<EditText>(R.id.gettext_edit)
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20)) // Max 20 chars
        if (textInput != null) textInput.filters = filters
        if (textInput != null) textInput.setSingleLine(true) // Single line only

        // Step 6: Style text input field
        setButtonBackground(context, textInput, theme, pix, 0, pix, 0)
        textInput.setTextColor(getTextColor(theme))

        // Step 7: Prepopulate with existing tag text (if editing)
        if (editIndex != -1 && editIndex < tagList.size) {
            textInput.setText(tagList[editIndex].text)
            textInput.setSelection(textInput.length()) // Cursor at end
        }

        // Step 8: Configure dialog
        val dialogTitle = if (editIndex != -1 && editIndex < tagList.size) R.string.lan_tag_edit else R.string.bas_add
        dialogBuilder.setTitle(dialogTitle)
        dialogBuilder.setCustomView(dialogView)

        // Step 9: Wire up buttons
        dialogBuilder.setPositiveButton(android.R.string.ok, NameSubmitAction(textInput, context, editIndex, tagList, tagAttribute!!, parentView, navHost!!))
        dialogBuilder.setNegativeButton(android.R.string.cancel, TagDialogButtonAction(5, context, parentView, tagAttribute, navHost))
        // The neutral delete button is added only when an existing tag was found, and it receives
        // that tag's index in tagList.
        if (editIndex != -1 && editIndex < tagList.size) dialogBuilder.setNeutralButton(R.string.lan_delete, TextFieldHandler(editIndex, context!!, parentView, tagAttribute!!, tagList, navHost!!))
        dialogBuilder.cancelCallback = TagDialogButtonAction(6, context, parentView, tagAttribute, navHost)
        dialogBuilder.showCallback = HideKeyboardLambda(context, textInput, 1)
        dialogBuilder.show((context as ActivityWW).supportFragmentManager)
    }

    /**
     * Shows the version line and the app_update changelog, with links enabled. In checkMode a
     * blank changelog shows nothing; otherwise the dialog appears even with an empty changelog.
     * The neutral button runs ActionHandler2 with selector 3.
     */
    @JvmStatic
    fun showUpdateDialog(context: Context?, checkMode: Boolean) {
        if (context == null) return
        PrefsHelper.getPreferences(context.applicationContext)
        val builder = createDialogBuilder(context)
        // In check mode (after an update) nothing is shown when there is no changelog text.
        if (checkMode && isBlank(context.getString(R.string.app_update))) return
        builder.setTitle(R.string.ADS_UIF_TIT)
        val versionTemplate = context.getString(R.string.ADS_STR_VER)
        val packageManager1 = context.packageManager
        // API 33 and later need the PackageInfoFlags overload. A missing version name falls back
        // to 1.0.0 below.
        val version: String? = if (Build.VERSION.SDK_INT >= 33) {
            packageManager1?.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))?.versionName
        } else {
            packageManager1?.getPackageInfo(context.packageName, 0)?.versionName
        }
        // Each pipe becomes a line break and absorbs one space on either side: "Fix A | Fix B"
        // becomes "Fix A", a newline and "Fix B".
        val changelog = context.getString(R.string.app_update)
            .replace(" |", "|")
            .replace("| ", "|")
            .replace("|", "\n")

        // Every %s in the version template is replaced by the version, and the line is wrapped in
        // square brackets above the changelog.
        builder.setMessage("[" + versionTemplate.replace("%s", version ?: "1.0.0") + "]\n" + changelog)

        builder.setPositiveButton(android.R.string.ok, null)
        builder.setNeutralButton(R.string.ADS_UIF_BRV, ActionHandler2(context, 3))
        builder.showCallback = ActionCallbacks.LINKIFY
        builder.show((context as FragmentActivity).supportFragmentManager)
    }

    // Writes the given values to the preferences and mirrors them into the database
    @JvmStatic
    fun savePreferences(context: Context?, vararg items: ListItem) {
        // Each item's title is the key. Type 1 stores subtitle as a string, 2 stores enabled as a
        // boolean, 3 removes the key, and other types are ignored. Every change is mirrored in the
        // database under the key prefixed with PRTMP_, so units becomes PRTMP_units.
        if (context == null) return
        val prefs = PrefsHelper.getPreferences(context.applicationContext) ?: return
        var editor = prefs.edit()
        val dataHelper = AppDataHolder(context)
        dataHelper.openDatabase(1)
        (dataHelper.database as SQLiteDatabase).beginTransaction()
        try {
            for (item in items) {
                val type = item.type
                val value = item.subtitle
                val flag = item.enabled
                val key = item.title
                if (type != 1) {
                    if (type != 2) {
                        if (type == 3) {
                            editor = editor.remove(key)
                            dataHelper.deletePreference("PRTMP_%s".replace("%s", key))
                        }
                    } else {
                        editor = editor.putBoolean(key, flag)
                        dataHelper.putPreference("PRTMP_%s".replace("%s", key), if (flag) "true" else "false")
                    }
                } else {
                    editor = editor.putString(key, value)
                    dataHelper.putPreference("PRTMP_%s".replace("%s", key), value)
                }
            }
            (dataHelper.database as SQLiteDatabase).setTransactionSuccessful()
        } catch (ignored: Exception) {
        } finally {
            // Any exception is swallowed, and endTransaction rolls back all database writes. The
            // preference editor below is applied whether the database writes committed or rolled
            // back.
            dataHelper.endTransaction()
        }
        dataHelper.closeDatabase()
        // apply writes the preferences asynchronously, after the database helper has already been
        // closed.
        editor.apply()
    }

    /**
     * Does nothing if a fragment with this tag is already added, so repeated requests do not stack
     * duplicates. Otherwise the fragment replaces whatever sits in ContentLayout.
     */
    @JvmStatic
    fun showFragment(activity: FragmentActivity, newFragment: Fragment, bundle: Bundle?, addToBackStack: Boolean, tag: String?) {
        val existing = activity.supportFragmentManager.findFragmentByTag(tag)
        if (existing == null || !existing.isAdded) {
            // Attach arguments
            if (bundle != null) newFragment.arguments = bundle

            // Create transaction
            val ft = activity.supportFragmentManager.beginTransaction()

            // Replace with new fragment
            ft.replace(R.id.ContentLayout, newFragment, tag)

            // Add to back stack if requested
            if (addToBackStack) ft.addToBackStack(null)

            // commitAllowingStateLoss avoids the exception thrown after onSaveInstanceState. The
            // cost is that this change can be lost if the activity state is later restored.
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * Returns true only if every word of timezoneOffset appears somewhere in the joined terms,
     * ignoring case and accents. Empty or whitespace-only input yields no words and matches.
     * Example: "Café  run" against the terms "morning run" and "cafe" splits into Cafe and run;
     * both are found in "morning run cafe", so the result is true.
     */
    @JvmStatic
    fun matchesAnySearch(timezoneOffset: String, vararg terms: String): Boolean {
        var matched = true
        if (timezoneOffset.length != 0) {
            // Normalize accents and whitespace, then split into tokens
            val decomposed = Normalizer.normalize(timezoneOffset, Normalizer.Form.NFD)
            // Accents are removed by decomposing to NFD, deleting combining marks and recomposing.
            // No-break spaces, ideographic spaces, tabs and newlines become plain spaces before
            // the split on ' ', and runs of spaces create no empty tokens.
            val normalized = splitString(false,
                Normalizer.normalize(Regex("\\p{InCombiningDiacriticalMarks}+").replace(decomposed, ""), Normalizer.Form.NFC)
                    .replace('\u00A0', ' ').replace('\u3000', ' ').replace("\r", "").replace("\t", " ").replace("\n", " ").trim(),
                ' ')
            // Non-empty terms are trimmed and joined with single spaces, then normalized the same
            // way as the query.
            val combinedTerms = StringBuilder()
            for (term in terms) {
                if (term.length > 0) {
                    combinedTerms.append(term.trim())
                    combinedTerms.append(" ")
                }
            }
            val searchDecomposed = Normalizer.normalize(
                combinedTerms.toString().trim()
                    .replace('\u00A0', ' ').replace('\u3000', ' ').replace("\r", "").replace("\t", " ").replace("\n", " "),
                Normalizer.Form.NFD
            )
            val searchTerm = Normalizer.normalize(Regex("\\p{InCombiningDiacriticalMarks}+").replace(searchDecomposed, ""), Normalizer.Form.NFC).trim()

            // All normalized tokens must be present
            for (token in normalized) {
                // Tokens are checked in order, and the loop stops at the first one that is not
                // found.
                if (!matched) return matched
                // Each regex metacharacter in the token is escaped so it matches literally; for
                // example, "c++" looks for the text c++ rather than a repetition. Backslash is
                // escaped first so that later escapes are not doubled.
                matched = Regex(app.ui.actions.FormatUtil.concat("(?i).*",
                    token.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}").replace("[", "\\[").replace("]", "\\]").replace("+", "\\+").replace("?", "\\?").replace("*", "\\*").replace("(", "\\(").replace(")", "\\)").replace(".", "\\.").replace("^", "\\^").replace("$", "\\$").replace("|", "\\|"),
                    ".*")).matches(searchTerm)
            }
            return matched
        }
        return matched
    }

    /**
     * Returns "admob" when name is "admob", or when fallback is empty and name is not; otherwise
     * it returns fallback. Examples: ("x", "") gives "admob", ("x", "y") gives "y", and ("", "")
     * gives "".
     */
    @JvmStatic
    fun resolveAdNetwork(name: String, fallback: String): String {
        val useAdmob = fallback.length == 0 && name.length > 0
        return if (name == "admob" || useAdmob) "admob" else fallback
    }

    /**
     * Drops one or two leading zeros only from two- or three-character strings that end in a
     * digit: "07" and "007" give "7". "0", "10" and "070" are returned unchanged.
     */
    @JvmStatic
    fun stripLeadingZeros(value: String): String {
        var s = value
        if (s.length == 2 && s[0] == '0' && Character.isDigit(s[1])) {
            s = s[1].toString()
        } else if (s.length == 3 && s[0] == '0' && s[1] == '0' && Character.isDigit(s[2])) {
            s = s[2].toString()
        }
        return s
    }

    /**
     * Without a context the value is multiplied by 3; otherwise it goes through
     * MathUtil.applyDimension with unit code 1.
     */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Float {
        if (context == null) return dp * 3.0f
        return app.ui.actions.MathUtil.applyDimension(context, 1, dp)
    }

    /**
     * ratio weights color1 and 1 - ratio weights color2, channel by channel, and the result is
     * truncated. Example: reds of 200 and 100 with a ratio of 0.25 give 125. The result is always
     * opaque, because Color.rgb ignores both input alphas.
     */
    @JvmStatic
    fun blendColors(ratio: Float, color1: Int, color2: Int): Int {
        val inverseRatio = 1 - ratio
        val r = (Color.red(color1) * ratio + Color.red(color2) * inverseRatio)
        val g = (Color.green(color1) * ratio + Color.green(color2) * inverseRatio)
        val b = (Color.blue(color1) * ratio + Color.blue(color2) * inverseRatio)
        return Color.rgb(r.toInt(), g.toInt(), b.toInt())
    }

    /**
     * Appends all tags on a new line as "#a #b" and trims the whole text, so an empty field ends
     * up with just the tags. Example: "note" with tags a and b becomes "note", a newline and "#a
     * #b". The cursor moves to the end.
     */
    @JvmStatic
    fun appendHashtags(editText: EditText, tags: ArrayList<TimestampedText>) {
        val textValue = editText.text.toString()
        if (tags.size < 1) return  // Nothing to append

        // Build hashtag string: "#tag1 #tag2 #tag3"
        var hashtags = ""
        run { var i = 0; val n = tags.size; while (i < n) { hashtags = app.ui.actions.FormatUtil.concat(hashtags, "#", tags[i].text, " "); i++ } }
        val hashtagsT = hashtags.trim()

        // Append to existing text, then trim the result
        val newText = "${textValue}\n${hashtagsT}".trim()
        editText.setText(newText)
        editText.setSelection(editText.length())
    }

    /**
     * Reads ww_theme (0 when missing or non-numeric) and styles a new CustomAlertDialog: title,
     * message, divider and button bar colors, plus one fresh pressed-state drawable per button
     * from createStateDrawable. The adapter refreshes use ?. and do nothing while no adapter
     * exists. Unlike createBasicDialog, it also sets buttonBarTextColor to the primary color.
     */
    @JvmStatic
    fun createThemedDialog(context: Context): CustomAlertDialog {
        val prefs = PrefsHelper.getPreferences(context.applicationContext)
        var themeIndex = 0
        try {
            var themeStr = "0"
            if (prefs != null) {
                try {
                    val s = prefs.getString("ww_theme", "0")
                    if (s != null) themeStr = s
                } catch (ignored: Exception) {
                }
            }
            themeIndex = themeStr.toInt()
        } catch (ignored: Exception) {
        }

        // Create dialog with theme styling
        val dialog = CustomAlertDialog()
        dialog.context = context

        dialog.setTitleBackgroundColor(getPrimaryColor(themeIndex))
        dialog.setTitleTextColor(getSecondaryColor(themeIndex))
        dialog.setMessageBackgroundColor(getWhiteColor(themeIndex))

        dialog.dividerColorDefault = getBackgroundColor(themeIndex)
        dialog.positiveTextColor = 0
        dialog.singleAdapter?.notifyDataSetChanged()
        dialog.itemsAdapter?.notifyDataSetChanged()
        dialog.multiAdapter?.notifyDataSetChanged()

        dialog.buttonTextColorDefault = getTextColor(themeIndex)
        dialog.singleAdapter?.notifyDataSetChanged()
        dialog.itemsAdapter?.notifyDataSetChanged()
        dialog.multiAdapter?.notifyDataSetChanged()

        dialog.setDividerColor(getHighlightColor(themeIndex))
        dialog.setButtonBarColor(getCardColor(themeIndex))
        dialog.buttonBarTextColor = getPrimaryColor(themeIndex)
        dialog.itemsAdapter?.notifyDataSetChanged()
        dialog.multiAdapter?.notifyDataSetChanged()

        dialog.setPositiveButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))
        dialog.setNeutralButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))
        dialog.setNegativeButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))

        return dialog
    }

    /**
     * Works like appendHashtags but puts each #tag on its own line, all below the existing text,
     * and the result is trimmed.
     */
    @JvmStatic
    fun appendTagLines(editText: EditText, tags: ArrayList<TimestampedText>) {
        val textValue = editText.text.toString()
        if (tags.size < 1) return  // Nothing to append

        // Build tag string with one "#tag" per line
        var hashtags = ""
        run { var i = 0; val n = tags.size; while (i < n) { hashtags = app.ui.actions.FormatUtil.concat(hashtags, "#", tags[i].text, "\n"); i++ } }
        val hashtagsT = hashtags.trim()

        // Append to existing text, then trim the result
        val newText = "${textValue}\n${hashtagsT}".trim()
        editText.setText(newText)
        editText.setSelection(editText.length())
    }

    // Usable window size (without navigation bars and cutouts) and density
    @JvmStatic
    fun getScreenMetrics(activity: Activity): Triple<Int, Int, Float> {
        // On API 30 and later, the size is the current window bounds minus navigation bar and
        // cutout insets. getInsetsIgnoringVisibility is used, so hidden bars still count. Older
        // releases read the default display's metrics. Density comes from resources on the new
        // path and from the display metrics on the old one.
        val metrics: Triple<Int, Int, Float>
        if (Build.VERSION.SDK_INT >= 30) {
            val currentWindowMetrics = activity.windowManager.currentWindowMetrics
            val bounds = currentWindowMetrics.bounds
            val insets = currentWindowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout())
            val width = bounds.width() - (insets.right + insets.left)
            val height = bounds.height() - (insets.bottom + insets.top)
            val density = activity.resources.displayMetrics.density
            metrics = Triple(width, height, density)
        } else {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            metrics = Triple(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.density)
        }
        return metrics
    }

    /**
     * Requires an ActivityWW. A visible settings fragment gets its summaries and colors refreshed;
     * then the activity theme, status bar, toolbar and ad container get fixed colors, and the
     * drawer menu is rebuilt. themeIndex only feeds the settings colors, and those getters return
     * constants.
     */
    @JvmStatic
    fun applyTheme(context: Context?, themeIndex: Int) {
        // Apply theme colors to the settings screen
        val activityWW = context as? ActivityWW
        val fragment = activityWW?.supportFragmentManager?.findFragmentByTag("PrefFragment")
        val settingsFragment = fragment as? SettingsFragment
        // Only a visible settings fragment is recolored; hidden or missing ones are left alone.
        if (settingsFragment != null && settingsFragment.isVisible) {
            settingsFragment.refreshSummaries()
            settingsFragment.applyColors(getCardColor(themeIndex), getStateColor(themeIndex, false), getStateColor(themeIndex, true),
                    getHighlightColor(themeIndex), getMixedColor(themeIndex), getTextColor(themeIndex),
                    getMutedColor(themeIndex), getPrimaryColor(themeIndex))
        }
        context?.setTheme(R.style.Theme_WW_Default)
        val ww = context as ActivityWW
        val window = ww.window
        // statusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the
        // flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = 4283315246L.toInt()
        val toolbar = ww.findViewById<Toolbar>(R.id.ToolbarLayout)
        toolbar.setBackgroundColor(4284301367L.toInt())
        toolbar.popupTheme = R.style.Theme_PopupOverlay_Light
        val activity1 = context as Activity
        try {
            val adContainer = activity1.findViewById<FrameLayout>(R.id.ADLayout)
            val prefs = PrefsHelper.getPreferences(activity1.applicationContext)
            try {
                var themeStr = "0"
                if (prefs != null) {
                    try {
                        val s = prefs.getString("ww_theme", "0")
                        if (s != null) themeStr = s
                    } catch (ignored: Exception) {
                    }
                }
                themeStr.toInt()
            } catch (ignored: Exception) {
            }
            adContainer?.setBackgroundColor(4294967295L.toInt())
        } catch (ignored: Exception) {
        }

        // Update drawer menu after theme change
        val fragmentActivity = context as? FragmentActivity
        val menuFragment = fragmentActivity?.supportFragmentManager?.findFragmentByTag("MenuFragment")
        val menuF = menuFragment as? MenuFragment
        if (menuF != null) menuF.setupMenu()
        // loaded is set before the task starts, so through this path MenuTask runs at most once
        // per MenuFragment instance.
        if (menuF != null && !menuF.loaded) {
            menuF.loaded = true
            val mustRel = Thread(MenuTask(menuF, 0))
            mustRel.start()
            try {
                // join blocks the calling thread until MenuTask finishes. An interrupt ends the
                // wait early, and the method carries on.
                mustRel.join() // Block until the task completes
            } catch (e: InterruptedException) { }
        }
    }

    /**
     * Returns "" when the column does not exist. A SQL NULL value in an existing column comes back
     * as null from getString.
     */
    @JvmStatic
    fun getStringColumn(cursor: Cursor, columnName: String?): String? {
        val pos = cursor.getColumnIndex(columnName)
        return if (pos < 0) "" else cursor.getString(pos)
    }

    /**
     * Detaches whichever of the PasswordFragment, PrefFragment, OSLFragment and AppInfoFragment
     * tags are present. Detaching keeps a fragment in the manager but destroys its view, so it can
     * be attached again later.
     */
    @JvmStatic
    fun detachFragments(activity: FragmentActivity, excludeMenuContent: Boolean) {
        // Detach the secondary content fragments that are currently attached
        val passwordFragment = activity.supportFragmentManager.findFragmentByTag("PasswordFragment") as? PasswordFragment
        var shouldDetach = (passwordFragment != null)
        val settingsFragment = activity.supportFragmentManager.findFragmentByTag("PrefFragment") as? SettingsFragment
        if (settingsFragment != null) shouldDetach = true
        val oslFragment = activity.supportFragmentManager.findFragmentByTag("OSLFragment") as? OslWebFragment
        if (oslFragment != null) shouldDetach = true
        val appInfoFragment = activity.supportFragmentManager.findFragmentByTag("AppInfoFragment") as? AppInfoFragment
        if (appInfoFragment != null) shouldDetach = true
        // A transaction is built only when something is found, or when excludeMenuContent also
        // asks for the menu and content fragments.
        if (shouldDetach || excludeMenuContent) {
            var transaction = activity.supportFragmentManager.beginTransaction()
            if (passwordFragment != null) transaction = transaction.detach(passwordFragment)
            if (settingsFragment != null) transaction = transaction.detach(settingsFragment)
            if (oslFragment != null) transaction = transaction.detach(oslFragment)
            if (appInfoFragment != null) transaction = transaction.detach(appInfoFragment)
            if (excludeMenuContent) {
                // Also detach MenuFragment and ContentFragment
                val menuFragment = activity.supportFragmentManager.findFragmentByTag("MenuFragment") as? MenuFragment
                val contentFragment = activity.supportFragmentManager.findFragmentByTag("ContentFragment") as? ContentFragment
                if (menuFragment != null) transaction = transaction.detach(menuFragment)
                (if (contentFragment != null) transaction.detach(contentFragment) else transaction).commitNowAllowingStateLoss()
            } else {
                // Without the menu and content fragments the commit is asynchronous. With them,
                // commitNowAllowingStateLoss above finishes before this method returns.
                transaction.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Works like formatDate but with a four-digit year. Order 1 gives month, day, year; 2 gives
     * year, month, day; every other value gives day, month, year. Month and day are zero-padded to
     * two digits.
     */
    @JvmStatic
    fun formatDateByOrder(fy: Int, m: Int, d: Int, order: Int, rtl: String): String {
        val r2 = "%02d"
        val dateString = if (order != 1) {
            if (order != 2) {
                val fmt2 = FormatUtil.concat(r2, rtl, r2, rtl, "%04d")
                String.format(fmt2, d, m, fy)
            } else {
                val fmt1 = FormatUtil.concat("%04d", rtl, r2, rtl, r2)
                String.format(fmt1, fy, m, d)
            }
        } else {
            val fmt2 = FormatUtil.concat(r2, rtl, r2, rtl, "%04d")
            String.format(fmt2, m, d, fy)
        }
        return dateString
    }

    @JvmStatic
    fun getBackgroundColor(primaryTextColor: Int): Int {
        return 4294374901L.toInt()
    }

    /**
     * Uses the given locale, so a locale with other zero digits prints those digits. Month and day
     * are printed as passed, with no zero-based adjustment.
     */
    @JvmStatic
    fun formatIsoDate(locale: Locale, year: Int, month: Int, day: Int): String {
        return String.format(locale, "%04d-%02d-%02d", year, month, day)  // Example: "2025-01-07"
    }

    /**
     * Reads chart_day_longeverage_a as a string and returns 7 when it is missing, empty or not an
     * integer; an empty string throws in toInt and is caught. The other chart and stats average
     * readers follow the same pattern with their own keys and defaults.
     */
    @JvmStatic
    fun getChartDayShortAverage(prefs: SharedPreferences?): Int {
        var value = 7
        try {
            var s = ""
            if (prefs != null) {
                try {
                    val string = prefs.getString("chart_day_longeverage_a", "")
                    if (string != null) s = string
                } catch (ignored: Exception) {
                }
            }
            value = s.toInt()
        } catch (ignored: Exception) {
        }
        return value
    }

    /**
     * Builds a themed DatePickerView from the locale's long date and short time patterns. It
     * derives the month label style, date field order, hour and minute digit counts and the AM/PM
     * position. It then lays out the date section, divider and time row for the mode, fills the
     * time NumberPickers and applies the fixed theme colors. Mode 0 shows date and time, 1 only
     * the date, and 2 only the time.
     */
    @JvmStatic
    fun createDateTimePicker(context: Context, mode: Int): DatePickerView {
        val themeIndex = getThemeIndex(PrefsHelper.getPreferences(context.applicationContext))
        // The picker receives getStatsWeekPeriod plus 1. With no stored preference, that is the
        // default Calendar's first day of week, for example 2 for Monday.
        val picker = DatePickerView(context, getStatsWeekPeriod(PrefsHelper.getPreferences(context.applicationContext)) + 1)
        picker.displayMode = mode
        val locale = context.resources.configuration.locales[0] ?: Locale.getDefault()
        // Style 1 is DateFormat.LONG. The cast expects the locale's formatter to be a
        // SimpleDateFormat, which provides toPattern.
        val datePattern = (DateFormat.getDateInstance(1, locale) as SimpleDateFormat).toPattern()
        // Three or more M letters mean month names, so short names from DateFormatSymbols are used
        // (monthFormat 3). Two letters give 2 and anything else 1. Example: "d MMMM y" gives 3,
        // and "dd.MM.y" gives 2.
        if (!datePattern.contains("mmm") && !datePattern.contains("MMM")) {
            if (!datePattern.contains("mm") && !datePattern.contains("MM")) {
                picker.monthFormat = 1
            } else {
                picker.monthFormat = 2
            }
        } else {
            picker.monthFormat = 3
            val months = Array(12) { "" }
            val symbols = DateFormatSymbols(locale)
            for (i in 0 until 12) {
                months[i] = symbols.shortMonths[i]
            }
            picker.monthNames = months
        }
        // Numeric month labels use monthFormat as the zero padding: 2 gives 01 to 12 and 1 gives 1
        // to 12, formatted in the picker's locale.
        if (picker.monthFormat < 3) {
            var i1 = 0
            while (i1 < 12) {
                val labels = picker.monthNames
                val next = i1 + 1
                val pattern = FormatUtil.concat("%0", picker.monthFormat, "d")
                labels[i1] = String.format(locale, pattern, next)
                i1 = next
            }
        }
        // Day digits follow the pattern in the same way: dd gives two-digit days and a single d
        // gives one.
        picker.digitCount = if (!datePattern.contains("dd") && !datePattern.contains("DD")) 1 else 2

        // Order of the first date field in the pattern: 0 = day, 1 = month, 2 = year
        val length = datePattern.length
        var index = 0
        var quoted = false
        var order = 0
        // Text inside single quotes is literal and skipped, and the first d, m or y outside quotes
        // decides. Example: "d 'de' MMMM 'de' y" gives 0, "MMMM d, y" gives 1, and "y. MMMM d."
        // gives 2. If none is found, the order stays 0.
        while (index < length) {
            val ch = datePattern[index]
            if (ch == '\'') {
                quoted = !quoted
                index++
                continue
            }
            if (quoted) {
                index++
                continue
            }
            if (ch == 'd' || ch == 'D') {
                order = 0
                break
            }
            if (ch == 'm' || ch == 'M') {
                order = 1
                break
            }
            if (ch == 'y' || ch == 'Y') {
                order = 2
                break
            }
            index++
        }
        picker.layoutType = order

        val timeLocale = context.resources.configuration.locales[0] ?: Locale.getDefault()
        // Style 3 is DateFormat.SHORT, so patterns such as "h:mm a" or "HH:mm" drive the time row.
        val timePattern = (DateFormat.getTimeInstance(3, timeLocale) as SimpleDateFormat).toPattern()
        picker.timeSeparator = ":"
        picker.amLabel = DateFormatSymbols(timeLocale).amPmStrings[0]
        picker.pmLabel = DateFormatSymbols(timeLocale).amPmStrings[1]
        // Hours take two digits when the pattern contains hh, HH, kk or KK, and one otherwise;
        // minutes are decided the same way by mm.
        picker.hourDigits = if (!timePattern.contains("hh") && !timePattern.contains("HH") && !timePattern.contains("kk") && !timePattern.contains("KK")) 1 else 2
        picker.minuteDigits = if (!timePattern.contains("mm") && !timePattern.contains("MM")) 1 else 2
        // A k or K anywhere in the pattern sets usesKHour, which changes how the first hour entry
        // is labeled below.
        picker.usesKHour = timePattern.contains("k") || timePattern.contains("K")

        // AM/PM position: 0 = after the hour, 1 = before the hour, 2 = none (24 hours)
        var hasAmPm = false
        var amPmFirst = false
        var quotedTime = false
        // The last hour letter decides: amPmFirst is true when an a appeared earlier in the
        // pattern. Example: "h:mm a" gives 0, "a h:mm" gives 1, and "HH:mm" gives 2.
        for (ch in timePattern) {
            if (ch == '\'') {
                quotedTime = !quotedTime
            } else if (!quotedTime) {
                if (ch == 'a' || ch == 'A') {
                    hasAmPm = true
                } else if (ch == 'h' || ch == 'H' || ch == 'k' || ch == 'K') {
                    amPmFirst = hasAmPm
                }
            }
        }
        picker.dateOrder = if (hasAmPm) (if (amPmFirst) 1 else 0) else 2

        val res = context.resources
        val padMedium = res.getDimensionPixelSize(R.dimen.cvd_padm)
        val padInner = res.getDimensionPixelSize(R.dimen.cvd_padi)
        val dateHeight = res.getDimensionPixelSize(R.dimen.cvd_picker_date_height)
        val timeHeight = res.getDimensionPixelSize(R.dimen.cvd_picker_time_height)
        val lineHeight = app.ui.actions.MathUtil.applyDimension(context, 1, 1.0f).toInt()
        val monthHeight = res.getDimensionPixelSize(R.dimen.cvd_picker_month_height)
        val sepWidth = res.getDimensionPixelSize(R.dimen.cvd_datetime_sep_char)

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        val rootParams = LinearLayoutCompat.LayoutParams(-1, -2)
        val root = picker.rootLayout
        root.setPaddingRelative(0, 0, 0, 0)
        root.setOrientation(LinearLayoutCompat.VERTICAL)
        root.setLayoutParams(rootParams)
        root.setGravity(Gravity.CENTER)
        root.setBackgroundColor(picker.backgroundColor)
        val dateParams = LinearLayoutCompat.LayoutParams(-1, dateHeight)
        val dateSection = picker.dateSection
        dateSection.setOrientation(LinearLayoutCompat.VERTICAL)
        dateSection.setLayoutParams(dateParams)
        dateSection.setPaddingRelative(0, 0, 0, 0)
        dateSection.setGravity(Gravity.CENTER)
        val timeParams = LinearLayoutCompat.LayoutParams(-1, timeHeight)
        val timeRow = picker.timeRow
        timeRow.setOrientation(LinearLayoutCompat.HORIZONTAL)
        timeRow.setLayoutParams(timeParams)
        timeRow.setPaddingRelative(sepWidth, padMedium, sepWidth, padMedium)
        timeRow.setGravity(Gravity.CENTER)
        val dividerParams = LinearLayoutCompat.LayoutParams(-1, lineHeight)
        dividerParams.marginStart = padMedium
        dividerParams.topMargin = padInner
        dividerParams.marginEnd = padMedium
        dividerParams.bottomMargin = padInner
        val divider: View = picker.dividerView
        divider.layoutParams = dividerParams
        divider.setPaddingRelative(0, 0, 0, 0)
        val layoutMode = picker.displayMode
        // Any other mode adds nothing to the root, leaving the dialog body empty.
        if (layoutMode == 0) {
            root.addView(dateSection)
            root.addView(divider)
            root.addView(timeRow)
        } else if (layoutMode == 1) {
            root.addView(dateSection)
        } else if (layoutMode == 2) {
            root.addView(timeRow)
        }

        val dateMode = picker.displayMode
        val ltr = picker.leftToRight
        val timeGroup: ViewGroup
        var nextAction: Int
        // Modes other than 0 and 1 skip the whole date section; in both branches the time pickers
        // go into timeRow.
        if (dateMode != 0 && dateMode != 1) {
            timeGroup = timeRow
            nextAction = EditorInfo.IME_ACTION_PREVIOUS
        } else {
            picker.setupPickers()
            val headerParams = LinearLayoutCompat.LayoutParams(-1, monthHeight)
            val monthHeader = picker.monthHeader
            monthHeader.setOrientation(LinearLayoutCompat.HORIZONTAL)
            headerParams.topMargin = padMedium
            monthHeader.setLayoutParams(headerParams)
            monthHeader.setPaddingRelative(0, 0, 0, 0)
            monthHeader.setGravity(Gravity.CENTER)
            val frameParams = LinearLayoutCompat.LayoutParams(-1, 0, 1.0f)
            frameParams.bottomMargin = padMedium
            val frame = picker.calendarFrame
            frame.layoutParams = frameParams
            frame.setPaddingRelative(0, 0, 0, 0)
            val prevParams = LinearLayoutCompat.LayoutParams(monthHeight, -1)
            prevParams.marginStart = padInner
            val prevButton = picker.prevMonthButton
            prevButton.layoutParams = prevParams
            prevButton.setPaddingRelative(0, 0, 0, 0)
            prevButton.gravity = Gravity.CENTER
            timeGroup = timeRow
            val titleBoxParams = LinearLayoutCompat.LayoutParams(0, -1, 1.0f)
            val titleBox = picker.monthTitleBox
            titleBox.setLayoutParams(titleBoxParams)
            titleBox.setPaddingRelative(0, 0, 0, 0)
            titleBox.setGravity(Gravity.CENTER)
            val titleParams = LinearLayoutCompat.LayoutParams(-2, -1)
            val title = picker.monthTitle
            title.layoutParams = titleParams
            title.setPaddingRelative(0, 0, 0, 0)
            title.gravity = Gravity.CENTER
            val nextParams = LinearLayoutCompat.LayoutParams(monthHeight, -1)
            nextParams.marginEnd = padInner
            val nextButton = picker.nextMonthButton
            nextButton.layoutParams = nextParams
            nextButton.setPaddingRelative(0, 0, 0, 0)
            nextButton.gravity = Gravity.CENTER
            val pageParams = LinearLayoutCompat.LayoutParams(-1, -1)
            val calendarPage = picker.calendarPage
            calendarPage.setOrientation(LinearLayoutCompat.VERTICAL)
            calendarPage.setLayoutParams(pageParams)
            calendarPage.setPaddingRelative(0, 0, 0, 0)
            calendarPage.setGravity(Gravity.CENTER)
            // Both layers keep their size inside the frame while hidden.
            calendarPage.setVisibility(View.INVISIBLE)
            val rowParams = LinearLayoutCompat.LayoutParams(-1, -1)
            val datePickerRow = picker.wheelContainer
            datePickerRow.setOrientation(LinearLayoutCompat.HORIZONTAL)
            datePickerRow.setLayoutParams(rowParams)
            datePickerRow.setPaddingRelative(0, 0, 0, 0)
            datePickerRow.setGravity(Gravity.CENTER)
            datePickerRow.setVisibility(View.INVISIBLE)
            val weekParams = LinearLayoutCompat.LayoutParams(-1, monthHeight)
            val weekdayHeader = picker.weekdayHeader
            weekdayHeader.setOrientation(LinearLayoutCompat.HORIZONTAL)
            weekParams.marginStart = padMedium
            weekParams.marginEnd = padMedium
            weekdayHeader.setLayoutParams(weekParams)
            weekdayHeader.setPaddingRelative(0, 0, 0, 0)
            weekdayHeader.setGravity(Gravity.CENTER)
            val weekdayGroup: ViewGroup = weekdayHeader
            val pagerParams = LinearLayoutCompat.LayoutParams(-1, 0, 1.0f)
            pagerParams.marginStart = padMedium
            pagerParams.marginEnd = padMedium
            val pager = picker.monthPager
            pager.layoutParams = pagerParams
            pager.setPaddingRelative(0, 0, 0, 0)
            // In right-to-left layouts the month pager is mirrored with a 180-degree Y rotation,
            // and the arrow glyphs below swap so that each still points along its direction.
            if (!ltr) {
                pager.rotationY = 180.0f
            }
            val firstParams = LinearLayoutCompat.LayoutParams(0, -1, 1.0f)
            firstParams.marginStart = padMedium
            val firstDate = picker.firstPicker
            firstDate.layoutParams = firstParams
            firstDate.setPaddingRelative(0, 0, 0, 0)
            firstDate.gravity = Gravity.CENTER
            val secondParams = LinearLayoutCompat.LayoutParams(0, -1, 1.0f)
            val secondDate = picker.secondPicker
            secondDate.layoutParams = secondParams
            secondDate.setPaddingRelative(0, 0, 0, 0)
            secondDate.gravity = Gravity.CENTER
            val thirdParams = LinearLayoutCompat.LayoutParams(0, -1, 1.0f)
            thirdParams.marginEnd = padMedium
            val thirdDate = picker.thirdPicker
            thirdDate.layoutParams = thirdParams
            thirdDate.setPaddingRelative(0, 0, 0, 0)
            thirdDate.gravity = Gravity.CENTER
            val firstSepParams = LinearLayoutCompat.LayoutParams(0, -1)
            val firstDateSeparator = picker.firstDateSeparator
            firstDateSeparator.layoutParams = firstSepParams
            firstDateSeparator.gravity = Gravity.CENTER
            val secondSepParams = LinearLayoutCompat.LayoutParams(0, -1)
            val secondDateSeparator = picker.secondDateSeparator
            secondDateSeparator.layoutParams = secondSepParams
            secondDateSeparator.gravity = Gravity.CENTER
            dateSection.addView(monthHeader)
            dateSection.addView(frame)
            monthHeader.addView(prevButton)
            monthHeader.addView(titleBox)
            monthHeader.addView(nextButton)
            titleBox.addView(title)
            frame.addView(calendarPage)
            frame.addView(datePickerRow)
            calendarPage.addView(weekdayGroup)
            calendarPage.addView(pager)
            datePickerRow.addView(firstDate)
            datePickerRow.addView(firstDateSeparator)
            datePickerRow.addView(secondDate)
            datePickerRow.addView(secondDateSeparator)
            datePickerRow.addView(thirdDate)
            title.setTextColor(picker.textColor)
            title.setTextSize(0, res.getDimensionPixelSize(R.dimen.cvd_fntc).toFloat())
            title.setOnClickListener(PageNavListener(picker, 0))
            prevButton.setTextColor(picker.arrowColor)
            prevButton.setTextSize(0, res.getDimensionPixelSize(R.dimen.cvd_fntc).toFloat())
            prevButton.text = if (ltr) "<" else ">"
            picker.styleArrow(prevButton)
            // Value 3 is View.TEXT_DIRECTION_LTR, so the arrow glyph is laid out left to right
            // whatever the layout direction.
            prevButton.textDirection = 3
            prevButton.setOnClickListener(PageNavListener(picker, 1))
            nextButton.setTextColor(picker.arrowColor)
            nextButton.setTextSize(0, res.getDimensionPixelSize(R.dimen.cvd_fntc).toFloat())
            nextButton.text = if (!ltr) "<" else ">"
            picker.styleArrow(nextButton)
            nextButton.textDirection = 3
            nextButton.setOnClickListener(PageNavListener(picker, 2))
            // Weekday header, Sunday and Saturday in their own colors
            for (i10 in 0 until 7) {
                val labelParams = LinearLayoutCompat.LayoutParams(0, -1, 1.0f)
                // Maps column i to a Calendar weekday, starting from firstDayOfWeek. With Monday
                // (2) first, column 0 is 2 and column 6 wraps to 1, Sunday. Sunday (1) and
                // Saturday (7) get their own colors.
                val day = (picker.firstDayOfWeek - 1 + i10) % 7 + 1
                val color = if (day != 1) (if (day != 7) picker.textColor else picker.saturdayColor) else picker.sundayColor
                val label = DatePickerView.createCellLabel(picker.context, labelParams, color)
                weekdayGroup.addView(label)
                val dayIndex = (picker.firstDayOfWeek - 1 + i10) % 7 + 1
                // weekdayNames is indexed by Calendar day constants 1 to 7, as the arrays from
                // getWeekdayNames and DateFormatSymbols are, and index 0 is unused.
                label.text = picker.weekdayNames[dayIndex]
                label.setBackgroundColor(0)
            }
            nextAction = EditorInfo.IME_ACTION_PREVIOUS
            firstDateSeparator.text = ""
            secondDateSeparator.text = ""
            pager.adapter = CalendarPagerAdapter(picker, context)
            pager.currentItem = 100
            pager.addOnPageChangeListener(CalendarPageListener(picker))
        }

        val timeMode = picker.displayMode
        // The time row is filled only in modes 0 and 2; a date-only picker leaves its time pickers
        // unconfigured.
        if (timeMode == 0 || timeMode == 2) {
            val firstTimeParams = LinearLayoutCompat.LayoutParams(0, -1, 1.0f)
            val firstTime = picker.hourPicker
            firstTime.layoutParams = firstTimeParams
            firstTime.setPaddingRelative(0, 0, 0, 0)
            firstTime.gravity = Gravity.CENTER
            val secondTimeParams = LinearLayoutCompat.LayoutParams(0, -1, 1.0f)
            val secondTime = picker.minutePicker
            secondTime.layoutParams = secondTimeParams
            secondTime.setPaddingRelative(0, 0, 0, 0)
            secondTime.gravity = Gravity.CENTER
            val thirdTimeParams = LinearLayoutCompat.LayoutParams(0, -1, 1.0f)
            val thirdTime = picker.amPmPicker
            thirdTime.layoutParams = thirdTimeParams
            thirdTime.setPaddingRelative(0, 0, 0, 0)
            thirdTime.gravity = Gravity.CENTER
            val separatorWidth = sepWidth
            val firstSepParams = LinearLayoutCompat.LayoutParams(separatorWidth, -1)
            val firstTimeSeparator = picker.firstTimeSeparator
            firstTimeSeparator.layoutParams = firstSepParams
            firstTimeSeparator.gravity = Gravity.CENTER
            val secondSepParams = LinearLayoutCompat.LayoutParams(separatorWidth, -1)
            val secondTimeSeparator = picker.secondTimeSeparator
            secondTimeSeparator.layoutParams = secondSepParams
            secondTimeSeparator.gravity = Gravity.CENTER
            // The 24-hour layout (2) needs only hours and minutes; both AM/PM layouts add the
            // second separator and the AM/PM column.
            if (picker.dateOrder == 2) {
                timeGroup.addView(firstTime)
                timeGroup.addView(firstTimeSeparator)
                timeGroup.addView(secondTime)
            } else {
                timeGroup.addView(firstTime)
                timeGroup.addView(firstTimeSeparator)
                timeGroup.addView(secondTime)
                timeGroup.addView(secondTimeSeparator)
                timeGroup.addView(thirdTime)
            }
            val timeLocale2 = context.resources.configuration.locales[0] ?: Locale.getDefault()
            var firstValues = arrayOf<String>()
            var secondValues = arrayOf<String>()
            var thirdValues = arrayOf<String>()
            // A single-digit hour pattern is widened to two digits here, so every hour label in
            // the time pickers is zero-padded.
            if (picker.hourDigits == 1) {
                picker.hourDigits = 2
            }
            val position = picker.dateOrder
            var imeFirst = EditorInfo.IME_ACTION_NEXT
            val imeThird: Int
            val thirdFocusable: Boolean
            val firstFocusable: Boolean
            val secondFocusable: Boolean
            // Column contents depend on the AM/PM position and the layout direction. Left to
            // right, AM/PM before the hour gives AM/PM, hours, minutes; right to left, the hour
            // and minute columns swap. The same swap applies to the other two layouts below.
            if (position != 0) {
                if (position == 1) {
                    // AM/PM before the hour
                    firstValues = Array(2) { "" }
                    val secondCount = if (ltr) 12 else 60
                    secondValues = Array(secondCount) { "" }
                    val thirdCount = if (ltr) 60 else 12
                    thirdValues = Array(thirdCount) { "" }
                    if (!ltr) {
                        imeFirst = EditorInfo.IME_ACTION_DONE
                    }
                    imeThird = if (ltr) EditorInfo.IME_ACTION_DONE else nextAction
                    for (k in 0 until 2) {
                        firstValues[k] = if (k == 0) picker.amLabel else picker.pmLabel
                    }
                    for (k in 0 until secondCount) {
                        val label: String
                        if (ltr) {
                            // Hour index 0 is labeled 0 for k or K patterns and 12 otherwise, so a
                            // 12-hour column reads 12, 01, 02 and so on up to 11.
                            val hour = if (k == 0) (if (picker.usesKHour) 0 else 12) else k
                            label = String.format(timeLocale2, FormatUtil.concat("%0", picker.hourDigits, "d"), hour)
                        } else {
                            label = String.format(timeLocale2, FormatUtil.concat("%0", picker.minuteDigits, "d"), k)
                        }
                        secondValues[k] = label
                    }
                    for (k in 0 until thirdCount) {
                        val label: String
                        if (ltr) {
                            label = String.format(timeLocale2, FormatUtil.concat("%0", picker.minuteDigits, "d"), k)
                        } else {
                            val hour = if (k == 0) (if (picker.usesKHour) 0 else 12) else k
                            label = String.format(timeLocale2, FormatUtil.concat("%0", picker.hourDigits, "d"), hour)
                        }
                        thirdValues[k] = label
                    }
                    firstTime.setOnValueChangedListener(PickerChangeListener2(picker, 8))
                    secondTime.setOnValueChangedListener(PickerChangeListener2(picker, 9))
                    thirdTime.setOnValueChangedListener(PickerChangeListener2(picker, 10))
                    // The last editable column gets DONE so the keyboard closes after it.
                    nextAction = imeFirst
                    imeFirst = EditorInfo.IME_ACTION_DONE
                    thirdFocusable = true
                    firstFocusable = false
                    secondFocusable = true
                } else if (position != 2) {
                    imeFirst = EditorInfo.IME_ACTION_DONE
                    nextAction = EditorInfo.IME_ACTION_DONE
                    imeThird = EditorInfo.IME_ACTION_DONE
                    thirdFocusable = false
                    firstFocusable = false
                    secondFocusable = false
                } else {
                    // 24-hour clock
                    val firstCount = if (ltr) 24 else 60
                    firstValues = Array(firstCount) { "" }
                    val secondCount = if (ltr) 60 else 24
                    secondValues = Array(secondCount) { "" }
                    thirdValues = arrayOf()
                    if (!ltr) {
                        imeFirst = EditorInfo.IME_ACTION_DONE
                    }
                    if (ltr) {
                        nextAction = EditorInfo.IME_ACTION_DONE
                    }
                    for (k in 0 until firstCount) {
                        // In the 24-hour layout, the zero entry of the hour column reads 24 when
                        // the pattern uses k or K, and 0 otherwise; minutes run from 00 to 59.
                        val number = if (k == 0) (if (ltr && picker.usesKHour) 24 else 0) else k
                        firstValues[k] = String.format(timeLocale2, FormatUtil.concat("%0", if (ltr) picker.hourDigits else picker.minuteDigits, "d"), number)
                    }
                    for (k in 0 until secondCount) {
                        val number = if (k == 0) (if (!ltr && picker.usesKHour) 24 else 0) else k
                        secondValues[k] = String.format(timeLocale2, FormatUtil.concat("%0", if (ltr) picker.minuteDigits else picker.hourDigits, "d"), number)
                    }
                    firstTime.setOnValueChangedListener(PickerChangeListener2(picker, 11))
                    secondTime.setOnValueChangedListener(PickerChangeListener2(picker, 12))
                    imeThird = EditorInfo.IME_ACTION_DONE
                    thirdFocusable = false
                    firstFocusable = true
                    secondFocusable = true
                }
            } else {
                // AM/PM after the hour
                val firstCount = if (ltr) 12 else 60
                firstValues = Array(firstCount) { "" }
                val secondCount = if (ltr) 60 else 12
                secondValues = Array(secondCount) { "" }
                thirdValues = Array(2) { "" }
                if (!ltr) {
                    imeFirst = EditorInfo.IME_ACTION_DONE
                }
                nextAction = if (ltr) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_PREVIOUS
                for (k in 0 until firstCount) {
                    val label: String
                    if (ltr) {
                        val hour = if (k == 0) (if (picker.usesKHour) 0 else 12) else k
                        label = String.format(timeLocale2, FormatUtil.concat("%0", picker.hourDigits, "d"), hour)
                    } else {
                        label = String.format(timeLocale2, FormatUtil.concat("%0", picker.minuteDigits, "d"), k)
                    }
                    firstValues[k] = label
                }
                for (k in 0 until secondCount) {
                    val label: String
                    if (ltr) {
                        label = String.format(timeLocale2, FormatUtil.concat("%0", picker.minuteDigits, "d"), k)
                    } else {
                        val hour = if (k == 0) (if (picker.usesKHour) 0 else 12) else k
                        label = String.format(timeLocale2, FormatUtil.concat("%0", picker.hourDigits, "d"), hour)
                    }
                    secondValues[k] = label
                }
                for (k in 0 until 2) {
                    thirdValues[k] = if (k == 0) picker.amLabel else picker.pmLabel
                }
                firstTime.setOnValueChangedListener(PickerChangeListener2(picker, 5))
                secondTime.setOnValueChangedListener(PickerChangeListener2(picker, 6))
                thirdTime.setOnValueChangedListener(PickerChangeListener2(picker, 7))
                imeThird = EditorInfo.IME_ACTION_DONE
                thirdFocusable = false
                firstFocusable = true
                secondFocusable = true
            }
            // Displayed values are cleared before the range changes and set again afterwards, so
            // an old, shorter label array is never paired with a larger range. A non-focusable
            // column blocks focus to its inner EditText, so keyboard entry skips it.
            if (firstValues.isNotEmpty()) {
                firstTime.displayedValues = null
                firstTime.minValue = 0
                firstTime.maxValue = firstValues.size - 1
                firstTime.displayedValues = firstValues
                picker.hourPickerText = picker.getPickerEditText(firstTime)
                firstTime.descendantFocusability = if (firstFocusable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
                picker.hourPickerText?.imeOptions = imeFirst
            }
            if (secondValues.isNotEmpty()) {
                secondTime.displayedValues = null
                secondTime.minValue = 0
                secondTime.maxValue = secondValues.size - 1
                secondTime.displayedValues = secondValues
                picker.minutePickerText = picker.getPickerEditText(secondTime)
                secondTime.descendantFocusability = if (secondFocusable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
                picker.minutePickerText?.imeOptions = nextAction
            }
            if (thirdValues.isNotEmpty()) {
                thirdTime.displayedValues = null
                thirdTime.minValue = 0
                thirdTime.maxValue = thirdValues.size - 1
                thirdTime.displayedValues = thirdValues
                picker.amPmPickerText = picker.getPickerEditText(thirdTime)
                thirdTime.descendantFocusability = if (thirdFocusable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
                picker.amPmPickerText?.imeOptions = imeThird
            }
            picker.styleSeparator(firstTimeSeparator)
            picker.styleSeparator(secondTimeSeparator)
            val separatorPosition = picker.dateOrder
            // The colon goes where hours meet minutes: on the second separator when AM/PM leads
            // the row, and on the first otherwise.
            if (separatorPosition != 0 && separatorPosition != 2) {
                secondTimeSeparator.text = picker.timeSeparator
                firstTimeSeparator.text = ""
            } else {
                firstTimeSeparator.text = picker.timeSeparator
                secondTimeSeparator.text = ""
            }
        }
        val currentBackground = picker.backgroundColor
        picker.backgroundColor = currentBackground
        picker.rootLayout.setBackgroundColor(currentBackground)
        val currentDivider = picker.dividerColor
        picker.dividerColor = currentDivider
        picker.dividerView.setBackgroundColor(currentDivider)
        val dialog = picker.getDialog()
        dialog.setCustomView(root)
        dialog.setNegativeButton(android.R.string.cancel, PickerButtonListener(picker, 0))
        dialog.setPositiveButton(android.R.string.ok, PickerButtonListener(picker, 1))
        // The theme colors below replace the picker's own defaults. The title and buttons use the
        // same constants as the other themed dialogs.
        picker.getDialog().setTitleBackgroundColor(getPrimaryColor(themeIndex))
        picker.getDialog().setTitleTextColor(getSecondaryColor(themeIndex))
        val backgroundColor = getWhiteColor(themeIndex)
        picker.backgroundColor = backgroundColor
        picker.rootLayout.setBackgroundColor(backgroundColor)
        val dividerColor = getCardColor(themeIndex)
        picker.dividerColor = dividerColor
        picker.dividerView.setBackgroundColor(dividerColor)
        val accentColor = getPrimaryColor(themeIndex)
        val textColor = getTextColor(themeIndex)
        val arrowColor = getMutedColor(themeIndex)
        // The weekday header labels were created above with the colors the picker held at that
        // time. These assignments only change what the picker uses from here on.
        val sundayColor = 4293205027L.toInt()
        val saturdayColor = 4278223550L.toInt()
        picker.accentColor = accentColor
        picker.styleSeparator(picker.firstTimeSeparator)
        picker.styleSeparator(picker.secondTimeSeparator)
        picker.firstPickerText = picker.getPickerEditText(picker.firstPicker)
        picker.secondPickerText = picker.getPickerEditText(picker.secondPicker)
        picker.thirdPickerText = picker.getPickerEditText(picker.thirdPicker)
        picker.hourPickerText = picker.getPickerEditText(picker.hourPicker)
        picker.minutePickerText = picker.getPickerEditText(picker.minutePicker)
        picker.amPmPickerText = picker.getPickerEditText(picker.amPmPicker)
        picker.textColor = textColor
        picker.monthTitle.setTextColor(textColor)
        picker.arrowColor = arrowColor
        picker.prevMonthButton.setTextColor(arrowColor)
        picker.nextMonthButton.setTextColor(picker.arrowColor)
        picker.sundayColor = sundayColor
        picker.saturdayColor = saturdayColor
        picker.getDialog().setButtonBarColor(getCardColor(themeIndex))
        picker.getDialog().setPositiveButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))
        picker.getDialog().setNegativeButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))
        return picker
    }

    /**
     * Reads chart_day_longeverage_b the same way; returns 30 when it is missing or not an integer.
     */
    @JvmStatic
    fun getChartDayLongAverage(prefs: SharedPreferences?): Int {
        var value = 30
        try {
            var s = ""
            if (prefs != null) {
                try {
                    val string = prefs.getString("chart_day_longeverage_b", "")
                    if (string != null) s = string
                } catch (ignored: Exception) {
                }
            }
            value = s.toInt()
        } catch (ignored: Exception) {
        }
        return value
    }

    // Date-only picker limited to 2010-01-01 .. 2050-12-31
    @JvmStatic
    fun createDatePicker(context: Context): DatePickerView {
        // Mode 1 builds a date-only picker. The bounds are 2010-01-01 00:00:00.000 and 2050-12-31
        // 23:59:59.999, with milliseconds pinned so the range is inclusive at both ends.
        val picker = createDateTimePicker(context, 1)
        val instance = Calendar.getInstance()
        picker.minDate = instance
        instance?.set(2010, 0, 1, 0, 0, 0)
        picker.minDate?.set(Calendar.MILLISECOND, 0)
        val instance1 = Calendar.getInstance()
        picker.maxDate = instance1
        instance1?.set(2050, 11, 31, 23, 59, 59)
        picker.maxDate?.set(Calendar.MILLISECOND, 999)
        return picker
    }

    /**
     * Reads chart_month_longeverage_a; returns 5 when it is missing or not an integer.
     */
    @JvmStatic
    fun getChartMonthShortAverage(prefs: SharedPreferences?): Int {
        var value = 5
        try {
            var s = ""
            if (prefs != null) {
                try {
                    val string = prefs.getString("chart_month_longeverage_a", "")
                    if (string != null) s = string
                } catch (ignored: Exception) {
                }
            }
            value = s.toInt()
        } catch (ignored: Exception) {
        }
        return value
    }

    /**
     * Returns the trimmed result of AesCipher(10).decrypt, called with null as its first argument
     * and with source.decode(11, encodedEighth). Any exception while decoding or decrypting yields
     * "".
     */
    @JvmStatic
    fun decodeText(source: ConfigStrings): String {
        var s = ""
        try {
            s = AesCipher(10).decrypt(null, source.decode(11, encodedEighth)).trim().toString()
        } catch (ignored: Exception) {
        }
        return s
    }

    /**
     * Reads chart_month_longeverage_b; returns 20 when it is missing or not an integer.
     */
    @JvmStatic
    fun getChartMonthLongAverage(prefs: SharedPreferences?): Int {
        var value = 20
        try {
            var s = ""
            if (prefs != null) {
                try {
                    val string = prefs.getString("chart_month_longeverage_b", "")
                    if (string != null) s = string
                } catch (ignored: Exception) {
                }
            }
            value = s.toInt()
        } catch (ignored: Exception) {
        }
        return value
    }

    /**
     * %01d adds no padding, so 7 gives "7" and 12 gives "12". The default format locale decides
     * the digits used.
     */
    @JvmStatic
    fun formatSingleDigit(value: Int): String {
        return String.format("%01d", value)
    }

    /**
     * Reads chart_week_longeverage_a; returns 5 when it is missing or not an integer.
     */
    @JvmStatic
    fun getChartWeekShortAverage(prefs: SharedPreferences?): Int {
        var value = 5
        try {
            var s = ""
            if (prefs != null) {
                try {
                    val string = prefs.getString("chart_week_longeverage_a", "")
                    if (string != null) s = string
                } catch (ignored: Exception) {
                }
            }
            value = s.toInt()
        } catch (ignored: Exception) {
        }
        return value
    }

    /**
     * Zero-pads value to a width of digits in the given locale: 7 with 3 digits gives 007. Wider
     * values are not truncated.
     */
    @JvmStatic
    fun formatNumberLocale(locale: Locale, value: Int, digits: Int): String {
        return String.format(locale, FormatUtil.concat("%0", digits, "d"), value)
    }

    /**
     * Reads chart_week_longeverage_b; returns 20 when it is missing or not an integer.
     */
    @JvmStatic
    fun getChartWeekLongAverage(prefs: SharedPreferences?): Int {
        var value = 20
        try {
            var s = ""
            if (prefs != null) {
                try {
                    val string = prefs.getString("chart_week_longeverage_b", "")
                    if (string != null) s = string
                } catch (ignored: Exception) {
                }
            }
            value = s.toInt()
        } catch (ignored: Exception) {
        }
        return value
    }

    // Weight given in hundredths, followed by the unit label
    @JvmStatic
    fun formatWeightWithUnit(context: Context, weight: Int): String {
        // The unit label comes from getWeightUnit, which may guess a unit and start saving it when
        // none is stored. Example: 7250 with kg gives "72.50 kg".
        return StringBuilder().append(formatWeightValue(weight)).append(" ").append(getWeightUnitLabel(context, getWeightUnit(context) == 1)).toString()
    }

    @JvmStatic
    fun getHighlightColor(primaryTextColor: Int): Int {
        return 4293125091L.toInt()
    }

    /**
     * Integer.parseInt throws NumberFormatException on null, so null falls back to the default
     * like any unparsable text. Spaces are not trimmed, so " 5" also gives the default.
     */
    @JvmStatic
    fun parseIntOrDefault(s: String?, default: Int): Int {
        var value = default
        try {
            value = Integer.parseInt(s)
        } catch (ignored: Exception) {
        }
        return value
    }

    /**
     * Reads format_date_style; returns 0 when it is missing or not an integer.
     */
    @JvmStatic
    fun getDateStyle(prefs: SharedPreferences?): Int {
        var value = 0
        try {
            var s = ""
            if (prefs != null) {
                try {
                    val string = prefs.getString("format_date_style", "")
                    if (string != null) s = string
                } catch (ignored: Exception) {
                }
            }
            value = s.toInt()
        } catch (ignored: Exception) {
        }
        return value
    }

    // Parses "fallback/list" where entries are separated by ':' and "rand" entries pick by weight
    @JvmStatic
    fun parseAdNetworks(config: String?): ArrayList<String> {
        // The config is split into at most two trimmed parts around '/'. The first part only feeds
        // resolveAdNetwork with an empty fallback, so fallback is "admob" when that part is
        // non-empty and "" otherwise.
        val parts = splitFixed(config, '/', 2, true)
        val fallback = resolveAdNetwork(parts[0], "")
        val second = parts[1]
        // When the list part is empty, the fallback itself is parsed as the list.
        val source = if (second.length == 0 && !fallback.contains(":") && !fallback.contains("-")) fallback else second
        val result = ArrayList<String>()
        for (entry in splitString(true, source, ':')) {
            // Entries are trimmed, so a whitespace-only entry becomes "" and stops the loop; all
            // later entries are then ignored.
            if (entry.length == 0) break
            if (entry.startsWith("rand")) {
                // "rand-x(2) y(1)" becomes "x(2) y(1)" and then splits on spaces into options of
                // the form name(weight).
                val options = splitString(false, entry.replace("rand", "").replace("-", ""), ' ')
                val chosen = ArrayList<String>()
                val remaining = ArrayList<String>()
                remaining.addAll(options)
                // Each round draws one option with probability proportional to its weight and
                // removes it, so the chosen list is a weighted random ordering. Example: weights 2
                // and 1 give thresholds [2, 3]; a roll of 0 or 1 picks the first option and 2
                // picks the second.
                while (remaining.size >= 1) {
                    val names = ArrayList<String>()
                    val thresholds = ArrayList<Int>()
                    var total = 0
                    for (option in remaining) {
                        val pieces = splitFixed(option.trim(), '(', 2, false)
                        // A missing or non-numeric weight counts as 0. Such an option shares its
                        // predecessor's threshold and is never drawn; once only zero weights
                        // remain, the total is 0 and they are dropped.
                        total += parseIntOrDefault(pieces[1].replace(")", "").trim(), 0)
                        names.add(pieces[0].trim())
                        thresholds.add(total)
                    }
                    if (total <= 0) break
                    // The roll is reduced modulo the round total, giving a value from 0 to total -
                    // 1.
                    val roll = (0 until 100000).random() % total
                    val size = thresholds.size
                    var index = 0
                    while (index < size) {
                        if (roll < thresholds[index]) break
                        index++
                    }
                    if (index >= size) break
                    chosen.add(resolveAdNetwork(names[index], fallback))
                    remaining.removeAt(index)
                }
                result.addAll(chosen)
                continue
            }
            result.add(resolveAdNetwork(entry, fallback))
        }
        // An empty result falls back to a single admob entry.
        if (result.size < 1) result.add("admob")
        return result
    }

    /**
     * The 0.14999998 weight is the float value of 1 - 0.85f, so the two weights sum to 1. Example:
     * a primary channel of 200 and a black channel of 0 give 170.
     */
    @JvmStatic
    fun createStateDrawable(context: Context?, themeIndex: Int): StateListDrawable {
        // Pressed color: 85% theme primary + 15% black
        val basePrimary = getPrimaryColor(themeIndex)
        val black = 4278190080L.toInt()
        val focusedColor = Color.rgb(
            (Color.red(black) * 0.14999998f + Color.red(basePrimary) * 0.85f).toInt(),
            (Color.green(black) * 0.14999998f + Color.green(basePrimary) * 0.85f).toInt(),
            (Color.blue(black) * 0.14999998f + Color.blue(basePrimary) * 0.85f).toInt()
        )

        val defaultColor = getPrimaryColor(themeIndex)

        // Create bottom-to-top gradient drawables
        val colors = intArrayOf(focusedColor, focusedColor)
        val focusedBg = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors)
        val colors1 = intArrayOf(defaultColor, defaultColor)
        val defaultBg = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors1)
        val resources = context?.resources
        // The corner radius comes from mar_micro, or 9 pixels without resources. Pressed and
        // selected share the darker layer.
        val pix = if (resources == null) 9 else resources.getDimensionPixelSize(R.dimen.mar_micro)

        focusedBg.gradientRadius = 90f
        defaultBg.gradientRadius = 90f
        focusedBg.cornerRadius = pix.toFloat()
        defaultBg.cornerRadius = pix.toFloat()
        val stateList = StateListDrawable()
        stateList.addState(intArrayOf(android.R.attr.state_pressed), focusedBg)   // When button is pressed
        stateList.addState(intArrayOf(android.R.attr.state_selected), focusedBg)  // When button is selected
        stateList.addState(intArrayOf(), defaultBg)                 // Default state

        return stateList
    }

    /**
     * Reads ww_theme like getThemeIndex and styles a new CustomAlertDialog with title, message,
     * divider and button bar colors, plus one fresh pressed-state drawable per button. The adapter
     * refreshes use ?. and do nothing while no adapter exists.
     */
    @JvmStatic
    fun createBasicDialog(context: Context): CustomAlertDialog {
        val prefs = PrefsHelper.getPreferences(context.applicationContext)
        var themeIndex = 0
        try {
            var themeStr = "0"
            if (prefs != null) {
                try {
                    val s = prefs.getString("ww_theme", "0")
                    if (s != null) themeStr = s
                } catch (ignored: Exception) {
                }
            }
            themeIndex = themeStr.toInt()
        } catch (ignored: Exception) {
        }

        // Create and theme the dialog
        val dialog = CustomAlertDialog()
        dialog.context = context

        dialog.setTitleBackgroundColor(getPrimaryColor(themeIndex))
        dialog.setTitleTextColor(getSecondaryColor(themeIndex))
        dialog.setMessageBackgroundColor(getWhiteColor(themeIndex))
        dialog.dividerColorDefault = getBackgroundColor(themeIndex)
        dialog.positiveTextColor = 0
        dialog.singleAdapter?.notifyDataSetChanged()
        dialog.itemsAdapter?.notifyDataSetChanged()
        dialog.multiAdapter?.notifyDataSetChanged()

        dialog.buttonTextColorDefault = getTextColor(themeIndex)
        dialog.singleAdapter?.notifyDataSetChanged()
        dialog.itemsAdapter?.notifyDataSetChanged()
        dialog.multiAdapter?.notifyDataSetChanged()

        dialog.setDividerColor(getHighlightColor(themeIndex))
        dialog.setButtonBarColor(getCardColor(themeIndex))

        // Apply button style
        dialog.setPositiveButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))
        dialog.setNeutralButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))
        dialog.setNegativeButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))

        return dialog
    }

    /**
     * The default depends on focusBackup: "0" when true and "7" otherwise. A stored integer wins;
     * a stored non-integer gives 0 with focusBackup and 7 without. The result is not range-checked
     * here; showAutoBackupDialog maps anything other than 0, 1 and 7 to 0.
     */
    @JvmStatic
    fun getAutoBackupCycle(prefs: SharedPreferences?, focusBackup: Boolean): Int {
        var cycle = 7
        var s = if (focusBackup) "0" else "7"
        if (prefs != null) {
            try {
                val string = prefs.getString("gd_autobackup_cycle", s)
                if (string != null) s = string
            } catch (ignored: Exception) {
            }
        }
        if (focusBackup) cycle = 0
        try {
            cycle = s.toInt()
        } catch (ignored: Exception) {
        }
        return cycle
    }

    /**
     * Picks the separator from the locale's country, upper-cased with Locale.US so the comparison
     * does not depend on the device's case rules. Unlisted countries and locales without a country
     * get "/". Example: a locale with country DE gives ".".
     */
    @JvmStatic
    fun getDateSeparator(context: Context?): String {
        val locale = if (context == null) Locale.getDefault() else context.resources.configuration.locales[0]
        return when ((locale ?: Locale.getDefault()).country.uppercase(Locale.US)) {
            "BE", "CA", "CL", "IN", "KR", "NL", "PL", "VE" -> "-"
            "CH", "CZ", "DE", "HU", "RU", "TR" -> "."
            else -> "/"
        }
    }

    @JvmStatic
    fun getWhiteColor(primaryTextColor: Int): Int {
        return 4294967295L.toInt()
    }

    /**
     * Picks the label by language code. Hebrew is checked under both iw and he, because Java may
     * report it with the older iw code. Unlisted languages get kg or lbs.
     */
    @JvmStatic
    fun getWeightUnitLabel(context: Context?, isKg: Boolean): String {
        // Localized "kg" or "lbs" label
        val locale = if (context == null) Locale.getDefault()
                     else context.resources.configuration.locales[0]
        val languageCode = (locale ?: Locale.getDefault()).language

        return when (languageCode) {
            "ar" -> if (isKg) "\u0643\u062c\u0645" else "\u0631\u0637\u0644"
            "hi" -> if (isKg) "\u0915\u093f\u0932\u094b" else "\u092a\u094c\u0902\u0921"
            "ru" -> if (isKg) "\u043a\u0433" else "\u0444\u0443\u043d\u0442\u043e\u0432"
            "iw", "he" -> if (isKg) "\u05e7\"\u05d2" else "\u05e4\u05d0\u05d5\u05e0\u05d3"
            "th" -> if (isKg) "\u0e01\u0e01." else "\u0e1b\u0e2d\u0e19\u0e14\u0e4c"
            else -> if (isKg) "kg" else "lbs"
        }
    }

    @JvmStatic
    fun getCardColor(primaryTextColor: Int): Int {
        return 4293717228L.toInt()
    }

    /**
     * Null, empty or non-numeric text gives 0. "+12" and "-12" parse, but " 12" does not.
     */
    @JvmStatic
    fun parseLongOrZero(s: String?): Long {
        var value = 0L
        try {
            value = java.lang.Long.parseLong(s)
        } catch (ignored: Exception) {
        }
        return value
    }

    /**
     * Keeps the chosen base color's RGB and replaces its alpha: 96 normally, 255 in light mode.
     * achieved picks between two fixed bases, and primaryTextColor does not change the outcome.
     * Example: alpha 96 puts 0x60 in the top byte.
     */
    @JvmStatic
    fun getOverlayColor(primaryTextColor: Int, lightMode: Boolean, achieved: Boolean): Int {
        var alpha = 96
        val base: Int
        if (primaryTextColor == 0) {
            if (lightMode) alpha = 255
            base = if (!achieved) 4279148120L.toInt() else 4284506352L.toInt()
        } else {
            if (lightMode) alpha = 255
            base = if (!achieved) 4279148120L.toInt() else 4284506352L.toInt()
        }
        return base and 0xffffff or (alpha shl 24)
    }

    /**
     * Returns the first locale of the configuration's list. The default locale is used without a
     * context, or when the list yields null.
     */
    @JvmStatic
    fun getLocale(context: Context?): Locale {
        val locale = if (context == null) Locale.getDefault() else context.resources.configuration.locales[0]
        return locale ?: Locale.getDefault()
    }

    /**
     * Applies the same alpha rule as getOverlayColor, with a different pair of bases chosen by
     * isSuccess.
     */
    @JvmStatic
    fun getSubtleOverlayColor(primaryTextColor: Int, isLightMode: Boolean, isSuccess: Boolean): Int {
        var alpha = 96
        val baseColor: Int
        if (primaryTextColor == 0) {
            if (isLightMode) alpha = 255
            baseColor = if (!isSuccess) 4292108889L.toInt() else 4293943392L.toInt()
        } else {
            if (isLightMode) alpha = 255
            baseColor = if (!isSuccess) 4292108889L.toInt() else 4293943392L.toInt()
        }
        return baseColor and 0xffffff or (alpha shl 24)
    }

    /**
     * Works like createBasicDialog but sets messageTextColor and no divider colors. The check
     * below recolors a message view only if one already exists and no custom view is set.
     */
    @JvmStatic
    fun createDialogBuilder(context: Context): CustomAlertDialog {
        var themeIndex = 0
        val prefs = PrefsHelper.getPreferences(context.applicationContext)
        try {
            var themeStr = "0"
            if (prefs != null) {
                try {
                    val s = prefs.getString("ww_theme", "0")
                    if (s != null) themeStr = s
                } catch (ignored: Exception) { }
            }
            themeIndex = themeStr.toInt()
        } catch (ignored: Exception) { }

        // Create and theme the dialog
        val dialog = CustomAlertDialog()
        dialog.context = context

        dialog.setTitleBackgroundColor(getPrimaryColor(themeIndex))
        dialog.setTitleTextColor(getSecondaryColor(themeIndex))
        dialog.messageTextColor = getTextColor(themeIndex)

        // Apply message text color if a plain message is shown
        if (dialog.customView == null && dialog.messageView != null && dialog.messageText.length > 0)
            dialog.messageView?.setTextColor(dialog.messageTextColor)

        dialog.setMessageBackgroundColor(getWhiteColor(themeIndex))
        dialog.setButtonBarColor(getCardColor(themeIndex))

        // Apply button styles
        dialog.setPositiveButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))
        dialog.setNeutralButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))
        dialog.setNegativeButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))

        return dialog
    }

    /**
     * Example: a primary channel of 100 and a white channel of 255 give 15 + 216.75 = 231.75,
     * truncated to 231.
     */
    @JvmStatic
    fun getMixedColor(primaryTextColor: Int): Int {
        // Blend 15% of the theme primary into the white color
        val theme = getPrimaryColor(primaryTextColor)
        val white = getWhiteColor(primaryTextColor)
        val r = (Color.red(theme) * 0.15f) + (Color.red(white) * 0.85f)
        val g = (Color.green(theme) * 0.15f) + (Color.green(white) * 0.85f)
        val b = (Color.blue(theme) * 0.15f) + (Color.blue(white) * 0.85f)
        return Color.rgb(r.toInt(), g.toInt(), b.toInt())
    }

    /**
     * "EEEEE" names are built by formatting seven consecutive days that start on a Sunday into
     * indices 1 to 7, with index 0 left empty. This matches the DateFormatSymbols arrays used for
     * "EEEE" and for every other pattern, which get the short names.
     */
    @JvmStatic
    fun getWeekdayNames(pattern: String, locale: Locale): Array<String> {
        val names: Array<String>
        if (pattern == "EEEEE") {
            names = Array(8) { "" }
            var i = 0
            val format: DateFormat = SimpleDateFormat(pattern, locale)
            val instance = Calendar.getInstance()
            names[0] = ""
            // 2017-12-03 is a Sunday
            instance.set(2017, 11, 3)
            while (i < 7) {
                i++
                names[i] = format.format(Date(instance.timeInMillis))
                instance.add(Calendar.DATE, 1)
            }
        } else if (pattern == "EEEE") {
            names = DateFormatSymbols(locale).weekdays
        } else {
            names = DateFormatSymbols(locale).shortWeekdays
        }
        return names
    }

    /**
     * highlighted gives the background color and anything else gives white; both are constants.
     */
    @JvmStatic
    fun getStateColor(primaryTextColor: Int, highlighted: Boolean): Int {
        return if (highlighted) getBackgroundColor(primaryTextColor) else getWhiteColor(primaryTextColor)
    }

    /**
     * Grouping is off and at least one integer digit is kept. With 1 and 2 fraction digits, 3
     * prints as 3.0, 0.456 as 0.46 and 1234.5 as 1234.5, using the locale's decimal separator.
     */
    @JvmStatic
    fun createDecimalFormat(locale: Locale, minFractionDigits: Int, maxFractionDigits: Int): DecimalFormat {
        val format = DecimalFormat()
        format.decimalFormatSymbols = DecimalFormatSymbols(locale)
        format.isGroupingUsed = false
        format.minimumIntegerDigits = 1
        format.maximumFractionDigits = maxFractionDigits
        format.minimumFractionDigits = minFractionDigits
        return format
    }

    /**
     * Returns the stored stats_week_period minus 10. When nothing parsable is stored, it returns
     * the default Calendar's first day of week minus 1. Example: no preference and Monday first
     * (2) give 2 + 9 - 10 = 1, while a stored "13" gives 3; createDateTimePicker adds 1 back.
     */
    @JvmStatic
    fun getStatsWeekPeriod(prefs: SharedPreferences?): Int {
        var period = 1
        var s = ""
        if (prefs != null) {
            try {
                val string = prefs.getString("stats_week_period", "")
                if (string != null) s = string
            } catch (ignored: Exception) {
            }
        }
        val firstDayOfWeek = Calendar.getInstance().firstDayOfWeek
        // A first day outside 1 to 7 leaves period at 1, so the default result becomes 0.
        if (firstDayOfWeek >= 1 && firstDayOfWeek <= 7) period = firstDayOfWeek
        period += 9
        try {
            period = s.toInt()
        } catch (ignored: Exception) {
        }
        period -= 10
        return period
    }

    /**
     * The default is also passed to getString, so a missing key and a read failure both return it.
     * A stored null leaves the default in place.
     */
    @JvmStatic
    fun readString(key: String, prefs: SharedPreferences?, default: String): String {
        var value = default
        if (prefs != null) {
            try {
                val string = prefs.getString(key, value)
                if (string != null) value = string
            } catch (ignored: Exception) {
            }
        }
        return value
    }

    /**
     * Reads stats_month_longeverage; returns 5 when it is missing or not an integer.
     */
    @JvmStatic
    fun getStatsMonthAverage(prefs: SharedPreferences?): Int {
        var value = 5
        try {
            var s = ""
            if (prefs != null) {
                try {
                    val string = prefs.getString("stats_month_longeverage", "")
                    if (string != null) s = string
                } catch (ignored: Exception) {
                }
            }
            value = s.toInt()
        } catch (ignored: Exception) {
        }
        return value
    }

    /**
     * The six colors passed are the constants that the primary, secondary, text (twice),
     * background and white getters return. The theme value read above does not change them.
     */
    @JvmStatic
    fun createThemedBuilder(context: Context): ExpandableListBuilder {
        val prefs = PrefsHelper.getPreferences(context.applicationContext)
        try {
            var themeStr = "0"
            if (prefs != null) {
                try {
                    val s = prefs.getString("ww_theme", "0")
                    if (s != null) themeStr = s
                } catch (ignored: Exception) { }
            }
            themeStr.toInt()
        } catch (ignored: Exception) { }

        return ExpandableListBuilder(context,
            4284301367L.toInt(),
            4294111989L.toInt(),
            4280295456L.toInt(),
            4280295456L.toInt(),
            4294374901L.toInt(),
            4294967295L.toInt()
        )
    }

    /**
     * Reads stats_week_longeverage; returns 5 when it is missing or not an integer.
     */
    @JvmStatic
    fun getStatsWeekAverage(prefs: SharedPreferences?): Int {
        var value = 5
        try {
            var s = ""
            if (prefs != null) {
                try {
                    val string = prefs.getString("stats_week_longeverage", "")
                    if (string != null) s = string
                } catch (ignored: Exception) {
                }
            }
            value = s.toInt()
        } catch (ignored: Exception) {
        }
        return value
    }

    /**
     * ww_theme is stored as a string; a missing, null or non-numeric value gives 0. Several dialog
     * factories here repeat this parsing inline.
     */
    @JvmStatic
    fun getThemeIndex(prefs: SharedPreferences?): Int {
        var themeIndex = 0
        try {
            var s = "0"
            if (prefs != null) {
                try {
                    val string = prefs.getString("ww_theme", "0")
                    if (string != null) s = string
                } catch (ignored: Exception) {
                }
            }
            themeIndex = s.toInt()
        } catch (ignored: Exception) {
        }
        return themeIndex
    }

    @JvmStatic
    fun getTextColor(primaryTextColor: Int): Int {
        return 4280295456L.toInt()
    }

    /**
     * Applies only the title colors, message background, button bar color and button styles.
     * Message text and divider colors are left unset here.
     */
    @JvmStatic
    fun createDialogBuilderNoTitle(context: Context): CustomAlertDialog {
        val prefs = PrefsHelper.getPreferences(context.applicationContext)
        val themeIndex: Int = try {
            var s = "0"
            if (prefs != null)
                try { s = prefs.getString("ww_theme", "0") ?: s }
                catch (ignored: Exception) {}
            s.toInt()
        } catch (ignored: Exception) { 0 }

        // Create and theme dialog
        val dialog = CustomAlertDialog()
        dialog.context = context
        dialog.setTitleBackgroundColor(getPrimaryColor(themeIndex))
        dialog.setTitleTextColor(getSecondaryColor(themeIndex))
        dialog.setMessageBackgroundColor(getWhiteColor(themeIndex))
        dialog.setButtonBarColor(getCardColor(themeIndex))
        dialog.setPositiveButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))
        dialog.setNeutralButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))
        dialog.setNegativeButtonStyle(createStateDrawable(context, themeIndex), getSecondaryColor(themeIndex))
        return dialog
    }

    @JvmStatic
    fun getIconColor(primaryTextColor: Int): Int {
        return 4282400832L.toInt()
    }

    // Formats a value given in hundredths with two fraction digits
    @JvmStatic
    fun formatWeightValue(value: Int): String {
        // Example: 7250 gives 72.50, 5 gives 0.05 and -150 gives -1.50. The decimal separator
        // follows the default locale, so a German default prints 72,50.
        val locale = Locale.getDefault()
        val format = DecimalFormat()
        format.decimalFormatSymbols = DecimalFormatSymbols(locale)
        format.isGroupingUsed = false
        format.minimumIntegerDigits = 1
        format.maximumFractionDigits = 2
        format.minimumFractionDigits = 2
        return format.format(value / 100.0)
    }
}
