package crypto

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's string cipher. With a key, the text is AES (CBC, PKCS5 padding) under a key made from
 * the SHA-256 of the key string, stored as Base64 of the random IV followed by the cipher text.
 * With a null key (the built-in key of the app's own constants) the text is passed through as is.
 */
class AesCipher(val mode: Int) {

    fun encrypt(key: String?, text: String): String {
        if (key == null) return text
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    // Text that is not one of ours (empty, not Base64, wrong key) decrypts to "".
    fun decrypt(key: String?, text: String): String {
        if (key == null) return text
        return try {
            val data = Base64.decode(text, Base64.NO_WRAP)
            if (data.size <= 16) return ""
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), IvParameterSpec(data, 0, 16))
            String(cipher.doFinal(data, 16, data.size - 16), Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    private fun secretKey(key: String): SecretKeySpec =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)), "AES")
}
