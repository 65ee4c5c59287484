// Stand-in for datatransport Priority, which this build does not have: only what AppDataHolder's library branch uses.
package transportconfig;

public enum PriorityLevel {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
