/*
 * Servlet filter that handles SSO login and logout for protected URLs. When a logoutRequest
 * parameter is present, it reads the session index, invalidates the mapped session and redirects
 * to the app root. When a ticket parameter is present, it decodes the token into a UserInfo,
 * stores it in the session and redirects to the URI saved before login. Any other request with no
 * user in the session is sent to the SSO login page. Otherwise the user goes into UserInfolHolder
 * for the rest of the chain and is cleared afterwards.
 */
package y9.autoConfiguration.jwt.filter;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jose4j.json.JsonUtil;
import org.springframework.util.StringUtils;

import y9.autoConfiguration.jwt.model.UserInfo;
import y9.autoConfiguration.jwt.model.UserInfolHolder;
import y9.autoConfiguration.jwt.session.Y9SessionMappingStorage;
import y9.autoConfiguration.jwt.util.DecodeUtils;

public class CheckJwtUserLoginFilter implements Filter {

    private static String TICKET_PARAM = "ticket";

    private static String LOGOUT_PARAM = "logoutRequest";

    private static String USER_SESSION_NAME = "userInfo";

    /**
     * These fields are static but assigned in init, so if several filter instances are
     * initialised, the last one's settings apply to all of them.
     */
    private static String SERVER_NAME;

    private static String SSO_SERVER_URL;

    private static String SSO_SERVER_LOGIN_URL;

    private String decryptionKey;

    private String signKey;

    /**
     * Maps service ticket IDs to sessions, so that a later logout request that names a ticket can
     * find and invalidate the session it logged in.
     */
    private Y9SessionMappingStorage y9SessionMappingStorage = new Y9SessionMappingStorage();

    @Override
    public void destroy() {

    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        SERVER_NAME = filterConfig.getInitParameter("serverName");
        SSO_SERVER_URL = filterConfig.getInitParameter("ssoServerUrl");
        SSO_SERVER_LOGIN_URL = SSO_SERVER_URL + "/login";
        signKey = filterConfig.getInitParameter("signKey");
        decryptionKey = filterConfig.getInitParameter("decryptionKey");
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest)request;
        HttpServletResponse httpResponse = (HttpServletResponse)response;
        // Passing true creates a session when none exists, so session is never null below.
        HttpSession session = httpRequest.getSession(true);
        String token = request.getParameter(TICKET_PARAM);
        String serviceTicketId = request.getParameter("serviceTicketId");
        String logoutMessage = request.getParameter(LOGOUT_PARAM);

