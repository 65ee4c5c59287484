// Stand-in for Play Billing hashing, which this build does not have: only what AppDataHolder's library branch uses.
package com.google.android.gms.internal.play_billing;

import java.nio.charset.StandardCharsets;

/**
 * zza() gives the hasher, zza(text) its hash and zza() on that the hash as a long (64-bit FNV-1a
 * of the UTF-8 bytes).
 */
public final class zzbg {
    private static final zzbg INSTANCE = new zzbg();

    private zzbg() {
    }

    public static Hasher zza() {
        return INSTANCE.hasher;
    }

    private final Hasher hasher = new Hasher();

    public static final class Hasher {
        public HashCode zza(String text) {
            long hash = 0xcbf29ce484222325L;
            for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
                hash ^= (b & 0xff);
                hash *= 0x100000001b3L;
            }
            return new HashCode(hash);
        }
    }

    public static final class HashCode {
        private final long value;

        HashCode(long value) {
            this.value = value;
        }

        public long zza() {
            return value;
        }
    }
}
