/*
 * Binds the spring.boxes.wechat settings into two nested groups, pay settings and mini-program
 * settings. Each group is created empty by default, so the auto-configuration can read a group
 * without checking it for null. The mini-program group carries a list of apps, and each app maps
 * field by field onto one mini-program service config.
 */
package com.elnotia.boxes.wechat.starter;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

/**
 * @description: 微信配置参数
 */
@ConfigurationProperties("spring.boxes.wechat")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class WechatProperties {

    /**
     * 应用相关配置
     */
    @NestedConfigurationProperty
    private WxPay wxPay = new WxPay();
    @NestedConfigurationProperty
    private MiniApp miniApp = new MiniApp();


    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static final class WxPay implements Serializable {

        /**
         * 商家微信支付参数
         */
        private String appId;
        private String mchId;
        private String mchKey;
        private String subAppId;
        private String subMchId;
        private String keyPath;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static final class MiniApp implements Serializable {

        /**
         * Bound from spring.boxes.wechat.mini-app.enabled, the same key that the
         * auto-configuration conditions check.
         */
        @NestedConfigurationProperty
        public boolean enabled;
        /**
         * 小程序多配置信息
         */
        @NestedConfigurationProperty
        private List<WxMp> mpList = Lists.newArrayList();

        @Builder
        @Data
        @NoArgsConstructor
        @AllArgsConstructor
        public static class WxMp implements Serializable {
            /**
             * Becomes the key of the service map, so each entry needs a distinct appid.
             */
            private String appid;
            private String secret;
            private String token;
            private String aesKey;
            /**
             * Passed as-is to the mini-program config; JSON applies when no value is bound.
             */
            private String msgDataFormat = "JSON";
        }
    }

}
