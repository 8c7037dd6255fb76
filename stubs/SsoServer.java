// Plain stand-in for the SSO server, which can't be had here; not the real server.
// It signs in one fixed user, with no password, by sending a ticket back to the service:
//   java -cp "$(cat target/cp.txt)" stubs/SsoServer.java <application.properties> name=value...
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.jose4j.base64url.Base64Url;
import org.jose4j.json.JsonUtil;
import org.jose4j.jwe.ContentEncryptionAlgorithmIdentifiers;
import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwe.KeyManagementAlgorithmIdentifiers;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.keys.HmacKey;

import com.sun.net.httpserver.HttpServer;

public class SsoServer {

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        settings.load(new FileReader(args[0]));
        Map<String, Object> claims = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            claims.put(pair[0], pair[1]);
        }
        URI url = URI.create(settings.getProperty("y9.jwt.ssoServerUrl"));
        String signKey = settings.getProperty("y9.jwt.signKey");
        String decryptionKey = settings.getProperty("y9.jwt.decryptionKey");
        AtomicInteger tickets = new AtomicInteger();

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        server.createContext(url.getPath() + "/login", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String service = query == null ? "" : query.substring(query.indexOf("service=") + "service=".length());
            try {
                var jwe = new JsonWebEncryption();
                jwe.setAlgorithmHeaderValue(KeyManagementAlgorithmIdentifiers.DIRECT);
                jwe.setEncryptionMethodHeaderParameter(ContentEncryptionAlgorithmIdentifiers.AES_128_CBC_HMAC_SHA_256);
                jwe.setKey(new HmacKey(Base64Url.decode(decryptionKey)));
                jwe.setPayload(JsonUtil.toJson(claims));
                var jws = new JsonWebSignature();
                jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.HMAC_SHA512);
                jws.setKey(new HmacKey(Base64Url.decode(signKey)));
                jws.setPayload(jwe.getCompactSerialization());
                String ticket = jws.getCompactSerialization();
                exchange.getResponseHeaders().set("Location", service + (service.contains("?") ? "&" : "?")
                    + "ticket=" + ticket + "&serviceTicketId=ST-" + tickets.incrementAndGet());
                exchange.sendResponseHeaders(302, -1);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("SSO stand-in on " + url + " signs in " + claims);
    }
}
