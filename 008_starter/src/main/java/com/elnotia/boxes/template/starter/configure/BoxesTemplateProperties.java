/*
 * Binds settings under spring.boxes.template; Lombok @Data generates the getters that the
 * auto-configuration reads.
 */
package com.elnotia.boxes.template.starter.configure;

import com.elnotia.boxes.template.starter.RenderService;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("spring.boxes.template")
@Data
public class BoxesTemplateProperties implements Serializable {

    private boolean enabled = false;

    /**
     * 邮件主题前缀
     */
    private String subjectPrefix;

    /**
     * 默认模版属性
     */
    private Map<String, String> defaultArgs;

    /**
     * 模版资源位置
     */
    private String location = RenderService.TEMPLATE_LOCATION;
}
