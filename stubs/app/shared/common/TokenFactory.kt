// Stand-in for the app's hidden product-id table (not in the tree; nothing is decoded): hands out index-numbered ids for the billing stand-in, which sells nothing.
package app.shared.common

class TokenFactory {
    fun build(index: Int): String = "product$index"
}
