/*
 * Builds a parcelable ad size holding dp and pixel dimensions, a format string and optional child
 * sizes. The Context constructor takes the first AdSize as primary: fluid sizes borrow the banner
 * dimensions, a full-width request takes its dp width from the display, and an automatic height
 * takes its dp height from getMaxAdHeight. The field-by-field constructor stores its arguments as
 * given and backs the default constructor, the copy constructor and both factories. Several format
 * strings come from decodeString, and writeToParcel hands off to a static method on the CREATOR
 * type.
 */
package com.google.android.gms.ads.internal.client;

import android.content.Context;
import android.os.Parcel;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.internal.kj;
import com.google.internal.u1626;
import com.google.internal.u1d09;
import com.google.internal.u9dd;

@kj
public class AdSizeParcel implements SafeParcelable {
    public static final u1626 CREATOR;
    /**
     * Read only by decodeString; most callers also pass entries from it, sometimes negated or
     * OR-ed, as that method's arguments.
     */
    private static final byte[] encodedBytes;
    /**
     * Null unless the array constructor got more than one size; then it holds one child per entry,
     * the first included.
     */
    public final AdSizeParcel[] ads;
    public final boolean allowFullWidth;
    public final int height;
    public final int heightPixels;
    public final boolean interstitial;
    public final int version;
    public final int width;
    public final int widthPixels;
    public final String format;
    public final boolean fluid;
    /**
     * The only mutable field; the Context constructor always starts it false.
     */
    public boolean ready;

    static {
        encodedBytes = new byte[]{68, -11, 124, -4, -3, -4, 70, -69, -7, 45, 12, -13, 0, 16, 3, 4, -17, 11, -1, -1, -13, 9, -13, -10, 9, -15, 12, -13, -15, 16, -24, 15, -16, -7, 12, -13};
        CREATOR = new u1626();
    }

    public AdSizeParcel(Context context, AdSize adSize) {
        this(context, new AdSize[]{adSize});
    }

    public AdSizeParcel(Context context, AdSize[] adSize) {
        super();
        // An empty array throws ArrayIndexOutOfBoundsException here; later entries matter only as
        // children.
        AdSize adSize_zero = adSize[0];
        this.version = 5;
        this.interstitial = false;
        this.fluid = adSize_zero.isFluid();
        if (this.fluid) {
            this.width = AdSize.BANNER.getWidth();
            this.height = AdSize.BANNER.getHeight();
        } else {
            this.width = adSize_zero.getWidth();
            this.height = adSize_zero.getHeight();
        }
        // A width of -1 requests the full screen width, a height of -2 an automatic height
        boolean fullWidth = this.width == -1;
        boolean autoHeight = this.height == -2;
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthDp;
        if (fullWidth) {
            u1d09.ˋ();
            if (u9dd.ˊ(context)) {
                u1d09.ˋ();
                if (u9dd.ˋ(context)) {
                    int screenWidth = displayMetrics.widthPixels;
                    u1d09.ˋ();
                    this.widthPixels = screenWidth - u9dd.ˏ(context);
                } else {
                    this.widthPixels = displayMetrics.widthPixels;
                }
            } else {
                this.widthPixels = displayMetrics.widthPixels;
            }
            // Example: 1080 px at density 2.625 gives 411.43 dp; the fraction 0.43 passes the
            // check below, so widthDp becomes 412.
            double widthInDp = this.widthPixels / displayMetrics.density;
            widthDp = (int) widthInDp;
            // Round up when the fractional part is noticeable
            if (widthInDp - (int) widthInDp >= 0.01) {
                widthDp++;
            }
        } else {
            widthDp = this.width;
            u1d09.ˋ();
            // A fixed width keeps the requested dp value, and only the pixel width is derived.
            this.widthPixels = u9dd.ˎ(displayMetrics, this.width);
        }
        int heightDp = autoHeight ? AdSizeParcel.getMaxAdHeight(displayMetrics) : this.height;
        u1d09.ˋ();
        this.heightPixels = u9dd.ˎ(displayMetrics, heightDp);
        // A fixed size uses a decoded constant when fluid, or the AdSize's own text; otherwise the
        // text is built from the computed dp width and height.
        if (!fullWidth && !autoHeight) {
            if (this.fluid) {
                this.format = AdSizeParcel.decodeString(encodedBytes[12], encodedBytes[15], encodedBytes[18]);
            } else {
                this.format = adSize_zero.toString();
            }
        } else {
            this.format = widthDp + AdSizeParcel.decodeString((byte) -encodedBytes[7], encodedBytes[12], (byte) (encodedBytes[12] | 31)) + heightDp + AdSizeParcel.decodeString((byte) (encodedBytes[9] - 1), (byte) -encodedBytes[18], (byte) -encodedBytes[8]);
        }
        if (adSize.length > 1) {
            this.ads = new AdSizeParcel[adSize.length];
            for (int index = 0; index < adSize.length; index++) {
                // Each child gets a one-element array, so children never have children of their
                // own.
                this.ads[index] = new AdSizeParcel(context, adSize[index]);
            }
        } else {
            this.ads = null;
        }
        this.allowFullWidth = false;
        this.ready = false;
    }

