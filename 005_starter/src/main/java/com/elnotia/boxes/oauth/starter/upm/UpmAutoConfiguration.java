/*
 * Registers a UpmTemplate bean for JWT-based Shiro login and logout, and binds UpmProperties and
 * JwtProperties from configuration. The bean is built only when the spring.boxes.upm.enabled
 * property is "true" and an AuthorityIFace bean is present. It receives the JWT settings and that
 * account lookup service.
 */
package com.elnotia.boxes.oauth.starter.upm;

import com.github.dennisit.vplus.data.security.AuthorityIFace;
import com.elnotia.boxes.oauth.starter.jwt.JwtProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Upm 自动配置
 * 默认不开启，通过配置项开启
 */
@Configuration
@EnableConfigurationProperties({UpmProperties.class, JwtProperties.class})
public class UpmAutoConfiguration {
    private static final Logger log = LoggerFactory.getLogger(UpmAutoConfiguration.class);

    @Autowired
    private JwtProperties jwtProperties;
    @Autowired
    private UpmProperties upmProperties;
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * 默认不开启自动配置、调用相应接口时、需明确设置开启相应能力
     * 1、容器存在 AuthorityIFace 实现类
     *
     * @return UpmTemplate
     */
    @Bean
    @ConditionalOnBean({AuthorityIFace.class})
    @ConditionalOnProperty(prefix = "spring.boxes.upm", value = "enabled", havingValue = "true")
    public UpmTemplate upmTemplate() {
        // Logs the bound UpmProperties using the toString that Lombok's @Data generates.
        log.info("[Upm] init! config:{}", upmProperties.toString());
        // The lookup is by type, so the context must hold exactly one AuthorityIFace bean; with
        // more than one, getBean throws.
        AuthorityIFace authorityIFace = applicationContext.getBean(AuthorityIFace.class);
        return new UpmTemplate(jwtProperties, authorityIFace);
    }

}
