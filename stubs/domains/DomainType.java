// Stand-in for an unidentified ad-SDK domain-rule type (CallbackAdapter kind 14). No app logic; only the members CallbackAdapter's library branches use.
package domains;

public class DomainType {
}
