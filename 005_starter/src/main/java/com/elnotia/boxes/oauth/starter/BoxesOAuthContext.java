/*
 * Turns a provider key such as "github" into an AuthRequest from the me.zhyd.oauth library, in one
 * of two ways. The two-argument getAuthRequest builds a new request on every call. It reads that
 * provider's client id, secret and redirect URI from a BoxesOauthProperties section, but only
 * after isSupportedAuth confirms those three are non-blank; otherwise it returns null. The
 * one-argument getAuthRequest instead asks OauthSpringContext for an object of the matching
 * concrete request class, and throws AuthException if it ends with null. Both switches accept the
 * same exact, case-sensitive keys, and these are the source values carried by BoxesOAuthEnum.
 */
package com.elnotia.boxes.oauth.starter;

import me.zhyd.oauth.config.AuthConfig;
import me.zhyd.oauth.exception.AuthException;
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
import me.zhyd.oauth.request.AuthRequest;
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * oauth context
 */
public class BoxesOAuthContext {

    private static final Logger log = LoggerFactory.getLogger(BoxesOAuthContext.class);

    /**
     * Builds a fresh AuthRequest for source from the matching section of properties; nothing is
     * cached, so two identical calls return two distinct objects. It returns null both for an
     * unknown key and for a known key whose section fails isSupportedAuth, so the result alone
     * does not tell these cases apart. A null properties only fails on a matching key, where the
     * first getter call throws NullPointerException; an unknown key never touches properties.
     */
    public static AuthRequest getAuthRequest(BoxesOauthProperties properties, String source) {
        // Stays null unless a case below both matches source and passes the support check.
        AuthRequest authRequest = null;
        // A switch on a String first calls source.hashCode, so a null source throws
        // NullPointerException here. Matching is exact and case-sensitive, so "GitHub" or
        // "wechat_mp" reach default.
        switch (source) {
            case "dingtalk":
                // Every case has this shape. The section getter is called again for each field,
                // the three values go into AuthConfig.builder, and the provider's request class
                // wraps the built config. For example, a dingtalk section with clientId "a",
                // clientSecret "b" and a blank redirectUri fails isSupportedAuth, so null is
                // stored and no config is built.
                authRequest = !isSupportedAuth(properties.getDingtalk()) ? null : new AuthDingTalkRequest(
                        AuthConfig.builder().clientId(properties.getDingtalk().getClientId()).clientSecret(properties.getDingtalk().getClientSecret())
                                .redirectUri(properties.getDingtalk().getRedirectUri()).build());
                // Each case ends in break. Without it, a match would fall into the next case and
                // overwrite authRequest with that provider's request or with null.
                break;
            case "baidu":
                authRequest = !isSupportedAuth(properties.getBaidu()) ? null : new AuthBaiduRequest(
                        AuthConfig.builder().clientId(properties.getBaidu().getClientId()).clientSecret(properties.getBaidu().getClientSecret())
                                .redirectUri(properties.getBaidu().getRedirectUri()).build());
                break;
            case "github":
                authRequest = !isSupportedAuth(properties.getGithub()) ? null : new AuthGithubRequest(
                        AuthConfig.builder().clientId(properties.getGithub().getClientId()).clientSecret(properties.getGithub().getClientSecret())
                                .redirectUri(properties.getGithub().getRedirectUri()).build());
                break;
            case "gitee":
                authRequest = !isSupportedAuth(properties.getGitee()) ? null : new AuthGiteeRequest(
                        AuthConfig.builder().clientId(properties.getGitee().getClientId()).clientSecret(properties.getGitee().getClientSecret())
                                .redirectUri(properties.getGitee().getRedirectUri()).build());
                break;
            case "weibo":
                authRequest = !isSupportedAuth(properties.getWeibo()) ? null : new AuthWeiboRequest(
                        AuthConfig.builder().clientId(properties.getWeibo().getClientId()).clientSecret(properties.getWeibo().getClientSecret())
                                .redirectUri(properties.getWeibo().getRedirectUri()).build());
                break;
            case "coding":
                authRequest = !isSupportedAuth(properties.getCoding()) ? null : new AuthCodingRequest(
                        AuthConfig.builder().clientId(properties.getCoding().getClientId()).clientSecret(properties.getCoding().getClientSecret())
                                .redirectUri(properties.getCoding().getRedirectUri()).build());
                break;
            // Keys for two-word providers are camel case, as here, so "tencent_cloud" or
            // "tencentcloud" fall to default.
            case "tencentCloud":
                authRequest = !isSupportedAuth(properties.getTencentCloud()) ? null : new AuthTencentCloudRequest(
                        AuthConfig.builder().clientId(properties.getTencentCloud().getClientId()).clientSecret(properties.getTencentCloud().getClientSecret())
                                .redirectUri(properties.getTencentCloud().getRedirectUri()).build());
                break;
            case "oschina":
                authRequest = !isSupportedAuth(properties.getOschina()) ? null : new AuthOschinaRequest(
                        AuthConfig.builder().clientId(properties.getOschina().getClientId()).clientSecret(properties.getOschina().getClientSecret())
                                .redirectUri(properties.getOschina().getRedirectUri()).build());
                break;
            case "alipay":
                // Alipay also passes alipayPublicKey into the config. isSupportedAuth does not
                // check it, so a section with only the three common values still yields a request
                // that carries whatever getAlipayPublicKey returns, including null.
                authRequest = !isSupportedAuth(properties.getAlipay()) ? null : new AuthAlipayRequest(
                        AuthConfig.builder().clientId(properties.getAlipay().getClientId()).clientSecret(properties.getAlipay().getClientSecret())
                                .alipayPublicKey(properties.getAlipay().getAlipayPublicKey()).redirectUri(properties.getAlipay().getRedirectUri()).build());
                break;
            case "qq":
                authRequest = !isSupportedAuth(properties.getQq()) ? null : new AuthQqRequest(
                        AuthConfig.builder().clientId(properties.getQq().getClientId()).clientSecret(properties.getQq().getClientSecret())
                                .redirectUri(properties.getQq().getRedirectUri()).build());
                break;
            case "csdn":
                authRequest = !isSupportedAuth(properties.getCsdn()) ? null : new AuthCsdnRequest(
                        AuthConfig.builder().clientId(properties.getCsdn().getClientId()).clientSecret(properties.getCsdn().getClientSecret())
                                .redirectUri(properties.getCsdn().getRedirectUri()).build());
                break;
            case "taobao":
                authRequest = !isSupportedAuth(properties.getTaobao()) ? null : new AuthTaobaoRequest(
                        AuthConfig.builder().clientId(properties.getTaobao().getClientId()).clientSecret(properties.getTaobao().getClientSecret())
                                .redirectUri(properties.getTaobao().getRedirectUri()).build());
                break;
            case "google":
                authRequest = !isSupportedAuth(properties.getGoogle()) ? null : new AuthGoogleRequest(
                        AuthConfig.builder().clientId(properties.getGoogle().getClientId()).clientSecret(properties.getGoogle().getClientSecret())
                                .redirectUri(properties.getGoogle().getRedirectUri()).build());
                break;
            case "facebook":
                authRequest = !isSupportedAuth(properties.getFacebook()) ? null : new AuthFacebookRequest(
                        AuthConfig.builder().clientId(properties.getFacebook().getClientId()).clientSecret(properties.getFacebook().getClientSecret())
                                .redirectUri(properties.getFacebook().getRedirectUri()).build());
                break;
            case "douyin":
                authRequest = !isSupportedAuth(properties.getDouyin()) ? null : new AuthDouyinRequest(
                        AuthConfig.builder().clientId(properties.getDouyin().getClientId()).clientSecret(properties.getDouyin().getClientSecret())
                                .redirectUri(properties.getDouyin().getRedirectUri()).build());
                break;
            case "linkedin":
                authRequest = !isSupportedAuth(properties.getLinkedin()) ? null : new AuthLinkedinRequest(
                        AuthConfig.builder().clientId(properties.getLinkedin().getClientId()).clientSecret(properties.getLinkedin().getClientSecret())
                                .redirectUri(properties.getLinkedin().getRedirectUri()).build());
                break;
            case "microsoft":
                authRequest = !isSupportedAuth(properties.getMicrosoft()) ? null : new AuthMicrosoftRequest(
                        AuthConfig.builder().clientId(properties.getMicrosoft().getClientId()).clientSecret(properties.getMicrosoft().getClientSecret())
                                .redirectUri(properties.getMicrosoft().getRedirectUri()).build());
                break;
            case "mi":
                authRequest = !isSupportedAuth(properties.getMi()) ? null : new AuthMiRequest(
                        AuthConfig.builder().clientId(properties.getMi().getClientId()).clientSecret(properties.getMi().getClientSecret())
                                .redirectUri(properties.getMi().getRedirectUri()).build());
                break;
            case "toutiao":
                authRequest = !isSupportedAuth(properties.getToutiao()) ? null : new AuthToutiaoRequest(
                        AuthConfig.builder().clientId(properties.getToutiao().getClientId()).clientSecret(properties.getToutiao().getClientSecret())
                                .redirectUri(properties.getToutiao().getRedirectUri()).build());
                break;
            case "teambition":
                authRequest = !isSupportedAuth(properties.getTeambition()) ? null : new AuthTeambitionRequest(
                        AuthConfig.builder().clientId(properties.getTeambition().getClientId()).clientSecret(properties.getTeambition().getClientSecret())
                                .redirectUri(properties.getTeambition().getRedirectUri()).build());
                break;
            case "pinterest":
                authRequest = !isSupportedAuth(properties.getPinterest()) ? null : new AuthPinterestRequest(
                        AuthConfig.builder().clientId(properties.getPinterest().getClientId()).clientSecret(properties.getPinterest().getClientSecret())
                                .redirectUri(properties.getPinterest().getRedirectUri()).build());
                break;
            case "renren":
                authRequest = !isSupportedAuth(properties.getRenren()) ? null : new AuthRenrenRequest(
                        AuthConfig.builder().clientId(properties.getRenren().getClientId()).clientSecret(properties.getRenren().getClientSecret())
                                .redirectUri(properties.getRenren().getRedirectUri()).build());
                break;
            case "stackoverflow":
                // Stack Overflow also sets stackOverflowKey from its section. Like the Alipay key,
                // it plays no part in the support check.
                authRequest = !isSupportedAuth(properties.getStackoverflow()) ? null : new AuthStackOverflowRequest(
                        AuthConfig.builder().clientId(properties.getStackoverflow().getClientId()).clientSecret(properties.getStackoverflow().getClientSecret())
                                .redirectUri(properties.getStackoverflow().getRedirectUri()).stackOverflowKey(properties.getStackoverflow().getStackoverflowKey()).build());
                break;
            case "huawei":
                authRequest = !isSupportedAuth(properties.getHuawei()) ? null : new AuthHuaweiRequest(
                        AuthConfig.builder().clientId(properties.getHuawei().getClientId()).clientSecret(properties.getHuawei().getClientSecret())
                                .redirectUri(properties.getHuawei().getRedirectUri()).build());
                break;
            case "wechat":
                // "wechat" maps to AuthWeChatOpenRequest, while "wechatMp" and "wechatEnterprise"
                // map to their own classes, so the key alone picks which WeChat request type is
                // built.
                authRequest = !isSupportedAuth(properties.getWechat()) ? null : new AuthWeChatOpenRequest(
                        AuthConfig.builder().clientId(properties.getWechat().getClientId()).clientSecret(properties.getWechat().getClientSecret())
                                .redirectUri(properties.getWechat().getRedirectUri()).build());
                break;
            case "wechatMp":
                authRequest = !isSupportedAuth(properties.getWechatMp()) ? null : new AuthWeChatMpRequest(
                        AuthConfig.builder().clientId(properties.getWechatMp().getClientId()).clientSecret(properties.getWechatMp().getClientSecret())
                                .redirectUri(properties.getWechatMp().getRedirectUri()).build());
                break;
            case "wechatEnterprise":
                // The enterprise case also sets agentId from its section. Construction is still
                // gated only by clientId, clientSecret and redirectUri, so a missing agentId does
                // not produce null.
                authRequest = !isSupportedAuth(properties.getWechatEnterprise()) ? null : new AuthWeChatEnterpriseRequest(
                        AuthConfig.builder().clientId(properties.getWechatEnterprise().getClientId()).clientSecret(properties.getWechatEnterprise().getClientSecret())
                                .redirectUri(properties.getWechatEnterprise().getRedirectUri()).agentId(properties.getWechatEnterprise().getAgentId()).build());
                break;
            case "kujiale":
                authRequest = !isSupportedAuth(properties.getKujiale()) ? null : new AuthKujialeRequest(
                        AuthConfig.builder().clientId(properties.getKujiale().getClientId()).clientSecret(properties.getKujiale().getClientSecret())
                                .redirectUri(properties.getKujiale().getRedirectUri()).build());
                break;
            case "gitlab":
                authRequest = !isSupportedAuth(properties.getGitlab()) ? null : new AuthGitlabRequest(
                        AuthConfig.builder().clientId(properties.getGitlab().getClientId()).clientSecret(properties.getGitlab().getClientSecret())
                                .redirectUri(properties.getGitlab().getRedirectUri()).build());
                break;
            case "meituan":
                authRequest = !isSupportedAuth(properties.getMeituan()) ? null : new AuthMeituanRequest(
                        AuthConfig.builder().clientId(properties.getMeituan().getClientId()).clientSecret(properties.getMeituan().getClientSecret())
                                .redirectUri(properties.getMeituan().getRedirectUri()).build());
                break;
            case "eleme":
                authRequest = !isSupportedAuth(properties.getEleme()) ? null : new AuthElemeRequest(
                        AuthConfig.builder().clientId(properties.getEleme().getClientId()).clientSecret(properties.getEleme().getClientSecret())
                                .redirectUri(properties.getEleme().getRedirectUri()).build());
                break;
            case "twitter":
                authRequest = !isSupportedAuth(properties.getTwitter()) ? null : new AuthTwitterRequest(
                        AuthConfig.builder().clientId(properties.getTwitter().getClientId()).clientSecret(properties.getTwitter().getClientSecret())
                                .redirectUri(properties.getTwitter().getRedirectUri()).build());
                break;
            // An unrecognised key leaves authRequest null and never reads properties.
            default:
                break;
        }
        // May be null. Unlike the one-argument overload, this method raises no exception, so
        // callers must check the result.
        return authRequest;
    }

