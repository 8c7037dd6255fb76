package y9.autoConfiguration.jwt.util;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import org.jose4j.jws.JsonWebSignature;

public class EncodingUtils {
    /**
     * Returns the payload of the JWS compact serialization when it verifies with the key, else null.
     */
    public static byte[] verifyJwsSignature(final Key key, final byte[] value) {
        try {
            var jws = new JsonWebSignature();
            jws.setCompactSerialization(new String(value, StandardCharsets.UTF_8));
            jws.setKey(key);
            if (!jws.verifySignature()) {
                return null;
            }
            return jws.getPayloadBytes();
        } catch (final Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
