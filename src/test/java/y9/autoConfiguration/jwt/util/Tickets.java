/*
 * Builds signed, encrypted tickets for DecodeUtilsTest and ExampleApplicationTest. Both key
 * strings are Base64url and become keys through DecodeUtils.createJsonWebKey, the method the
 * decoder side also uses, so the same two strings can undo the steps.
 */
package y9.autoConfiguration.jwt.util;

import org.jose4j.jwe.ContentEncryptionAlgorithmIdentifiers;
import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwe.KeyManagementAlgorithmIdentifiers;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.lang.JoseException;

/**
 * Test helper: makes a ticket as the SSO server does, claims encrypted as a JWE and signed as a JWS.
 */
public class Tickets {

    public static String make(String claimsJson, String decryptionKey, String signKey) throws JoseException {
        var jwe = new JsonWebEncryption();
        // DIRECT uses the given key itself as the content encryption key, so decryptionKey must
        // decode to the 32 bytes this method needs.
        jwe.setAlgorithmHeaderValue(KeyManagementAlgorithmIdentifiers.DIRECT);
        jwe.setEncryptionMethodHeaderParameter(ContentEncryptionAlgorithmIdentifiers.AES_128_CBC_HMAC_SHA_256);
        jwe.setKey(DecodeUtils.createJsonWebKey(decryptionKey));
        jwe.setPayload(claimsJson);
        var jws = new JsonWebSignature();
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.HMAC_SHA512);
        jws.setKey(DecodeUtils.createJsonWebKey(signKey));
        // The compact JWE string becomes the JWS payload, so a reader must verify the signature
        // before it can decrypt.
        jws.setPayload(jwe.getCompactSerialization());
        return jws.getCompactSerialization();
    }
}
