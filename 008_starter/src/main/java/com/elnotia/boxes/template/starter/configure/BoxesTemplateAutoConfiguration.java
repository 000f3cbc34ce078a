/*
 * Registers three beans only when spring.boxes.template.enabled is "true": an HTML mail wrapper, a
 * FreeMarker renderer, and a combined template service that joins the bound properties with the
 * other two. The property has no matchIfMissing, so if it is absent no bean is created. Because
 * the class is a full @Configuration, the calls to freemarkerServices() and htmlEmailServices()
 * inside boxesTemplateService return the container's singletons, not new objects.
 */
package com.elnotia.boxes.template.starter.configure;

import com.elnotia.boxes.template.starter.service.BoxesTemplateServices;
import com.elnotia.boxes.template.starter.service.FreemarkerServices;
import com.elnotia.boxes.template.starter.service.HtmlEmailServices;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * 模版配置
 */
@Configuration
@EnableConfigurationProperties(BoxesTemplateProperties.class)
public class BoxesTemplateAutoConfiguration {

    /**
     * Injected context, used only to look up the mail sender by type.
     */
    @Autowired
    private ApplicationContext applicationContext;

    /**
     * JavaMail服务
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.template", value = "enabled", havingValue = "true")
    public HtmlEmailServices htmlEmailServices() {
        // getBean by type fails at startup unless exactly one JavaMailSenderImpl bean exists.
        JavaMailSenderImpl javaMailSender = applicationContext.getBean(JavaMailSenderImpl.class);
        return new HtmlEmailServices(javaMailSender);
    }

    /**
     * freemarker模版渲染服务
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.template", value = "enabled", havingValue = "true")
    public FreemarkerServices freemarkerServices() {
        return new FreemarkerServices();
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.template", value = "enabled", havingValue = "true")
    public BoxesTemplateServices boxesTemplateService(BoxesTemplateProperties templateProperties) {
        // The order must match the field order of the Lombok all-args constructor: prefix,
        // location, default args, renderer, sender.
        return new BoxesTemplateServices(
                templateProperties.getSubjectPrefix(),
                templateProperties.getLocation(),
                templateProperties.getDefaultArgs(),
                freemarkerServices(),
                htmlEmailServices()
        );
    }

}
