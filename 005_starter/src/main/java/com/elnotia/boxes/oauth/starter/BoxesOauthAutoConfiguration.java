/*
 * Registers one Spring bean per supported third-party login provider, each a JustAuth request
 * object for that provider. The configuration only applies when an OauthSpringContext bean is
 * already registered. Spring evaluates that condition against bean definitions that exist at the
 * time, which is why @EnableOauth imports OauthSpringContext in the same import.
 * @EnableConfigurationProperties binds BoxesOauthProperties, and every factory method receives
 * that bound object. Each method passes the properties and its provider's enum source to
 * BoxesOAuthContext.getAuthRequest, then narrows the result to the concrete request class for that
 * provider.
 */
package com.elnotia.boxes.oauth.starter;

import me.zhyd.oauth.request.AuthAlipayRequest;
import me.zhyd.oauth.request.AuthBaiduRequest;
import me.zhyd.oauth.request.AuthCodingRequest;
import me.zhyd.oauth.request.AuthCsdnRequest;
import me.zhyd.oauth.request.AuthDingTalkRequest;
import me.zhyd.oauth.request.AuthDouyinRequest;
import me.zhyd.oauth.request.AuthElemeRequest;
import me.zhyd.oauth.request.AuthFacebookRequest;
import me.zhyd.oauth.request.AuthGiteeRequest;
import me.zhyd.oauth.request.AuthGithubRequest;
import me.zhyd.oauth.request.AuthGitlabRequest;
import me.zhyd.oauth.request.AuthGoogleRequest;
import me.zhyd.oauth.request.AuthHuaweiRequest;
import me.zhyd.oauth.request.AuthKujialeRequest;
import me.zhyd.oauth.request.AuthLinkedinRequest;
import me.zhyd.oauth.request.AuthMeituanRequest;
import me.zhyd.oauth.request.AuthMiRequest;
import me.zhyd.oauth.request.AuthMicrosoftRequest;
import me.zhyd.oauth.request.AuthOschinaRequest;
import me.zhyd.oauth.request.AuthPinterestRequest;
import me.zhyd.oauth.request.AuthQqRequest;
import me.zhyd.oauth.request.AuthRenrenRequest;
import me.zhyd.oauth.request.AuthStackOverflowRequest;
import me.zhyd.oauth.request.AuthTaobaoRequest;
import me.zhyd.oauth.request.AuthTeambitionRequest;
import me.zhyd.oauth.request.AuthTencentCloudRequest;
import me.zhyd.oauth.request.AuthToutiaoRequest;
import me.zhyd.oauth.request.AuthTwitterRequest;
import me.zhyd.oauth.request.AuthWeChatEnterpriseRequest;
import me.zhyd.oauth.request.AuthWeChatMpRequest;
import me.zhyd.oauth.request.AuthWeChatOpenRequest;
import me.zhyd.oauth.request.AuthWeiboRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 全部授权 request 创建
 */
@SuppressWarnings("ALL")
@Configuration
@ConditionalOnBean({OauthSpringContext.class})
@EnableConfigurationProperties(BoxesOauthProperties.class)
public class BoxesOauthAutoConfiguration {

    private static final Logger log = LoggerFactory.getLogger(BoxesOauthAutoConfiguration.class);

    // Spring Boot matches havingValue without regard to case, so spring.boxes.oauth.enabled=true
    // or True creates this bean. A missing property, false, or a value such as yes or 1 creates no
    // bean. Every factory method in this class repeats this same gate, so the one flag switches
    // all providers on or off together.
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthLinkedinRequest authLinkedinRequest(BoxesOauthProperties box) {
        // The cast happens once, during context refresh. If getAuthRequest returns an object of a
        // different class for the LINKEDIN source, the ClassCastException aborts startup rather
        // than surfacing later at an injection point.
        return (AuthLinkedinRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.LINKEDIN.getSource());
    }

