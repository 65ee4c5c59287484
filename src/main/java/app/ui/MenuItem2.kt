package app.ui

data class MenuItem2(
    val id: String,
    val type: ItemType,
    val expandId: String,
    val icon: Int,
    val title: String
) {
    /**
     * Copies the five properties, so the copy equals the source under data-class equality.
     */
    constructor(other: MenuItem2) : this(other.id, other.type, other.expandId, other.icon, other.title)

    override fun toString(): String =
        "MenuItem(id=$id, type=$type, expandId=$expandId, icon=$icon, title=$title)"
}
