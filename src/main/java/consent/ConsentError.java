/*
 * Carries the message text for a consent form or update failure.
 */
package consent;

public final class ConsentError {

    public final String message;

    public ConsentError(String message) {
        this.message = message;
    }
}
