package com.elnotia.boxes.oauth.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import me.zhyd.oauth.exception.AuthException;
import me.zhyd.oauth.request.AuthAlipayRequest;
import me.zhyd.oauth.request.AuthGithubRequest;
import me.zhyd.oauth.request.AuthRequest;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

class BoxesOauthAutoConfigurationTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @EnableOauth
    static class App {
    }

    private ConfigurableApplicationContext run(String... properties) {
        return new SpringApplicationBuilder(App.class).properties(properties).run();
    }

    @Test
    void configuredPlatformsGiveRequestsWithTheirSettings() {
        try (ConfigurableApplicationContext context = run(
                "spring.boxes.oauth.enabled=true",
                "spring.boxes.oauth.github.client-id=gh-client",
                "spring.boxes.oauth.github.client-secret=gh-secret",
                "spring.boxes.oauth.github.redirect-uri=http://localhost:8080/callback/github",
                "spring.boxes.oauth.alipay.client-id=ali-app",
                "spring.boxes.oauth.alipay.client-secret=ali-private-key",
                "spring.boxes.oauth.alipay.redirect-uri=https://boxes.example.com/callback/alipay",
                "spring.boxes.oauth.alipay.alipay-public-key=ali-public-key")) {
            AuthRequest github = BoxesOAuthContext.getAuthRequest("github");
            assertThat(github).isSameAs(context.getBean(AuthGithubRequest.class));
            assertThat(github.authorize("state-1"))
                    .startsWith("https://github.com/login/oauth/authorize")
                    .contains("client_id=gh-client", "redirect_uri=http://localhost:8080/callback/github", "state=state-1");
            AuthRequest alipay = BoxesOAuthContext.getAuthRequest("alipay");
            assertThat(alipay).isInstanceOf(AuthAlipayRequest.class);
            assertThat(alipay.authorize("state-2")).contains("app_id=ali-app", "redirect_uri=https://boxes.example.com/callback/alipay");

            assertThatThrownBy(() -> BoxesOAuthContext.getAuthRequest("gitee"))
                    .isInstanceOf(AuthException.class).hasMessageContaining("未获取到有效的Auth配置");
        }
    }

    @Test
    void disabledGivesNoRequestBeans() {
        try (ConfigurableApplicationContext context = run(
                "spring.boxes.oauth.github.client-id=gh-client",
                "spring.boxes.oauth.github.client-secret=gh-secret",
                "spring.boxes.oauth.github.redirect-uri=http://localhost:8080/callback/github")) {
            assertThat(context.getBeansOfType(AuthRequest.class)).isEmpty();
            assertThatThrownBy(() -> BoxesOAuthContext.getAuthRequest("github")).isInstanceOf(AuthException.class);
        }
    }
}
