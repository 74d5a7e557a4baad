// Stand-in for com.bytedance.android.sdk.bdticketguard.KeyPairManager (ByteDance ticket-guard
// library). A software EC key pair (secp256r1) kept under an alias in SharedPreferences as Base64
// PKCS#8 / X.509 encodings; the hardware keystore of a phone is not available on this host.
package com.bytedance.android.sdk.bdticketguard

import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayInputStream
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.cert.CertificateFactory
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

class KeyPairManager internal constructor(val keyAlias: String, val store: SharedPreferences) {

    @Volatile
    var keyPair: KeyPair? = null

    fun containsAlias(): Boolean = store.contains("$keyAlias.private") && store.contains("$keyAlias.public")

    /** Key algorithm. */
    fun spec(): String = "EC"

    fun parameters(): AlgorithmParameterSpec = ECGenParameterSpec("secp256r1")

    /** A software key kept in app storage. */
    fun kind(): Int = 1

    /** Base64 (no wrap) of the X.509 public key, or null without a key pair. */
    fun publicKey(): String? = keyPair?.public?.let { Base64.encodeToString(it.encoded, Base64.NO_WRAP) }

    /** True when cert is an X.509 certificate for this key pair's public key. */
    fun verify(cert: ByteArray?): Boolean {
        val kp = keyPair ?: return false
        if (cert == null) return false
        return try {
            val c = CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(cert))
            c.publicKey.encoded.contentEquals(kp.public.encoded)
        } catch (e: Exception) {
            false
        }
    }

    object Factory {

        fun loadKeyPair(alias: String, store: SharedPreferences, spec: String, spec2: AlgorithmParameterSpec): KeyPair {
            val pri = store.getString("$alias.private", null)
            val pub = store.getString("$alias.public", null)
            if (pri == null || pub == null) throw GeneralSecurityException("no key pair under alias $alias")
            val kf = KeyFactory.getInstance(spec)
            val privateKey = kf.generatePrivate(PKCS8EncodedKeySpec(Base64.decode(pri, Base64.NO_WRAP)))
            val publicKey = kf.generatePublic(X509EncodedKeySpec(Base64.decode(pub, Base64.NO_WRAP)))
            return KeyPair(publicKey, privateKey)
        }

        fun generateKeyPair(alias: String, store: SharedPreferences.Editor, spec: String, spec2: AlgorithmParameterSpec): KeyPair {
            val g = KeyPairGenerator.getInstance(spec)
            g.initialize(spec2)
            val kp = g.generateKeyPair()
            store.putString("$alias.private", Base64.encodeToString(kp.private.encoded, Base64.NO_WRAP))
            store.putString("$alias.public", Base64.encodeToString(kp.public.encoded, Base64.NO_WRAP))
            if (!store.commit()) throw GeneralSecurityException("cannot store key pair $alias")
            return kp
        }
    }
}
