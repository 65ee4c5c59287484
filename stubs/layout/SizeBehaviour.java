// Stand-in for ConstraintWidget.DimensionBehaviour, which this build does not have: only what AppDataHolder's library branch uses.
package layout;

public enum SizeBehaviour {
    FIXED,
    WRAP_CONTENT,
    MATCH_CONSTRAINT,
    MATCH_PARENT
}
