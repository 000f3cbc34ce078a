package com.elnotia.boxes.oauth.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import me.zhyd.oauth.exception.AuthException;
import me.zhyd.oauth.request.AuthGithubRequest;
import me.zhyd.oauth.request.AuthRequest;
import me.zhyd.oauth.request.AuthStackOverflowRequest;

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
                "spring.boxes.oauth.stackoverflow.client-id=so-client",
                "spring.boxes.oauth.stackoverflow.client-secret=so-secret",
                "spring.boxes.oauth.stackoverflow.redirect-uri=http://localhost:8080/callback/so",
                "spring.boxes.oauth.stackoverflow.stackoverflow-key=so-key")) {
            AuthRequest github = BoxesOAuthContext.getAuthRequest("github");
            assertThat(github).isSameAs(context.getBean(AuthGithubRequest.class));
            assertThat(github.authorize("state-1"))
                    .startsWith("https://github.com/login/oauth/authorize")
                    .contains("client_id=gh-client", "redirect_uri=http://localhost:8080/callback/github", "state=state-1");
            AuthRequest stackoverflow = BoxesOAuthContext.getAuthRequest("stackoverflow");
            assertThat(stackoverflow).isInstanceOf(AuthStackOverflowRequest.class);
            assertThat(stackoverflow.authorize("state-2")).contains("client_id=so-client", "redirect_uri=http://localhost:8080/callback/so");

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
