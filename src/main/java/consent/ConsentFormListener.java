package consent;

/**
 * Callback for a failed consent form load.
 */
public interface ConsentFormListener {

    /**
     * Called when an error occurred when loading the consent form.
     *
     * @param error description of the form error
     */
    void onConsentFormLoadFailure(ConsentError error);
}
