/*
 * Turns Base64 text back into a UTF-8 string with AES in ECB mode and PKCS5 padding. The key's
 * UTF-8 bytes are used directly as the AES key.
 */
package com.evrotia.goscreenlock.theme.card.getjar;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {

    /**
     * AES with the given key over Base64 text; null when it can't be decrypted.
     */
    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // If the key's UTF-8 form is not 16, 24 or 32 bytes long, init throws, the catch
            // prints it, and null comes back.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
