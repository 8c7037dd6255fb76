/*
 * Maps a service ticket id to an HTTP session id in Redis, so that the session can later be
 * deleted knowing only the ticket. Both methods resolve their Redis beans lazily and build the
 * same key from the context path and the ticket id.
 */
package y9.autoConfiguration.jwt.session;

import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpSession;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.session.data.redis.RedisOperationsSessionRepository;

import y9.autoConfiguration.jwt.model.UserInfolHolder;
import y9.autoConfiguration.jwt.util.JwtAppCtx;

public class Y9SessionMappingStorage {
    private RedisTemplate<Object, Object> sessionRedisTemplate;
    private RedisOperationsSessionRepository sessionRepository;

    /**
     * Both beans are set together, so a non-null repository means the template is set too. Callers
     * hold the object's lock, which keeps this check-then-set step from running twice at once.
     */
    private void init() {
        if (sessionRepository == null) {
            this.sessionRepository = JwtAppCtx.getBean(RedisOperationsSessionRepository.class);
            this.sessionRedisTemplate = (RedisTemplate<Object, Object>)JwtAppCtx.getBean("sessionRedisTemplate");
        }
    }

    public synchronized void addSession(String serviceTicketId, HttpSession session) {
        init();
        String key = "y9SessionTicketPair:" + JwtAppCtx.getContextPath() + ":" + serviceTicketId;
        // The mapping expires after 12 hours even if removeSession is never called for this
        // ticket.
        sessionRedisTemplate.opsForValue().set(key, session.getId(), 12, TimeUnit.HOURS);
    }

    public synchronized HttpSession removeSession(String serviceTicketId) {
        init();
        String key = "y9SessionTicketPair:" + JwtAppCtx.getContextPath() + ":" + serviceTicketId;
        String sessionId = (String) sessionRedisTemplate.opsForValue().get(key);
        if (sessionId != null) {
            sessionRepository.delete(sessionId);
            sessionRedisTemplate.delete(key);
        }
        // The holder is cleared even when no mapping was found for the ticket.
        UserInfolHolder.clear();
        return null;
    }

}
