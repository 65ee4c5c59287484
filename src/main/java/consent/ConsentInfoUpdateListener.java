package consent;

/**
 * Callback for a failed consent info update.
 */
public interface ConsentInfoUpdateListener {

    /**
     * Called when an error occurred during update.
     *
     * @param error description of the update failure reason
     */
    void onConsentInfoUpdateFailure(ConsentError error);
}
