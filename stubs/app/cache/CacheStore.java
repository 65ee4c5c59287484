// Stand-in for OkHttp's DiskLruCache (com.squareup.okhttp3:okhttp): hasJournalErrors.
package app.cache;

public class CacheStore {
    public boolean hasErrors;
}
