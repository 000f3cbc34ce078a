/*
 * Binds OAuth client settings from properties under spring.boxes.oauth, with one nested entry per
 * provider field, each holding a client id, secret and redirect URI. Most fields use the plain
 * Authx type, while alipay, stackoverflow and wechatEnterprise use subclasses that each add one
 * extra string. Lombok generates the getters and setters that the binder uses.
 */
package com.elnotia.boxes.oauth.starter;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.cloud.context.config.annotation.RefreshScope;

/**
 * With refresh scope, Spring Cloud rebuilds this bean after a context refresh, so changed
 * properties show up in later lookups.
 */
@RefreshScope
@Data
@ConfigurationProperties(value = "spring.boxes.oauth")
public class BoxesOauthProperties {

    /**
     * A primitive boolean, so it reads false when no property sets it.
     */
    private boolean enabled;

    /**
     * Each nested field starts as an empty object, so its getter returns a non-null holder whose
     * values stay null until a property under that field's prefix is bound.
     */
    @NestedConfigurationProperty
    private Authx qq=new Authx();

    @NestedConfigurationProperty
    private Authx mi=new Authx();

    @NestedConfigurationProperty
    private Authx csdn =new Authx();

    @NestedConfigurationProperty
    private Authx weibo =new Authx();

    @NestedConfigurationProperty
    private Authx gitee =new Authx();

    @NestedConfigurationProperty
    private Authx baidu =new Authx();

    @NestedConfigurationProperty
    private Authx coding =new Authx();

    @NestedConfigurationProperty
    private Authx douyin =new Authx();

    @NestedConfigurationProperty
    private Authx taobao =new Authx();

    @NestedConfigurationProperty
    private Authx google =new Authx();

    @NestedConfigurationProperty
    private Authx github =new Authx();

    @NestedConfigurationProperty
    private Authx toutiao =new Authx();

    @NestedConfigurationProperty
    private Authx oschina =new Authx();

    @NestedConfigurationProperty
    private Authx facebook =new Authx();

    @NestedConfigurationProperty
    private Authx linkedin =new Authx();

    @NestedConfigurationProperty
    private Authx dingtalk =new Authx();

    @NestedConfigurationProperty
    private AliPay alipay =new AliPay();

    @NestedConfigurationProperty
    private Authx microsoft =new Authx();

    @NestedConfigurationProperty
    private Authx tencentCloud =new Authx();

    @NestedConfigurationProperty
    private Authx teambition =new Authx();

    @NestedConfigurationProperty
    private Authx pinterest =new Authx();

    @NestedConfigurationProperty
    private Authx renren =new Authx();

    @NestedConfigurationProperty
    private Stackoverflow stackoverflow =new Stackoverflow();

    @NestedConfigurationProperty
    private Authx huawei =new Authx();

    @NestedConfigurationProperty
    private Authx wechat =new Authx();

    /**
     * Relaxed binding lets the kebab-case key wechat-mp fill this camel-case field.
     */
    @NestedConfigurationProperty
    private Authx wechatMp =new Authx();

    @NestedConfigurationProperty
    private WechatEnterprise wechatEnterprise =new WechatEnterprise();

    @NestedConfigurationProperty
    private Authx kujiale =new Authx();

    @NestedConfigurationProperty
    private Authx gitlab =new Authx();

    @NestedConfigurationProperty
    private Authx meituan =new Authx();

    @NestedConfigurationProperty
    private Authx eleme =new Authx();

    @NestedConfigurationProperty
    private Authx twitter =new Authx();

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Authx implements Serializable {
        /**
         * Protected so the subclasses below share these three values.
         */
        protected String clientId;
        protected String clientSecret;
        protected String redirectUri;
    }

    /**
     * With callSuper false, equals and hashCode compare only stackoverflowKey and ignore the
     * inherited client id, secret and redirect URI; the two subclasses below behave the same way
     * for their own field.
     */
    @EqualsAndHashCode(callSuper = false)
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public class Stackoverflow extends Authx{
        private String stackoverflowKey;
    }

    @EqualsAndHashCode(callSuper = false)
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public class AliPay extends Authx{
        private String alipayPublicKey;
    }

    @EqualsAndHashCode(callSuper = false)
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public class WechatEnterprise extends Authx{
        private String agentId;
    }

}
