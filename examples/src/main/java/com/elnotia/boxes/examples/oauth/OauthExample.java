/*
 * Turns positional arguments into spring.boxes.oauth.* client properties and starts a non-web
 * context. It then prints the authorize URL for the chosen platform. An AuthException is printed
 * to stderr and gives exit status 1.
 */
package com.elnotia.boxes.examples.oauth;

import com.elnotia.boxes.oauth.starter.BoxesOAuthContext;
import com.elnotia.boxes.oauth.starter.EnableOauth;

import java.util.ArrayList;
import java.util.List;

import me.zhyd.oauth.exception.AuthException;
import me.zhyd.oauth.utils.AuthStateUtils;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * OAuth 示例
 * 参数: 要打印的平台, 之后每四个一组: 平台 client-id client-secret redirect-uri
 * (额外的键如 --spring.boxes.oauth.stackoverflow.stackoverflow-key=... 照常以 -- 传入)
 */
@SpringBootApplication
@EnableOauth
public class OauthExample {

    public static void main(String[] args) {
        List<String> values = new ArrayList<>();
        for (String arg : args) {
            // Arguments starting with -- stay out of the positional list but still reach Spring
            // through run(args).
            if (!arg.startsWith("--")) {
                values.add(arg);
            }
        }
        List<String> properties = new ArrayList<>();
        properties.add("spring.boxes.oauth.enabled=true");
        // values[0] is the platform to print, so groups start at 1. For example, "demo id sec uri"
        // adds spring.boxes.oauth.demo.client-id=id and the two other keys. An incomplete trailing
        // group is skipped.
        for (int i = 1; i + 3 < values.size(); i += 4) {
            String prefix = "spring.boxes.oauth." + values.get(i) + ".";
            properties.add(prefix + "client-id=" + values.get(i + 1));
            properties.add(prefix + "client-secret=" + values.get(i + 2));
            properties.add(prefix + "redirect-uri=" + values.get(i + 3));
        }
        int status = 0;
        try (ConfigurableApplicationContext ignored = new SpringApplicationBuilder(OauthExample.class).web(WebApplicationType.NONE)
                .properties(properties.toArray(new String[0])).run(args)) {
            String source = values.get(0);
            // A fresh state from AuthStateUtils is passed into the authorize URL.
            System.out.println(source + " authorize url: " + BoxesOAuthContext.getAuthRequest(source).authorize(AuthStateUtils.createState()));
        } catch (AuthException e) {
            System.err.println(e.getMessage());
            status = 1;
        }
        // JustAuth 的 state 缓存线程不是守护线程
        System.exit(status);
    }
}
