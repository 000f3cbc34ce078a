/*
 * Holds the spring.boxes.quartz settings; its enabled field binds the same property that gates
 * every Quartz bean, and the refresh scope lets the value be rebound.
 */
package com.elnotia.boxes.quartz.starter;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

@Data
@RefreshScope
@ConfigurationProperties("spring.boxes.quartz")
public class BoxesQuartzProperties {

    /** 是否启动 */
    private boolean enabled;

}
