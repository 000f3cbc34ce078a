/*
 * Starts a fresh context for each test with different wechat properties and checks which beans the
 * auto-configuration builds. The mini-app switch yields a WechatServiceTemplate holding one
 * WxMaService per mp-list entry, looked up by appid. The wx-pay switch yields a WxPayService. Each
 * test also shows the other switch's bean is absent. run builds and starts the context, and
 * callers close it with try-with-resources.
 */
package com.elnotia.boxes.wechat.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import cn.binarywang.wx.miniapp.config.WxMaConfig;

import com.github.binarywang.wxpay.config.WxPayConfig;
import com.github.binarywang.wxpay.service.WxPayService;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

class WechatAutoConfigurationTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    private ConfigurableApplicationContext run(String... properties) {
        return new SpringApplicationBuilder(App.class).properties(properties).run();
    }

    @Test
    void miniAppGivesOneConfiguredServicePerApp() {
        try (ConfigurableApplicationContext context = run(
                "spring.boxes.wechat.mini-app.enabled=true",
                "spring.boxes.wechat.mini-app.mp-list[0].appid=app-one",
                "spring.boxes.wechat.mini-app.mp-list[0].secret=secret-one",
                "spring.boxes.wechat.mini-app.mp-list[0].token=token-one",
                "spring.boxes.wechat.mini-app.mp-list[0].aes-key=aes-one",
                "spring.boxes.wechat.mini-app.mp-list[1].appid=app-two",
                "spring.boxes.wechat.mini-app.mp-list[1].secret=secret-two",
                "spring.boxes.wechat.mini-app.mp-list[1].msg-data-format=XML")) {
            WechatServiceTemplate template = context.getBean(WechatServiceTemplate.class);
            WxMaConfig one = template.getWxMaService("app-one").getWxMaConfig();
            assertThat(one.getSecret()).isEqualTo("secret-one");
            assertThat(one.getToken()).isEqualTo("token-one");
            assertThat(one.getAesKey()).isEqualTo("aes-one");
            // app-one sets no msg-data-format and gets JSON, while app-two sets XML explicitly.
            assertThat(one.getMsgDataFormat()).isEqualTo("JSON");
            WxMaConfig two = template.getWxMaService("app-two").getWxMaConfig();
            assertThat(two.getSecret()).isEqualTo("secret-two");
            assertThat(two.getMsgDataFormat()).isEqualTo("XML");
            // An appid not in mp-list gives null rather than an exception.
            assertThat(template.getWxMaService("app-three")).isNull();
            assertThat(context.getBeansOfType(WxPayService.class)).isEmpty();
        }
    }

    @Test
    void emptyMiniAppListFailsStartUp() {
        // Enabled with no mp-list entries, startup fails, and the root cause of the thrown
        // exception carries the message checked here.
        assertThatThrownBy(() -> run("spring.boxes.wechat.mini-app.enabled=true"))
                .satisfies(e -> assertThat(ExceptionUtils.getRootCause(e)).hasMessage("Empty Wechat MiniApp Config"));
    }

    @Test
    void wxPayCarriesTrimmedSettings() {
        // app-id's surrounding spaces are trimmed away, and a mch-key of spaces only ends up null
        // in WxPayConfig.
        try (ConfigurableApplicationContext context = run(
                "spring.boxes.wechat.wx-pay.enabled=true",
                "spring.boxes.wechat.wx-pay.app-id= wx-pay-app ",
                "spring.boxes.wechat.wx-pay.mch-id=1900000109",
                "spring.boxes.wechat.wx-pay.mch-key=   ")) {
            WxPayConfig config = context.getBean(WxPayService.class).getConfig();
            assertThat(config.getAppId()).isEqualTo("wx-pay-app");
            assertThat(config.getMchId()).isEqualTo("1900000109");
            assertThat(config.getMchKey()).isNull();
            assertThat(context.getBeansOfType(WechatServiceTemplate.class)).isEmpty();
        }
    }
}
