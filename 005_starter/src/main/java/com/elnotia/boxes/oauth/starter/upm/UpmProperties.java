/*
 * Holds the spring.boxes.upm.enabled switch, which defaults to false. Lombok generates its
 * accessors and toString, and a configuration refresh may rebuild it.
 */
package com.elnotia.boxes.oauth.starter.upm;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

@Data
@RefreshScope
@ConfigurationProperties(prefix = "spring.boxes.upm")
public class UpmProperties {

    /**
     * 是否开启upm
     */
    @Value("${spring.boxes.upm.enabled:false}")
    private boolean enabled;

}