    // The bean name comes from the method name, so this bean is registered as authOschinaRequest.
    // Callers can inject it either by that name or by the AuthOschinaRequest type.
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthOschinaRequest authOschinaRequest(BoxesOauthProperties box) {
        return (AuthOschinaRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.OSCHINA.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthQqRequest authQqRequest(BoxesOauthProperties box) {
        // Beans use the default singleton scope, and @Configuration proxies the methods. One QQ
        // request instance is therefore built and shared by every class that injects
        // AuthQqRequest, so any state it holds is shared too.
        return (AuthQqRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.QQ.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthBaiduRequest authBaiduRequest(BoxesOauthProperties box) {
        return (AuthBaiduRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.BAI_DU.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthWeiboRequest authWeiboRequest(BoxesOauthProperties box) {
        return (AuthWeiboRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.WEIBO.getSource());
    }

    // This method breaks the authX naming of the others. Its bean is named weChatRequest, and
    // anyone wiring it by name must use that exact string.
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthWeChatOpenRequest weChatRequest(BoxesOauthProperties box) {
        // The WECHAT source is paired with the open-platform request class AuthWeChatOpenRequest.
        // The official-account variant is built separately below from WECHAT_MP.
        return (AuthWeChatOpenRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.WECHAT.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthWeChatMpRequest weChatMpRequest(BoxesOauthProperties box) {
        // The bean name here is weChatMpRequest, without the auth prefix used by most methods. It
        // uses the WECHAT_MP source, so changing either enum constant changes which configuration
        // entry feeds which bean.
        return (AuthWeChatMpRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.WECHAT_MP.getSource());
    }

    // Adding a provider means following this pattern: import the JustAuth request class and add a
    // factory method with the same property gate. That method must pass the matching
    // BoxesOAuthEnum constant, because the cast fails at startup if the source and class disagree.
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthGithubRequest authGithubRequest(BoxesOauthProperties box) {
        return (AuthGithubRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.GIT_HUB.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthGiteeRequest authGiteeRequest(BoxesOauthProperties box) {
        return (AuthGiteeRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.GIT_EE.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthCodingRequest authCodingRequest(BoxesOauthProperties box) {
        return (AuthCodingRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.CODING.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthTencentCloudRequest authTencentCloudRequest(BoxesOauthProperties box) {
        // The returned type drives by-type injection. If another configuration also defines an
        // AuthTencentCloudRequest bean, consumers autowiring by type get an ambiguity error unless
        // they qualify by the name authTencentCloudRequest.
        return (AuthTencentCloudRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.TENCENT_CLOUD.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthGoogleRequest authGoogleRequest(BoxesOauthProperties box) {
        return (AuthGoogleRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.GOOGLE.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthFacebookRequest authFacebookRequest(BoxesOauthProperties box) {
        return (AuthFacebookRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.FACEBOOK.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthToutiaoRequest authToutiaoRequest(BoxesOauthProperties box) {
        return (AuthToutiaoRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.TOUTIAO.getSource());
    }

    @Bean
    @ConditionalOnMissingClass
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthCsdnRequest authCsdnRequest(BoxesOauthProperties box) {
        return (AuthCsdnRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.CSDN.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthMiRequest authMiRequest(BoxesOauthProperties box) {
        // The MI constant is passed unchanged to getAuthRequest. Whatever provider key
        // BoxesOauthProperties holds for that source decides the client settings this request is
        // built with.
        return (AuthMiRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.MI.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthMicrosoftRequest authMicrosoftRequest(BoxesOauthProperties box) {
        return (AuthMicrosoftRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.MICROSOFT.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthAlipayRequest authAlipayRequest(BoxesOauthProperties box) {
        // This method relies on the BoxesOauthProperties parameter being the bean registered by
        // @EnableConfigurationProperties on this class. Without that annotation, no properties
        // bean would exist and every factory method would fail to resolve its argument.
        return (AuthAlipayRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.ALI_PAY.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthDingTalkRequest authDingTalkRequest(BoxesOauthProperties box) {
        // The enum constant is DING_TALK with an underscore while the request class is
        // AuthDingTalkRequest. Match the enum names as they stand rather than deriving them from
        // class names.
        return (AuthDingTalkRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.DING_TALK.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthDouyinRequest authDouyinRequest(BoxesOauthProperties box) {
        return (AuthDouyinRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.DOU_YIN.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthTaobaoRequest authTaobaoRequest(BoxesOauthProperties box) {
        return (AuthTaobaoRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.TAO_BAO.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthTeambitionRequest authTeambitionRequest(BoxesOauthProperties box) {
        return (AuthTeambitionRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.TEAMBITION.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthPinterestRequest authPinterestRequest(BoxesOauthProperties box) {
        return (AuthPinterestRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.PINTEREST.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthRenrenRequest authRenrenRequest(BoxesOauthProperties box) {
        return (AuthRenrenRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.RENREN.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthStackOverflowRequest authStackOverflowRequest(BoxesOauthProperties box) {
        // STACK_OVERFLOW selects the source here. As with every method in this class, the concrete
        // return type lets consumers declare a dependency on AuthStackOverflowRequest rather than
        // on a generic request interface.
        return (AuthStackOverflowRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.STACK_OVERFLOW.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthHuaweiRequest authHuaweiRequest(BoxesOauthProperties box) {
        return (AuthHuaweiRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.HUAWEI.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthWeChatEnterpriseRequest authWeChatEnterpriseRequest(BoxesOauthProperties box) {
        // The enterprise variant is a third WeChat bean, separate from weChatRequest and
        // weChatMpRequest. Its name authWeChatEnterpriseRequest follows the prefixed pattern,
        // unlike the other two.
        return (AuthWeChatEnterpriseRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.WECHAT_ENTERPRISE.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthKujialeRequest authKujialeRequest(BoxesOauthProperties box) {
        return (AuthKujialeRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.KUJIALE.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthGitlabRequest authGitlabRequest(BoxesOauthProperties box) {
        // Creation order among these methods is not fixed by their position in the file. Nothing
        // here depends on another provider bean, so reordering or removing a method affects only
        // that provider.
        return (AuthGitlabRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.GITLAB.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthMeituanRequest authMeituanRequest(BoxesOauthProperties box) {
        return (AuthMeituanRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.MEITUAN.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthElemeRequest authElemeRequest(BoxesOauthProperties box) {
        return (AuthElemeRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.ELEME.getSource());
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.oauth", value = "enabled", havingValue = "true")
    public AuthTwitterRequest authTwitterRequest(BoxesOauthProperties box) {
        // Like every other method, this one throws during startup if getAuthRequest fails for
        // TWITTER. With the enabled flag on, one failing provider prevents the whole context from
        // starting, not just that provider.
        return (AuthTwitterRequest) BoxesOAuthContext.getAuthRequest(box, BoxesOAuthEnum.TWITTER.getSource());
    }


}
