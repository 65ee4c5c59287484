// Stand-in for Play Billing logging state, which this build does not have: only what AppDataHolder's library branch uses.
package billinglog;

public final class LoggingState {
    public static boolean initialized;

    private LoggingState() {
    }
}
