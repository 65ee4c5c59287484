// Stand-in for Play Billing BillingLogger, which this build does not have: only what AppDataHolder's library branch uses.
package billinglog;

public interface BillingLogger {
}
