// Stand-in for datatransport CCTDestination, which this build does not have: only what AppDataHolder's library branch uses.
package destinations;

public final class LogDestination {
    public static final LogDestination PRIMARY = new LogDestination("cct");

    public final String name;

    private LogDestination(String name) {
        this.name = name;
    }
}
