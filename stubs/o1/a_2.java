// Stand-in for OkHttp's DiskLruCache.Editor (com.squareup.okhttp3:okhttp); c() = detach. No app logic.
package o1;

public class a_2 {
    public boolean detached;

    public void c() {
        detached = true;
    }
}
