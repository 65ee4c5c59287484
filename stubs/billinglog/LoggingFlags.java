// Stand-in for Play Billing logging flags, which this build does not have: only what AppDataHolder's library branch uses.
package billinglog;

public final class LoggingFlags {
    public static int flags;

    private LoggingFlags() {
    }
}
