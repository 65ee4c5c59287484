// Stand-in for OkHttp's DiskLruCache (com.squareup.okhttp3:okhttp), used only as a lock by
// ActionLambda kind 1. No app logic.
package r7;

public class g {
}
