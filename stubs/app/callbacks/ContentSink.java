// Stand-in for google-http-client's HttpEncoding (kind 4) / emoji2's SpanFactory, only null-checked by CallbackAdapter. No app logic; only the members CallbackAdapter's library branches use.
package app.callbacks;

public interface ContentSink {
}
