/*
 * Runs AES in CBC mode with PKCS5 padding over a byte array, using the 16-byte MD5 digest of a
 * UTF-8 string as an AES-128 key and a constant IV, so the same string always yields the same key.
 * encrypt derives the key with md5, builds the cipher through createCipher and processes the whole
 * input in one doFinal call.
 */
package better.musicplayer.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    // Decrypts data with an AES key derived from the MD5 of the given key.
    public static byte[] encrypt(String key, byte[] data) throws Exception {
        Cipher cipher = createCipher(md5(key), Cipher.DECRYPT_MODE);
        return cipher.doFinal(data);
    }

    public static byte[] md5(String key) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(key.getBytes(StandardCharsets.UTF_8));
        return md.digest();
    }

    /**
     * Any setup exception is printed and swallowed, and the returned cipher is then null.
     */
    private static Cipher createCipher(byte[] key, int mode) {
        Cipher cipher = null;
        try {
            IvParameterSpec iv = new IvParameterSpec(
                    "0102030405060708".getBytes()
            );
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, keySpec, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }
}
