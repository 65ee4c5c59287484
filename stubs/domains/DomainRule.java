// Stand-in for an unidentified ad-SDK domain rule (CallbackAdapter kind 14): a type, its names and extra names. No app logic; only the members CallbackAdapter's library branches use.
package domains;

import java.util.List;

public class DomainRule {
    public final DomainType type;
    public final List<String> names;
    public final List<String> extra;

    public DomainRule(DomainType type, List<String> names, List<String> extra) {
        this.type = type;
        this.names = names;
        this.extra = extra;
    }
}
