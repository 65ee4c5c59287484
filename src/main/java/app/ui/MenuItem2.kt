/*
 * Immutable menu row description whose fields are exposed as plain JVM fields.
 */
package app.ui

data class MenuItem2(
    @JvmField val id: String,
    @JvmField val type: ListRowType,
    @JvmField val expandId: String,
    @JvmField val icon: Int,
    @JvmField val title: String
) {
    /**
     * Copies every field from another item.
     */
    constructor(other: MenuItem2) : this(other.id, other.type, other.expandId, other.icon, other.title)

    /**
     * The label reads MenuItem, not MenuItem2.
     */
    override fun toString(): String =
        "MenuItem(id=$id, type=$type, expandId=$expandId, icon=$icon, title=$title)"
}
