/*
 * Runs tickets built by Tickets.make through DecodeUtils.decode. JUnit creates a new instance for
 * each test, so each test gets its own random keys. The matching keys give back the claims JSON, a
 * wrong signing key gives null, and a value that is not a JWS, or one encrypted with another key,
 * throws IllegalArgumentException.
 */
package y9.autoConfiguration.jwt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jose4j.base64url.Base64Url;
import org.jose4j.lang.ByteUtil;
import org.junit.Test;

public class DecodeUtilsTest {

    private static final String CLAIMS = "{\"loginName\":\"alice\"}";

    /**
     * 64 random bytes give the 512 bits that the HMAC-SHA512 signature in Tickets needs.
     */
    private final String signKey = Base64Url.encode(ByteUtil.randomBytes(64));

    /**
     * 32 random bytes fit direct encryption with AES_128_CBC_HMAC_SHA_256, which takes a 256-bit
     * key.
     */
    private final String decryptionKey = Base64Url.encode(ByteUtil.randomBytes(32));

    @Test
    public void ticketDecodesToItsClaims() throws Exception {
        String ticket = Tickets.make(CLAIMS, decryptionKey, signKey);
        assertEquals(CLAIMS, DecodeUtils.decode(ticket, decryptionKey, signKey));
    }

    @Test
    public void ticketSignedWithAnotherKeyGivesNull() throws Exception {
        String ticket = Tickets.make(CLAIMS, decryptionKey, Base64Url.encode(ByteUtil.randomBytes(64)));
        // The signature check fails before any decryption, and decode reports that as null rather
        // than throwing.
        assertNull(DecodeUtils.decode(ticket, decryptionKey, signKey));
    }

    @Test(expected = IllegalArgumentException.class)
    public void valueThatIsNoJwsThrows() {
        // The text cannot be parsed as a JWS compact serialization, so the parse failure is
        // rethrown as IllegalArgumentException.
        DecodeUtils.decode("not a ticket", decryptionKey, signKey);
    }

    @Test(expected = IllegalArgumentException.class)
    public void ticketEncryptedWithAnotherKeyThrows() throws Exception {
        String ticket = Tickets.make(CLAIMS, Base64Url.encode(ByteUtil.randomBytes(32)), signKey);
        // The signature verifies, so the failure comes from decrypting the inner JWE with the
        // wrong key.
        DecodeUtils.decode(ticket, decryptionKey, signKey);
    }
}
