/*
 * Adds an in-memory provider named AndroidKeyStore to the JVM's security providers. Its KeyStore
 * and its AES KeyGenerator share one map of keys by alias. A key generated with a
 * KeyGenParameterSpec is stored under the spec's alias, so loading that alias through KeyStore
 * later returns it, the round trip the token vault's encrypted preferences need. install must run
 * before the provider is first looked up, and does nothing once one is registered. Keys last for
 * the life of the JVM.
 */
package launcher

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The phone's part that Robolectric lacks: the "AndroidKeyStore" provider, here holding the app's
 * secret keys in memory (KeyStore aliases, and AES keys made by KeyGenerator from a KeyGenParameterSpec),
 * so that the token vault's encrypted preferences work as on a device.
 */
object DeviceKeyStore {
    /**
     * Shared by Store and AesGenerator; every access synchronizes on the map itself.
     */
    private val keys = HashMap<String, Key>()

    fun install() {
        // Repeated calls do nothing, so the provider and its one key map are registered once per
        // JVM.
        if (Security.getProvider("AndroidKeyStore") != null) return
        Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "in-memory device key store") {
            init {
                // The entries name implementing classes, which the security framework creates by
                // reflection through their public no-argument constructors.
                put("KeyStore.AndroidKeyStore", Store::class.java.name)
                put("KeyGenerator.AES", AesGenerator::class.java.name)
            }
        })
    }

    class Store : KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = synchronized(keys) { keys[alias] }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * A key set under an existing alias replaces the old one.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            synchronized(keys) { keys[alias] = key }
        }
        /**
         * Only Key objects are held; storing encoded key bytes or certificates throws.
         */
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { synchronized(keys) { keys.remove(alias) } }
        /**
         * Enumerates a copy of the aliases, so later changes to the map leave the enumeration
         * unchanged.
         */
        override fun engineAliases(): Enumeration<String> = synchronized(keys) { Collections.enumeration(keys.keys.toList()) }
        override fun engineContainsAlias(alias: String) = synchronized(keys) { keys.containsKey(alias) }
        override fun engineSize() = synchronized(keys) { keys.size }
        override fun engineIsKeyEntry(alias: String) = engineContainsAlias(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * store and load do nothing, so KeyStore.load(null) keeps every key already held.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        override fun engineInit(random: SecureRandom?) {}
        /**
         * Only a KeyGenParameterSpec is accepted; any other spec makes the cast throw.
         */
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        override fun engineGenerateKey(): SecretKey {
            // The platform's AES generator makes the key with the spec's size, or 256 bits when
            // there is no spec or its size is not positive.
            val key = KeyGenerator.getInstance("AES").apply { init(spec?.keySize?.takeIf { it > 0 } ?: 256) }.generateKey()
            // The key is rewrapped from its encoded bytes, and the same object is both stored and
            // returned.
            val stored = SecretKeySpec(key.encoded, "AES")
            // Without a spec the key is returned but stored under no alias.
            spec?.let { synchronized(keys) { keys[it.keystoreAlias] = stored } }
            return stored
        }
    }
}
