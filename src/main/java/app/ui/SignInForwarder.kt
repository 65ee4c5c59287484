package app.ui

/**
 * Sign-in result of CloudBackupManager.signIn: the signed-in account goes to the callback.
 */
class SignInForwarder(private val callback: StringCallback) : StringCallback2 {
    override fun onResult(value: String) {
        callback.onResult(value)
    }
}
