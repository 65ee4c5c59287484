// Stand-in for Guava Preconditions, which this build does not have: only what AppDataHolder's library branch uses.
package checks;

public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
