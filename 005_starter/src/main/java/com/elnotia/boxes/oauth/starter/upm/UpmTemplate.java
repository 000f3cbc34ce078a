/*
 * Logs a user in by email or phone and password, and logs the current Shiro subject out. login
 * looks up the account through AuthorityIFace and checks a salted MD5 hash. It then wraps the user
 * id and account in a JwtToken, logs that token in on the thread's Shiro Subject, and returns the
 * token under the configured token name. logout reads the principal, ends the Shiro session and
 * clears the token cookie.
 */
package com.elnotia.boxes.oauth.starter.upm;

import com.github.dennisit.vplus.data.security.AuthorityIFace;
import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.TimeUtils;
import com.spring.boxes.dollar.WebUtils;
import com.spring.boxes.dollar.support.ApiException;
import com.spring.boxes.dollar.term.Authority;
import com.elnotia.boxes.oauth.starter.bean.SignInRequest;
import com.elnotia.boxes.oauth.starter.jwt.JwtProperties;
import com.elnotia.boxes.oauth.starter.jwt.JwtSubject;
import com.elnotia.boxes.oauth.starter.jwt.JwtToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * 统一权限管理模块实现
 * <p>
 * upmTemplate.login(account,password)
 */
public class UpmTemplate {

    private static final Logger log = LoggerFactory.getLogger(UpmTemplate.class);

    private JwtProperties jwtProperties;

    private AuthorityIFace<Authority, Long> authorityIFace;

    /**
     * 基于shiro的登入实现认证
     *
     * @param entry 登录信息
     * @return token
     */
    public Map<String, String> login(SignInRequest entry) {
        // A null request fails here with IllegalArgumentException before validate() and the
        // account lookup run.
        Assert.isTrue(null != entry, "登录信息不能为空");
        entry.validate();
        return login(entry.getAccount(), entry.getPassword());
    }

    public Map<String, String> login(String account, String password) {
        Authority person;
        if (Pattern.matches("^[A-Za-z0-9\\u4e00-\\u9fa5]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$", account)) {
            person = authorityIFace.selectByEmail(account);
        } else {
            person = authorityIFace.selectByPhone(account);
        }
        if (null == person) throw new ApiException("账号不存在");
        // The stored password must equal the MD5 hex of the plain password with the salt appended;
        // password "abc" with salt "x" hashes "abcx".
        if (!person.getPassword().equals(DigestUtils.md5Hex(password + person.getSalt())))
            throw new ApiException("密码不正确");
        // Only user_id and account are in the map when JwtSubject.create receives it; expire and
        // the token are added after authentication.
        Map<String, String> map = new HashMap<>(4);
        map.put("user_id", String.valueOf(person.getUserId()));
        map.put("account", account);
        try {
            JwtToken token = new JwtToken(JwtSubject.create(map, person.getPassword()), jwtProperties.getExpiresInMinutes());
            Subject subject = SecurityUtils.getSubject();
            //同一个线程中登入会覆盖存在的用户
            subject.login(token);
            // If login returns without an exception but the subject is not authenticated, the map
            // comes back holding only user_id and account.
            if (subject.isAuthenticated()) {
                map.put("expire", String.valueOf(token.getExpiresInMinutes()));
                map.put(jwtProperties.getTokenName(), String.valueOf(token.getCredentials()));
                log.info("[用户登入] account:{}, time:{},", account, TimeUtils.nowFormat("yyyy-MM-dd HH:mm:ss"));
            }
            return map;
        } catch (UnknownAccountException e) {
            throw new ApiException("账号或密码不正确!", e);
        } catch (LockedAccountException e) {
            throw new ApiException("账号违规被锁定!", e);
        } catch (IncorrectCredentialsException e) {
            throw new ApiException("账号或密码错误!", e);
        } catch (DisabledAccountException e) {
            throw new ApiException("用户权限级别太低无法登入!", e);
        } catch (AuthenticationException e) {
            throw new ApiException("用户或密码不正确");
        } catch (Throwable e) {
            throw new ApiException("网络错误,请稍后重试!", e);
        }
    }

    /**
     * 注销操作，同时清除 token cookie
     *
     * @return true
     */
    public boolean logout() {
        Subject subject = SecurityUtils.getSubject();
        // The principal is read before logout because logout clears it; it is null when nobody is
        // logged in, and the Optional in the log call allows for that.
        Authority authority = (Authority) subject.getPrincipal();
        subject.logout();
        WebUtils.clearCookie(jwtProperties.getTokenName());
        log.info("[用户登出] account:{}, time:{}", Optional.ofNullable(authority).map(x -> x.getAccount()), TimeUtils.nowFormat("yyyy-MM-dd HH:mm:ss"));
        return true;
    }

    public JwtProperties getJwtProperties() {
        return jwtProperties;
    }

    public AuthorityIFace<Authority, Long> getAuthorityIFace() {
        return authorityIFace;
    }

    /**
     * The fields stay null here, so login and logout need the values from the two-argument
     * constructor.
     */
    public UpmTemplate() {
    }

    public UpmTemplate(JwtProperties jwtProperties, AuthorityIFace<Authority, Long> authorityIFace) {
        this.jwtProperties = jwtProperties;
        this.authorityIFace = authorityIFace;
    }
}
