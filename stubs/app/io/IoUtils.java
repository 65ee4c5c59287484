// Stand-in for OkHttp's okhttp3.internal.Util (com.squareup.okhttp3:okhttp): EMPTY_BYTE_ARRAY.
package app.io;

public final class IoUtils {
    public static final byte[] EMPTY_BYTES = new byte[0];
}
