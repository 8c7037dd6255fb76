/*
 * Starts ExampleApplication on a random port and tests its filter end to end. A cookie-keeping
 * HttpClient acts as a browser to check the login redirect, sign-in with a ticket, the Redis entry
 * that links the service ticket to the session, and back-channel single logout. Mock requests call
 * the registered filter directly to check the thread-local user. The keys come from the y9.jwt
 * properties, so tickets from Tickets.make match what the filter accepts.
 */
package y9.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.jose4j.base64url.Base64Url;
import org.jose4j.lang.ByteUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.junit4.SpringRunner;

import y9.autoConfiguration.jwt.model.UserInfo;
import y9.autoConfiguration.jwt.model.UserInfolHolder;
import y9.autoConfiguration.jwt.util.Tickets;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
public class ExampleApplicationTest {

    /**
     * HELLO and LOGIN use port 8080, not the random port the tests call, so the URLs in the
     * filter's redirects do not come from the incoming request's host and port.
     */
    private static final String HELLO = "http://localhost:8080/example/hello?x=1";

    private static final String LOGIN = "http://localhost:8081/sso/login?service=" + HELLO;

    /**
     * Every claim value is a JSON string, even sex, original and tenantManager, which UserInfo
     * holds as int and boolean.
     */
    private static final String CLAIMS =
        "{\"loginName\":\"alice\",\"name\":\"Alice\",\"sex\":\"1\",\"original\":\"0\",\"tenantManager\":\"false\"}";

    @LocalServerPort
    private int port;

    @Value("${y9.jwt.signKey}")
    private String signKey;

    @Value("${y9.jwt.decryptionKey}")
    private String decryptionKey;

    @Autowired
    @Qualifier("sessionRedisTemplate")
    private RedisTemplate<Object, Object> sessionRedisTemplate;

    @Autowired
    private FilterRegistrationBean y9CommonFilter;

    private final CookieManager cookies = new CookieManager();

    /**
     * One client with one cookie store per test instance plays a single browser. HttpClient does
     * not follow redirects by default, so each 302 can be inspected.
     */
    private final HttpClient browser = HttpClient.newBuilder().cookieHandler(cookies).build();

    private HttpResponse<String> send(HttpClient client, HttpRequest.Builder request) throws Exception {
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private HttpResponse<String> hello(String query) throws Exception {
        return send(browser, HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/example/hello?" + query)));
    }

    private static String location(HttpResponse<String> response) {
        assertEquals(302, response.statusCode());
        // Fails if the response has no Location header, because Optional.get throws on an empty
        // value.
        return response.headers().firstValue("Location").get();
    }

    @Test
    public void signInWithTicketAndSingleLogout() throws Exception {
        // A request with no session is sent to SSO login.
        assertEquals(LOGIN, location(hello("x=1")));
        String ticket = Tickets.make(CLAIMS, decryptionKey, signKey);
        // After sign-in the filter redirects to the same URL with ticket and serviceTicketId
        // removed, leaving only x=1.
        assertEquals(HELLO, location(hello("x=1&ticket=" + ticket + "&serviceTicketId=ST-1")));
        // Key made of a prefix, the context path /example and the service ticket id; its value
        // must equal the first stored cookie's value.
        String key = "y9SessionTicketPair:/example:ST-1";
        assertEquals(cookies.getCookieStore().getCookies().get(0).getValue(),
            sessionRedisTemplate.opsForValue().get(key));
        HttpResponse<String> signedIn = hello("x=1");
        assertEquals(200, signedIn.statusCode());
        assertEquals("Hello alice (Alice)", signedIn.body());

        // The logout is a SAML LogoutRequest whose SessionIndex is the service ticket id. A fresh
        // client without cookies posts it, so the filter can find the session only through the
        // Redis key.
        String logout = "<samlp:LogoutRequest><samlp:SessionIndex>ST-1</samlp:SessionIndex></samlp:LogoutRequest>";
        HttpRequest.Builder backChannel = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/example/"))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString("logoutRequest=" + URLEncoder.encode(logout, StandardCharsets.UTF_8)));
        // The logout response redirects to the context URL without a trailing slash.
        assertEquals("http://localhost:8080/example", location(send(HttpClient.newHttpClient(), backChannel)));
        assertFalse(sessionRedisTemplate.hasKey(key));
        // The session has ended, so the browser's next request is sent to login again.
        assertEquals(LOGIN, location(hello("x=1")));
    }

    @Test
    public void ticketRequestEndsAtTheRedirectAndTheThreadHoldsOnlyTheSessionUser() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/example/hello");
        // Gives the ticket sign-in its redirect target, HELLO, even though this request's path has
        // no query string.
        request.getSession().setAttribute("redirectUri", HELLO);
        request.setParameter("ticket", Tickets.make(CLAIMS, decryptionKey, signKey));
        request.setParameter("serviceTicketId", "ST-2");
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        y9CommonFilter.getFilter().doFilter(request, response, chain);
        // Removes the Redis entry this sign-in created, so it does not outlive the test.
        sessionRedisTemplate.delete("y9SessionTicketPair:/example:ST-2");
        assertEquals(HELLO, response.getRedirectedUrl());
        // A null request shows the chain was never called: a ticket request ends at the redirect.
        assertNull(chain.getRequest());
        assertNull(UserInfolHolder.getUserInfo());

        UserInfo bob = new UserInfo();
        MockHttpServletRequest next = new MockHttpServletRequest("GET", "/example/hello");
        next.getSession().setAttribute("userInfo", bob);
        UserInfo[] seen = new UserInfo[1];
        // The lambda acts as the FilterChain and records what the holder gives while the chain
        // runs; the array lets the lambda store a value from inside it.
        y9CommonFilter.getFilter().doFilter(next, new MockHttpServletResponse(),
            (req, res) -> seen[0] = UserInfolHolder.getUserInfo());
        assertSame(bob, seen[0]);
        // The holder is empty once doFilter returns, so the user does not stay on the test thread.
        assertNull(UserInfolHolder.getUserInfo());
    }

    @Test
    public void ticketSignedWithAnotherKeyIsSentToLogin() throws Exception {
        // Only the signing key differs, so the JWE is valid but the signature check fails; the
        // redirect only has to start with LOGIN.
        String ticket = Tickets.make(CLAIMS, decryptionKey, Base64Url.encode(ByteUtil.randomBytes(64)));
        assertTrue(location(hello("x=1&ticket=" + ticket)).startsWith(LOGIN));
    }
}
