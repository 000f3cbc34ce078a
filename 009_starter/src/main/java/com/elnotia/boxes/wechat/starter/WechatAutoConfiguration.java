/*
 * Builds the WeChat beans from the bound spring.boxes.wechat properties. It creates one
 * mini-program service per configured app, collects them into a map keyed by appid and wraps that
 * map in a WechatServiceTemplate. It also creates a pay service from the pay settings. Each bean
 * is registered only when its enabled property is present and not false. The map and pay-service
 * beans also back off when the context already holds a bean of that service type.
 */
package com.elnotia.boxes.wechat.starter;

import cn.binarywang.wx.miniapp.api.WxMaService;
import cn.binarywang.wx.miniapp.api.impl.WxMaServiceImpl;
import cn.binarywang.wx.miniapp.config.impl.WxMaDefaultConfigImpl;

import com.github.binarywang.wxpay.config.WxPayConfig;
import com.github.binarywang.wxpay.service.WxPayService;
import com.github.binarywang.wxpay.service.impl.WxPayServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @description: 微信加载类
 */
@Configuration
@EnableConfigurationProperties(WechatProperties.class)
public class WechatAutoConfiguration {
    private static final Logger log = LoggerFactory.getLogger(WechatAutoConfiguration.class);

    @Autowired
    private WechatProperties wechatProperties;

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.wechat.mini-app", value = "enabled", matchIfMissing = false)
    public WechatServiceTemplate wechatServiceTemplate() {
        WechatServiceTemplate wechatServiceTemplate = new WechatServiceTemplate();
        // The template holds the map that wxMaServices() builds; both methods carry the same
        // enabled condition, so the map's config check runs whenever the template is created.
        wechatServiceTemplate.setWxMaServices(this.wxMaServices());
        // CollectionUtils.size on a map counts its entries, so this logs how many appids were
        // configured.
        log.info("[WechatAutoConfiguration][小程序数量:{}]", CollectionUtils.size(wechatServiceTemplate.getWxMaServices()));
        return wechatServiceTemplate;
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.wechat.mini-app", value = "enabled", matchIfMissing = false)
    @ConditionalOnMissingBean(WxMaService.class)
    public Map<String, WxMaService> wxMaServices() {
        List<WechatProperties.MiniApp.WxMp> mpConfig = wechatProperties.getMiniApp().getMpList();
        // An empty or missing mpList stops context startup here instead of producing a template
        // with no services.
        if (CollectionUtils.isEmpty(mpConfig)) {
            throw new IllegalArgumentException("Empty Wechat MiniApp Config");
        }
        // only app ids are logged, secrets and keys stay out of the log
        log.info("[WechatAutoConfiguration][小程序应用:{}]",
                mpConfig.stream().map(WechatProperties.MiniApp.WxMp::getAppid).collect(Collectors.toList()));
        // Each list entry becomes its own service with its own config. Collectors.toMap keys them
        // by appid, so entries with appids a and b give the keys {a, b}, and a repeated appid
        // makes toMap throw IllegalStateException.
        return mpConfig.stream()
                .map(mp -> {
                    WxMaDefaultConfigImpl config = new WxMaDefaultConfigImpl();
                    config.setAppid(mp.getAppid());
                    config.setSecret(mp.getSecret());
                    config.setToken(mp.getToken());
                    config.setAesKey(mp.getAesKey());
                    config.setMsgDataFormat(mp.getMsgDataFormat());

                    WxMaService service = new WxMaServiceImpl();
                    service.setWxMaConfig(config);
                    return service;
                }).collect(Collectors.toMap(s -> s.getWxMaConfig().getAppid(), Function.identity()));
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.wechat.wx-pay", value = "enabled", matchIfMissing = false)
    @ConditionalOnMissingBean(WxPayService.class)
    public WxPayService wxPayService() {
        WxPayServiceImpl wxPayService = new WxPayServiceImpl();
        WechatProperties.WxPay wxPay = wechatProperties.getWxPay();
        // wxPay starts as an empty WxPay in the properties, so this fails only when it has been
        // set to null.
        if (null == wxPay) {
            throw new IllegalArgumentException("Empty Wechat wxPay Config");
        }
        WxPayConfig payConfig = new WxPayConfig();
        // trimToNull strips surrounding whitespace and turns blank values into null, so a value of
        // "  " leaves the setting unset rather than empty.
        payConfig.setAppId(StringUtils.trimToNull(wxPay.getAppId()));
        payConfig.setMchId(StringUtils.trimToNull(wxPay.getMchId()));
        payConfig.setMchKey(StringUtils.trimToNull(wxPay.getMchKey()));
        payConfig.setSubAppId(StringUtils.trimToNull(wxPay.getSubAppId()));
        payConfig.setSubMchId(StringUtils.trimToNull(wxPay.getSubMchId()));
        payConfig.setKeyPath(StringUtils.trimToNull(wxPay.getKeyPath()));

        wxPayService.setConfig(payConfig);
        return wxPayService;
    }
}
