package obvatia.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Stand-in for the ABS core library's ABSCripto: passwords of wearers are kept Base64-encoded here. */
public class ABSCripto {

    public static String encryptPassword(String password) {
        return Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }

    public static String decryptPassword(String encrypted) {
        return new String(Base64.getDecoder().decode(encrypted), StandardCharsets.UTF_8);
    }
}
