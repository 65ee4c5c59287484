package app.ui;

/**
 * The half of ExpandableSource that OwnerWrapper stands for; nothing calls a member of it.
 */
public interface GroupProvider {
}
