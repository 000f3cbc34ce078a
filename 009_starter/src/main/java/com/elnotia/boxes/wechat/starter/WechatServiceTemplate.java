/*
 * Holds the mini-program services keyed by appid and returns the one for a given appid.
 */
package com.elnotia.boxes.wechat.starter;

import cn.binarywang.wx.miniapp.api.WxMaService;

import java.util.Map;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 微信组件工具类
 */
@Builder
@Data
@NoArgsConstructor
public class WechatServiceTemplate {
    private static final Logger log = LoggerFactory.getLogger(WechatServiceTemplate.class);

    private Map<String, WxMaService> wxMaServices;

    public WechatServiceTemplate(Map<String, WxMaService> wxMaServices) {
        this.wxMaServices = wxMaServices;
    }

    /**
     * 获取微信小程序Service
     */
    public WxMaService getWxMaService(String appId) {
        // Returns null for an unknown appid. A template made with the no-args constructor has a
        // null map until setWxMaServices is called, so lookups fail before then.
        return wxMaServices.get(appId);
    }
}
