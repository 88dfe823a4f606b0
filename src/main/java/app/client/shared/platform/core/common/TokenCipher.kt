/*
 * Derives one AES key at construction and uses it in both directions. encrypt emits Base64 of the
 * IV followed by the ciphertext, and decrypt splits that same layout back apart.
 */
package app.client.shared.platform.core.common

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts the stored token with AES (CBC, a fresh IV ahead of each text), under a key derived
 * from [key] and [salt]. decrypt gives "" for a null, empty or unreadable text.
 */
class TokenCipher(key: String, salt: String) {

    /**
     * PBKDF2 with 1000 rounds gives a 128-bit key from the key chars and the salt's UTF-8 bytes;
     * decrypting needs the same key and salt strings that were used to encrypt.
     */
    private val secret = SecretKeySpec(
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec(key.toCharArray(), salt.toByteArray(), 1000, 128)).encoded,
        "AES"
    )

    fun encrypt(text: String): String {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secret, IvParameterSpec(iv))
        // The 16-byte IV is prepended, so a 5-byte token, padded to one 16-byte block, becomes 32
        // bytes before Base64.
        return Base64.encodeToString(iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun decrypt(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return try {
            val bytes = Base64.decode(text, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // The first 16 decoded bytes are the IV and the rest is the ciphertext; input shorter
            // than 16 bytes throws and lands in the catch, which returns an empty string.
            cipher.init(Cipher.DECRYPT_MODE, secret, IvParameterSpec(bytes, 0, 16))
            String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }
}
