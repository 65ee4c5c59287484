/*
 * Each invoke returns the simple name of the receiver's runtime class.
 */
package app.functional

class SimpleNameRef(private val receiver: Any) : () -> String {
    override fun invoke(): String {
        return receiver::class.java.simpleName
    }
}
