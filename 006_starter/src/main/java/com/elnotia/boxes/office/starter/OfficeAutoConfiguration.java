/*
 * Registers an OfficeTemplate bean that uses the bound office properties, so the template's
 * PDF-to-image calls take their dpi and watermark path from configuration. The bean is skipped
 * only when spring.boxes.office.enabled is set to something other than true.
 */
package com.elnotia.boxes.office.starter;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * <p>
 * Office 基础配置文件
 * </p>
 *
 */
@Slf4j
@Configuration
@EnableConfigurationProperties({ OfficeProperties.class })
public class OfficeAutoConfiguration {

    @Autowired
    private OfficeProperties officeProperties;

    // With matchIfMissing, leaving the property unset still creates the bean.
    @Bean(name = "officeTemplate")
    @ConditionalOnProperty(value = "spring.boxes.office.enabled", havingValue = "true", matchIfMissing = true)
    public OfficeTemplate officeTemplate() {
        return new OfficeTemplate(officeProperties);
    }

}
