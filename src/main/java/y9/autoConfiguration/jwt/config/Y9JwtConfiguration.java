/*
 * Spring configuration that turns on Redis-backed HTTP sessions under the "y9sessions" namespace
 * with a one-hour idle timeout. It registers the JWT login filter and passes it settings read from
 * y9.jwt.* properties. It also supplies the Redis templates that the session repository uses. The
 * repository bean takes the template named "sessionRedisTemplate", so session keys and hash keys
 * are written as plain strings.
 */
package y9.autoConfiguration.jwt.config;

import java.net.UnknownHostException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.session.data.redis.RedisOperationsSessionRepository;
import org.springframework.session.data.redis.config.annotation.web.http.EnableRedisHttpSession;

import y9.autoConfiguration.jwt.filter.CheckJwtUserLoginFilter;
import y9.autoConfiguration.jwt.session.Y9SessionMappingStorage;
import y9.autoConfiguration.jwt.util.JwtAppCtx;

@Configuration
@EnableRedisHttpSession(redisNamespace = "y9sessions", maxInactiveIntervalInSeconds = 3600)
public class Y9JwtConfiguration {

    @Autowired
    private Environment env;

    @Bean
    public JwtAppCtx jwtContextUtil() {
        return new JwtAppCtx();
    }

    @Bean
    public FilterRegistrationBean y9CommonFilter() {
        FilterRegistrationBean filterBean = new FilterRegistrationBean();
        filterBean.setFilter(new CheckJwtUserLoginFilter());

        filterBean.setAsyncSupported(false);
        // Integer.MAX_VALUE places this filter after every filter with a lower order value, such
        // as the Spring Session filter, so its getSession calls get the Redis-backed session.
        filterBean.setOrder(Integer.MAX_VALUE);
        filterBean.addUrlPatterns(env.getProperty("y9.jwt.protectedUrlPatterns").split(","));
        // These names must match the keys the filter reads in its init method, or the filter gets
        // null for that setting.
        filterBean.addInitParameter("ssoServerUrl", env.getProperty("y9.jwt.ssoServerUrl"));
        filterBean.addInitParameter("serverName", env.getProperty("y9.jwt.serverName"));
        filterBean.addInitParameter("signKey", env.getProperty("y9.jwt.signKey"));
        filterBean.addInitParameter("decryptionKey", env.getProperty("y9.jwt.decryptionKey"));

        return filterBean;
    }

    @Bean
    public Y9SessionMappingStorage y9SessionMappingStorage() {
        return new Y9SessionMappingStorage();
    }

    /**
     * This bean is created only when no bean named "sessionRedisTemplate" exists. Values keep
     * RedisTemplate's default serializer, and only keys and hash keys are switched to strings.
     */
    @Bean
    @ConditionalOnMissingBean(name = "sessionRedisTemplate")
    public RedisTemplate<Object, Object> sessionRedisTemplate(RedisConnectionFactory redisConnectionFactory)
        throws UnknownHostException {
        RedisTemplate<Object, Object> template = new RedisTemplate<Object, Object>();
        RedisSerializer<String> stringSerializer = new StringRedisSerializer();
        template.setKeySerializer(stringSerializer);
        template.setHashKeySerializer(stringSerializer);
        template.setConnectionFactory(redisConnectionFactory);
        return template;
    }

    @Bean
    public StringRedisTemplate stringRedisTemplate(RedisConnectionFactory redisConnectionFactory)
        throws UnknownHostException {
        StringRedisTemplate template = new StringRedisTemplate();
        template.setConnectionFactory(redisConnectionFactory);
        return template;
    }

    @Bean
    public RedisOperationsSessionRepository sessionRepository(
        @Qualifier("sessionRedisTemplate") RedisOperations<Object, Object> sessionRedisTemplate,
        ApplicationEventPublisher applicationEventPublisher) {
        RedisOperationsSessionRepository sessionRepository = new RedisOperationsSessionRepository(sessionRedisTemplate);
        sessionRepository.setApplicationEventPublisher(applicationEventPublisher);
        // This sets the same 3600-second timeout as the annotation on this class, so sessions
        // built by this repository expire after one idle hour.
        sessionRepository.setDefaultMaxInactiveInterval(3600);
        return sessionRepository;
    }
}