    /**
     * Resolves source to an object held by OauthSpringContext, looked up by its concrete request
     * class, instead of building one. The properties are not read here, so whatever produced that
     * object decides its client id, secret and redirect URI. Unlike the two-argument overload, a
     * null outcome becomes AuthException, so callers never receive null.
     */
    public static AuthRequest getAuthRequest(String source) {
        AuthRequest authRequest = null;
        // Uses the same case-sensitive keys as the other overload, and a null source throws
        // NullPointerException before any lookup.
        switch (source) {
            case "dingtalk":
                // Each case asks OauthSpringContext for exactly one class and stores the result as
                // it is. If that result is null, the check after the switch catches it.
                authRequest = OauthSpringContext.getBean(AuthDingTalkRequest.class);
                // Without break, the next case's lookup would also run and replace the result with
                // another provider's object.
                break;
            case "baidu":
                authRequest = OauthSpringContext.getBean(AuthBaiduRequest.class);
                break;
            case "github":
                authRequest = OauthSpringContext.getBean(AuthGithubRequest.class);
                break;
            case "gitee":
                authRequest = OauthSpringContext.getBean(AuthGiteeRequest.class);
                break;
            case "weibo":
                authRequest = OauthSpringContext.getBean(AuthWeiboRequest.class);
                break;
            case "coding":
                authRequest = OauthSpringContext.getBean(AuthCodingRequest.class);
                break;
            case "tencentCloud":
                authRequest = OauthSpringContext.getBean(AuthTencentCloudRequest.class);
                break;
            case "oschina":
                authRequest = OauthSpringContext.getBean(AuthOschinaRequest.class);
                break;
            case "alipay":
                authRequest = OauthSpringContext.getBean(AuthAlipayRequest.class);
                break;
            case "qq":
                authRequest = OauthSpringContext.getBean(AuthQqRequest.class);
                break;
            case "csdn":
                authRequest = OauthSpringContext.getBean(AuthCsdnRequest.class);
                break;
            case "taobao":
                authRequest = OauthSpringContext.getBean(AuthTaobaoRequest.class);
                break;
            case "google":
                authRequest = OauthSpringContext.getBean(AuthGoogleRequest.class);
                break;
            case "facebook":
                authRequest = OauthSpringContext.getBean(AuthFacebookRequest.class);
                break;
            case "douyin":
                authRequest = OauthSpringContext.getBean(AuthDouyinRequest.class);
                break;
            case "linkedin":
                authRequest = OauthSpringContext.getBean(AuthLinkedinRequest.class);
                break;
            case "microsoft":
                authRequest = OauthSpringContext.getBean(AuthMicrosoftRequest.class);
                break;
            case "mi":
                authRequest = OauthSpringContext.getBean(AuthMiRequest.class);
                break;
            case "toutiao":
                authRequest = OauthSpringContext.getBean(AuthToutiaoRequest.class);
                break;
            case "teambition":
                authRequest = OauthSpringContext.getBean(AuthTeambitionRequest.class);
                break;
            case "pinterest":
                authRequest = OauthSpringContext.getBean(AuthPinterestRequest.class);
                break;
            case "renren":
                authRequest = OauthSpringContext.getBean(AuthRenrenRequest.class);
                break;
            case "stackoverflow":
                authRequest = OauthSpringContext.getBean(AuthStackOverflowRequest.class);
                break;
            case "huawei":
                authRequest = OauthSpringContext.getBean(AuthHuaweiRequest.class);
                break;
            case "wechat":
                // As in the other overload, "wechat" looks up AuthWeChatOpenRequest, not the Mp or
                // Enterprise class.
                authRequest = OauthSpringContext.getBean(AuthWeChatOpenRequest.class);
                break;
            case "wechatMp":
                authRequest = OauthSpringContext.getBean(AuthWeChatMpRequest.class);
                break;
            case "wechatEnterprise":
                authRequest = OauthSpringContext.getBean(AuthWeChatEnterpriseRequest.class);
                break;
            case "kujiale":
                authRequest = OauthSpringContext.getBean(AuthKujialeRequest.class);
                break;
            case "gitlab":
                authRequest = OauthSpringContext.getBean(AuthGitlabRequest.class);
                break;
            case "meituan":
                authRequest = OauthSpringContext.getBean(AuthMeituanRequest.class);
                break;
            case "eleme":
                authRequest = OauthSpringContext.getBean(AuthElemeRequest.class);
                break;
            case "twitter":
                authRequest = OauthSpringContext.getBean(AuthTwitterRequest.class);
                break;
            // An unknown key falls through with authRequest still null, and the check below turns
            // that into an exception.
            default:
                break;
        }
        // One AuthException covers two cases: an unknown key, and a lookup that came back null.
        // Its message does not name the failing source.
        if (null == authRequest) {
            throw new AuthException("未获取到有效的Auth配置");
        }
        // Never null here.
        return authRequest;
    }

    /**
     * 验证配置是否有效。
     */
    public static boolean isSupportedAuth(BoxesOauthProperties.Authx config) {
        // Requires the section to exist, and requires clientId, clientSecret and redirectUri all
        // to be non-blank. StringUtils.isNotBlank rejects null, "" and whitespace-only strings
        // such as "  ". Provider-specific extras such as alipayPublicKey, stackoverflowKey or
        // agentId are not checked, so passing here does not mean every field a provider reads is
        // set.
        return config != null && StringUtils.isNotBlank(config.getClientId()) && StringUtils.isNotBlank(config.getClientSecret()) && StringUtils.isNotBlank(config.getRedirectUri());
    }
}
