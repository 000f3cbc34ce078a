/*
 * Starts a non-web context configured from wechat.properties and looks up the mini-program service
 * for the appid given as the first argument. It then prints that service's configured appid and
 * secret.
 */
package com.elnotia.boxes.examples.wechat;

import cn.binarywang.wx.miniapp.api.WxMaService;

import com.elnotia.boxes.wechat.starter.WechatServiceTemplate;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * WeChat 示例: 按命令行给出的 appid 取出小程序 WxMaService, 打印其 appid 与 secret
 * 配置见 wechat.properties
 */
@SpringBootApplication
public class WechatExample {

    public static void main(String[] args) {
        // spring.config.name=wechat makes Spring Boot read wechat.properties in place of
        // application.properties, and args still pass through run(args).
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(WechatExample.class).web(WebApplicationType.NONE)
                .properties("spring.config.name=wechat").run(args)) {
            // args[0] is required, and an empty argument list throws
            // ArrayIndexOutOfBoundsException here.
            WxMaService service = context.getBean(WechatServiceTemplate.class).getWxMaService(args[0]);
            System.out.println("appid: " + service.getWxMaConfig().getAppid() + ", secret: " + service.getWxMaConfig().getSecret());
        }
    }
}
