/*
 * Collects key=value arguments into a map and starts a non-web context configured from
 * template.properties. It then renders the named template with those values for one recipient and
 * prints the content that template returns.
 */
package com.elnotia.boxes.examples.template;

import com.elnotia.boxes.template.starter.EnableTemplate;
import com.elnotia.boxes.template.starter.TemplateService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 模版邮件示例: 参数 模版名称 收件人 [key=value ...], 渲染并发送, 打印渲染结果
 * SMTP 与模版位置见 template.properties
 */
@SpringBootApplication
@EnableTemplate
public class TemplateExample {

    public static void main(String[] args) {
        Map<String, Object> templateArgs = new HashMap<>();
        // Each argument from index 2 is split at the first '=' only. For example, "a=b=c" maps a
        // to "b=c", and a bare "flag" maps to an empty string.
        for (int i = 2; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            templateArgs.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(TemplateExample.class).web(WebApplicationType.NONE)
                .properties("spring.config.name=template").run()) {
            // The recipient is wrapped as a one-element list, so exactly one address is passed.
            String content = context.getBean(TemplateService.class).template(args[0], templateArgs, List.of(args[1]));
            System.out.println("mailed to " + args[1] + ": " + content);
        }
    }
}
