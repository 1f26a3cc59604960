/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 text and returns the
 * ciphertext as single-line Base64.
 */
package com.dalmetro.user.libdev.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACoder {

    /**
     * 公钥加密
     *
     * @param data      明文
     * @param publicKey Base64 的 X.509 公钥
     * @return Base64 密文
     */
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
        // PKCS#1 v1.5 padding limits plaintext to the key size in bytes minus 11, e.g. 245 bytes
        // for a 2048-bit key; longer input makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The padding is random, so the same input encrypts differently on each call.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
