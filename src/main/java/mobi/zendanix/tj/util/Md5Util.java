/*
 * Gives a one-way MD5 hex digest and a reversible text encoding. decryptable XORs the UTF-8 bytes
 * with a repeating fixed key and Base64-encodes the result without line breaks. decrypt runs the
 * same steps backwards, because XOR with the same key undoes itself.
 */
package mobi.zendanix.tj.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，以及保存到sdcard的可逆加密
 */
public class Md5Util {
    private static final byte[] KEY = "zendanix_tj".getBytes(StandardCharsets.UTF_8);

    /** Lower-case hex MD5 of the text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 keeps negative bytes from printing with a sign; each byte
                // gives two digits, so the result has 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One-way: the MD5 of the text. */
    public static String encrypt(String text) {
        return md5(text);
    }

    /** Reversible encoding, undone by decrypt. */
    public static String decryptable(String text) {
        return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Throws IllegalArgumentException when the text was not made by decryptable. */
    public static String decrypt(String text) {
        return new String(xor(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats by index modulo its 11-byte length, so data byte 12 is XORed with
            // key byte 1.
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