    public AdSizeParcel() {
        // Gives version 5, zero dimensions and interstitial true.
        this(5, AdSizeParcel.decodeString(54, (byte) -encodedBytes[8], encodedBytes[21]), 0, 0, true, 0, 0, null, false, false, false);
    }

    public AdSizeParcel(AdSizeParcel adSizeParcel, AdSizeParcel[] adSizeParcel2) {
        // Copies every field except version, which is forced to 5, and the child array, which is
        // replaced.
        this(5, adSizeParcel.format, adSizeParcel.height, adSizeParcel.heightPixels, adSizeParcel.interstitial, adSizeParcel.width, adSizeParcel.widthPixels, adSizeParcel2, adSizeParcel.allowFullWidth, adSizeParcel.fluid, adSizeParcel.ready);
    }

    /**
     * Performs no checks, so callers must keep the pixel and dp fields consistent.
     */
    public AdSizeParcel(int i, String format, int i_height, int i_heightPixels, boolean b_interstitial, int i_width, int i_widthPixels, AdSizeParcel[] ads, boolean b_allowFullWidth, boolean b_fluid, boolean b_ready) {
        super();
        this.version = i;
        this.format = format;
        this.height = i_height;
        this.heightPixels = i_heightPixels;
        this.interstitial = b_interstitial;
        this.width = i_width;
        this.widthPixels = i_widthPixels;
        this.ads = ads;
        this.allowFullWidth = b_allowFullWidth;
        this.fluid = b_fluid;
        this.ready = b_ready;
    }

    public static int getPixelHeight(DisplayMetrics displayMetrics) {
        // Example: at density 3 and 2160 px tall, the dp height is 720, so this returns 50 * 3 =
        // 150.
        return (int) (AdSizeParcel.getMaxAdHeight(displayMetrics) * displayMetrics.density);
    }

    public static AdSizeParcel createFluid() {
        // Leaves every dimension zero with allowFullWidth true and interstitial false.
        return new AdSizeParcel(5, AdSizeParcel.decodeString(encodedBytes[12], encodedBytes[15], encodedBytes[18]), 0, 0, false, 0, 0, null, true, false, false);
    }

    public static AdSizeParcel createBanner() {
        // Same zero dimensions as the default constructor, with interstitial true.
        return new AdSizeParcel(5, AdSizeParcel.decodeString(63, encodedBytes[15], (byte) (encodedBytes[15] | 19)), 0, 0, true, 0, 0, null, false, false, false);
    }

    private static int getMaxAdHeight(DisplayMetrics displayMetrics) {
        // The dp height is truncated before comparing: up to 400 gives 32, 401 to 720 gives 50,
        // and anything taller gives 90.
        int height = (int) (displayMetrics.heightPixels / displayMetrics.density);
        if (height <= 400) {
            return 32;
        }
        if (height <= 720) {
            return 50;
        }
        return 90;
    }

    // Rebuilds a string from the encoded byte table, each byte derived from the previous one
    private static String decodeString(int i, int i_0, int i_1) {
        byte[] bytes = encodedBytes;
        int value = i + 51;
        int index = -1;
        int i_4 = i_1 + 4;
        // Produces 2 * i_0 + 1 bytes and reads 2 * i_0 table entries starting at index i_1 + 5; a
        // negative i_0 makes the allocation throw.
        int length = i_0 * 2 + 1;
        byte[] bytes_alloc = new byte[length];
        int length_1 = length - 1;
        while (true) {
            index++;
            i_4++;
            bytes_alloc[index] = (byte) value;
            if (index == length_1) {
                break;
            }
            value = bytes[i_4] + value + 2;
        }
        // The high-byte constructor maps each byte to a char in the 0 to 255 range, and intern
        // returns the canonical instance.
        return new String(bytes_alloc, 0).intern();
    }

    public static int getScreenWidth(DisplayMetrics displayMetrics) {
        // Returns raw pixels, without the reduction applied to full-width sizes in the
        // constructor.
        return displayMetrics.widthPixels;
    }

    @Override
    public int describeContents() {
        // Zero tells Parcelable that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Serialization lives entirely in the CREATOR's type, so any field change must also be
        // made there.
        u1626.ˎ(this, parcel, i);
    }
}