        try {
            if (StringUtils.hasText(logoutMessage)) {
                // "<samlp:SessionIndex>" is 20 characters long. For
                // "<samlp:SessionIndex>ST-1</samlp:SessionIndex>", i=0 and j=24, so the substring
                // from 20 to 24 gives "ST-1". If the closing tag is missing, j is -1, substring
                // throws, and the catch block turns this into a ServletException.
                int i = logoutMessage.indexOf("<samlp:SessionIndex>");
                int j = logoutMessage.indexOf("</samlp:SessionIndex>");
                serviceTicketId = logoutMessage.substring(i + "<samlp:SessionIndex>".length(), j);
                if (StringUtils.hasText(serviceTicketId)) {
                    HttpSession mappedSession = y9SessionMappingStorage.removeSession(serviceTicketId);
                    if (mappedSession != null) {
                        mappedSession.removeAttribute(USER_SESSION_NAME);
                        mappedSession.removeAttribute("loginName");
                        mappedSession.invalidate();
                        // The holder is cleared here as well because this request ends with a
                        // redirect and never reaches the chain.
                        UserInfolHolder.clear();
                    }
                }
                httpResponse.sendRedirect(SERVER_NAME + request.getServletContext().getContextPath());
                return;
            }

            UserInfo userInfo = (UserInfo)session.getAttribute(USER_SESSION_NAME);
            if (token != null && !token.trim().isEmpty()) {
                // The mapping is stored before the token is decoded, so it is kept even when
                // decoding fails.
                y9SessionMappingStorage.addSession(serviceTicketId, session);
                userInfo = assembleUser(session, token);
                if (userInfo != null) {
                    // redirectUri is the address auth saved before sending the user to SSO login.
                    // Without it, the user goes to the server name plus the context path.
                    String redirectUri = (String)session.getAttribute("redirectUri");
                    httpResponse.sendRedirect(redirectUri != null ? redirectUri
                        : SERVER_NAME + request.getServletContext().getContextPath());
                    UserInfolHolder.clear();
                    return;
                }
            }
            // This branch covers both a session without a user and a ticket whose decoding
            // returned null.
            if (userInfo == null) {
                auth(httpRequest, httpResponse);
                return;
            }
            UserInfolHolder.setUserInfo(userInfo);

        } catch (Exception e) {
            // Any failure here, including a broken logout message or a failed redirect, is
            // reported as the same "Invalid token." ServletException.
            e.printStackTrace();
            throw new ServletException("Invalid token.");
        }
        try {
            chain.doFilter(request, response);
        } finally {
            // The finally block empties the holder even if the chain throws, so the user set
            // before the chain is not left in place after this request.
            UserInfolHolder.clear();
        }
    }

    /**
     * Decrypts and verifies the token with the configured keys, parses the JSON claims and copies
     * them into a new UserInfo. Numeric claims pass through String.valueOf: a claim of 1 becomes
     * "1" and then 1. A missing "sex" becomes "null" and throws NumberFormatException, and a
     * missing "tenantManager" gives false. Any exception, including a non-string claim that fails
     * its cast, makes the method return null.
     */
    @SuppressWarnings("unchecked")
    private UserInfo assembleUser(HttpSession session, String token) {
        try {
            String json = DecodeUtils.decode(token, decryptionKey, signKey);
            Map<String, Object> claims = JsonUtil.parseJson(json);
            UserInfo userInfo = new UserInfo();
            userInfo.setSex(Integer.parseInt(String.valueOf(claims.get("sex"))));
            userInfo.setOriginal(Integer.parseInt(String.valueOf(claims.get("original"))));
            userInfo.setTenantManager(Boolean.parseBoolean(String.valueOf(claims.get("tenantManager"))));
            userInfo.setLoginName((String)claims.get("loginName"));
            userInfo.setTenantID((String)claims.get("tenantID"));
            userInfo.setTenantLoginName((String)claims.get("tenantLoginName"));
            userInfo.setTenantName((String)claims.get("tenantName"));
            userInfo.setPersonID((String)claims.get("personID"));
            userInfo.setCAID((String)claims.get("CAID"));
            userInfo.setEmail((String)claims.get("email"));
            userInfo.setMobile((String)claims.get("mobile"));
            userInfo.setGuidPath((String)claims.get("guidPath"));
            userInfo.setDn((String)claims.get("dn"));
            userInfo.setLoginType((String)claims.get("loginType"));
            userInfo.setName((String)claims.get("name"));
            userInfo.setParentID((String)claims.get("parentID"));
            userInfo.setIDNum((String)claims.get("IDNum"));
            userInfo.setAvator((String)claims.get("avator"));
            userInfo.setPersonType((String)claims.get("personType"));
            userInfo.setIsValidateIE((String)claims.get("isValidateIE"));
            userInfo.setOriginalID((String)claims.get("originalID"));
            userInfo.setRoles((String)claims.get("roles"));

            // The session attributes are written only after every claim has been read, so a
            // failure partway leaves the session unchanged. The holder is set as well, and the
            // caller clears it after redirecting.
            session.setAttribute("loginName", claims.get("loginName"));
            session.setAttribute(USER_SESSION_NAME, userInfo);
            UserInfolHolder.setUserInfo(userInfo);

            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the full current address in the session so that the ticket request can return to it,
     * then redirects to the SSO login with that address as the service. With server name S, URI
     * /app/page and query a=1, redirectUri is S/app/page?a=1, and the target is the login URL
     * followed by ?service=S/app/page?a=1.
     */
    public void auth(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        HttpSession session = request.getSession();
        String uri = request.getRequestURI();
        String queryString = request.getQueryString() != null ? "?" + request.getQueryString() : "";
        String redirectUri = SERVER_NAME + uri + queryString;
        session.setAttribute("redirectUri", redirectUri);
        String ssoLoginUrl = SSO_SERVER_LOGIN_URL + "?service=" + redirectUri;
        response.sendRedirect(ssoLoginUrl);

    }

}
