/*
 * Turns a signed-then-encrypted value back into plain text. The input's UTF-8 bytes are checked as
 * a JWS with the signing key, and the resulting payload is decrypted as a compact JWE with the
 * encryption key. Both keys are given as secrets for symmetric JSON Web Keys.
 */
package y9.autoConfiguration.jwt.util;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwk.JsonWebKey;

public class DecodeUtils {
    public static String decode(final Serializable value, String encryptionKey, String signingKey) {
        try {
            var encoded = verifySignature(value.toString().getBytes(StandardCharsets.UTF_8), signingKey);

            // A null or empty verification result gives null, and decryption is never attempted.
            if (encoded != null && encoded.length > 0) {
                return decryptValue(new String(encoded, StandardCharsets.UTF_8), encryptionKey);
            }
            return null;
        } catch (final Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }

    }

    protected static byte[] verifySignature(final byte[] value, String signingKey) {
        var key = createJsonWebKey(signingKey);
        return EncodingUtils.verifyJwsSignature(key, value);
    }

    private static String decryptValue(final String value, String encryptionKey) {
        try {
            var jwt = new JsonWebEncryption();
            jwt.setKey(createJsonWebKey(encryptionKey));
            jwt.setCompactSerialization(value);
            return jwt.getPayload();
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Key createJsonWebKey(final String secret) {
        try {
            final Map<String, Object> keys = new HashMap<>(2);
            // Type oct marks a symmetric key, and under the JWK standard the k value is read as
            // base64url-encoded key bytes.
            keys.put("kty", "oct");
            keys.put("k", secret);
            var jwk = JsonWebKey.Factory.newJwk(keys);
            return jwk.getKey();
        } catch (final Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
