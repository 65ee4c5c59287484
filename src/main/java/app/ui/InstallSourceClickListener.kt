/*
 * Handles a menu row click. Mode 0 runs the row's menu action at once, while any other mode runs
 * it only after checks on the app's package name, its install source and a window check on a
 * decrypted value. Two groups must both pass: the package name matches or the window check with
 * true passes, and the installer matches or the window check with false passes. When there is no
 * host context or a group fails, an update notice is shown instead.
 */
package app.ui

import android.os.Build
import android.view.View
import crypto.AesCipher

/**
 * 메뉴 항목 클릭 리스너
 */
class InstallSourceClickListener(
    private val owner: MenuFragment,
    private val menuItem: MenuEntry,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> MenuFragment.handleMenuAction(owner, menuItem.menuId)
            else -> {
                val e = owner.hostContext
                val continueAction = { MenuFragment.handleMenuAction(owner, menuItem.menuId) }
                var c = ""
                val k = ConfigStrings()
                // h is decrypted before the host context is checked, so this step runs even when
                // the context is null.
                val h: String = AesCipher(10).decrypt(null, k.decode(0x3, AppUtils.encodedTenth))
                if (e != null) {
                    var c2 = ""
                    try {
                        c2 = e.applicationContext.packageName
                    } catch (_: Exception) {
                    }
                    val d = c2.trim() == AppUtils.decodeText(k)
                    c2 = try {
                        run {
                            val packageManager = e.packageManager
                            // From API 30 the initiating package comes from getInstallSourceInfo,
                            // and older releases use getInstallerPackageName; a null result or any
                            // exception leaves an empty installer name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                packageManager.getInstallSourceInfo(e.applicationContext.packageName).initiatingPackageName ?: ""
                            } else {
                                packageManager.getInstallerPackageName(e.applicationContext.packageName) ?: ""
                            }
                        }
                    } catch (_: Exception) {
                        ""
                    }
                    val installer = c2.trim()
                    try {
                        c = AesCipher(10).decrypt(null, k.decode(0xD, AppUtils.encodedNinth)).trim()
                    } catch (_: Exception) {
                    }
                    val e2 = installer == c
                    val e3 = AppUtils.isWithinDateWindow(h, true)
                    val e4 = AppUtils.isWithinDateWindow(h, false)
                    if ((d || e3) && (e2 || e4)) {
                        continueAction.invoke()
                        return
                    }
                }
                // Reached when there is no host context or either group fails.
                // The menu action is not run on this path.
                UpdateDialogs.showUpdateNotice(e, 0L, true) {}
            }
        }
    }
}
