/*
 * Lists the built-in provider types, each carrying the source key that BoxesOAuthContext switches
 * on. For example, GIT_HUB carries "github" and TENCENT_CLOUD keeps the camel-case "tencentCloud",
 * so passing getSource() to either getAuthRequest matches a case exactly.
 */
package com.elnotia.boxes.oauth.starter;

/**
 * Description:boxes-oauth
 */
public enum BoxesOAuthEnum {

    /**
     * 预置的quthType
     */
    WEIBO("weibo"),
    QQ("qq"),
    WECHAT("wechat"),
    GIT_HUB("github"),
    GIT_EE("gitee"),
    OSCHINA("oschina"),
    CODING("coding"),
    TENCENT_CLOUD("tencentCloud"),
    ALI_PAY("alipay"),
    CSDN("csdn"),
    TAO_BAO("taobao"),
    BAI_DU("baidu"),
    DING_TALK("dingtalk"),
    GOOGLE("google"),
    MICROSOFT("microsoft"),
    FACEBOOK("facebook"),
    LINKEDIN("linkedin"),
    DOU_YIN("douyin"),
    MI("mi"),
    TOUTIAO("toutiao"),
    TEAMBITION("teambition"),
    PINTEREST("pinterest"),
    RENREN("renren"),
    STACK_OVERFLOW("stackoverflow"),
    HUAWEI("huawei"),
    WECHAT_MP("wechatMp"),
    WECHAT_ENTERPRISE("wechatEnterprise"),
    KUJIALE("kujiale"),
    GITLAB("gitlab"),
    MEITUAN("meituan"),
    ELEME("eleme"),
    TWITTER("twitter");

    /**
     * Set once by the constructor and read only through getSource, since there is no setter.
     */
    private String source;

    public String getSource() {
        return source;
    }

    BoxesOAuthEnum(String source) {
        this.source = source;
    }
}
