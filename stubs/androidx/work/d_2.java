// Stand-in for WorkManager Constraints, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.work;

public final class d_2 {
    // No constraints.
    public static final d_2 i = new d_2(0);

    // a network type; b charging, c device idle, d battery not low, e storage not low;
    // f and g trigger content delays; h content URI triggers.
    public r_2 a = r_2.NOT_REQUIRED;
    public boolean b;
    public boolean c;
    public boolean d;
    public boolean e;
    public long f = -1L;
    public long g = -1L;
    public f_2 h = new f_2();

    public d_2(int unused) {
    }
}
