// Stand-in for MoreObjects.ToStringHelper.UnconditionalValueHolder, which this build does not have: only what AppDataHolder's library branch uses.
package checks;

public interface FixedValueHolder {
}
