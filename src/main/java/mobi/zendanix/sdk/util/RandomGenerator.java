/*
 * Builds random strings of letters and digits, each character picked evenly from 62 choices by one
 * shared SecureRandom.
 */
package mobi.zendanix.sdk.util;

import java.security.SecureRandom;

public class RandomGenerator {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Letters and digits, length characters. */
    public static String getRandomString(int length) {
        // A length of 0 returns "", and a negative length makes this constructor throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
