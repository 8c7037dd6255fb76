/*
 * Gives static code access to the Spring ApplicationContext: Spring calls setApplicationContext
 * when it creates this bean, which stores the context in a static field that getBean and
 * getContextPath then read. Any call made before that finds the field null and throws
 * NullPointerException.
 */
package y9.autoConfiguration.jwt.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;

public class JwtAppCtx implements ApplicationContextAware {
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        JwtAppCtx.applicationContext = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }

    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }

    /**
     * The servlet context path of the web application, "" at the root.
     */
    public static String getContextPath() {
        // The cast works only when the context is a WebApplicationContext; any other context type
        // throws ClassCastException.
        return ((WebApplicationContext)applicationContext).getServletContext().getContextPath();
    }
}
