/*
 * Holds the Spring ApplicationContext in a static field, so static code can look up beans by type
 * once Spring has called setApplicationContext.
 */
package com.elnotia.boxes.oauth.starter;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有 ApplicationContext, 供静态方法获取授权 request bean
 */
public class OauthSpringContext implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /**
     * 获取 bean, 不存在时返回 null
     */
    public static <T> T getBean(Class<T> clazz) {
        // Called before the context is set, this throws NullPointerException, because the static
        // field is still null.
        return applicationContext.getBeanProvider(clazz).getIfAvailable();
    }
}
