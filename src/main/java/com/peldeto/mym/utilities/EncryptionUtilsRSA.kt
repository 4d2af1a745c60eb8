/*
 * Encrypts a string with an RSA public key embedded as Base64 text and returns the ciphertext as
 * Base64. The key is decoded and parsed on every call, then used with PKCS#1 v1.5 padding.
 */
package com.peldeto.mym.utilities

import android.util.Base64
import com.peldeto.mmx.utility.logger.util.Logger
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import kotlin.jvm.Throws

object EncryptionUtilsRSA {
    /**
     * Base64 text of an X.509 SubjectPublicKeyInfo structure; because it is a var, reassigning it
     * changes the key used by later calls.
     */
    var PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAL1XfbuMFyEIEM1V0ZMrL++Maw3gV+RA\n" +
            "Po/P1LJt421/VTR1IzAJttqfpFFcXPsq/W5N8GfSO3JSzHyW2+ohe7kCAwEAAQ=="

    @JvmStatic
   @Throws(InvalidKeySpecException::class, NoSuchAlgorithmException::class)
    fun encodeString(vin: String) : String{

        val encodedPublicKey = Base64.decode(PUBLIC_KEY, Base64.DEFAULT)
       val publicKeySpec = X509EncodedKeySpec(encodedPublicKey)

       val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(publicKeySpec)
       var encodedBytes: ByteArray? = null
       // Errors from cipher setup or encryption are logged here, while key parsing errors escape
       // as the declared exceptions.
       try {
           val c = Cipher.getInstance("RSA/ECB/PKCS1Padding")
           c.init(Cipher.ENCRYPT_MODE, publicKey)
           encodedBytes = c.doFinal(vin.toByteArray())
       } catch (e: Exception) {
           Logger.get().e(EncryptionUtilsRSA::class.java, " ", "EncryptionUtilsRSA", "Error while calling EncryptionUtilsRSA", e)
       }
       return Base64.encodeToString(encodedBytes,0)

   }
}
