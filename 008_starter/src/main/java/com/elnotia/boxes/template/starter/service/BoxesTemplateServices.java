package com.elnotia.boxes.template.starter.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elnotia.boxes.template.starter.DeliveryService;
import com.elnotia.boxes.template.starter.RenderService;
import com.elnotia.boxes.template.starter.TemplateService;

import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.Resource;

/**
 * 模版服务
 */
@Slf4j
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BoxesTemplateServices implements TemplateService, RenderService, DeliveryService {

    /**
     * 邮件主题前缀
     */
    private String subjectPrefix;
    /**
     * 模版资源位置
     */
    private String templateLocation;
    /**
     * 默认模版属性
     */
    private Map<String, String> defaultArgs;
    /**
     * 渲染
     */
    private RenderService renderService;
    /**
     * 发送服务
     */
    private DeliveryService deliveryService;

    /**
     * 构造方法
     */
    public BoxesTemplateServices(RenderService renderService, DeliveryService deliveryService) {
        // Leaves the prefix, location and default arguments null. Lookup then falls back to
        // TEMPLATE_LOCATION and the subject prefix becomes "".
        this.renderService = renderService;
        this.deliveryService = deliveryService;
    }

    /**
     * 模版渲染发送
     *
     * @param templateName 模版名称
     * @param args         参数
     * @param to           目标
     */
    @Override
    public String template(String templateName, Map<String, Object> args, List<String> to) {
        // Passes an empty sender, not null.
        return template(templateName, args, "", to);
    }

    @Override
    public String template(TemplateType type, Map<String, Object> args, List<String> to) {
        // The type's title is matched against template base names, ignoring case.
        return template(type.getTitle(), args, to);
    }

    /**
     * 模版渲染发送
     *
     * @param templateName 模版名称
     * @param args         参数
     * @param from         发送人
     * @param to           目标
     */
    @Override
    public String template(String templateName, Map<String, Object> args, String from, List<String> to) {
        Resource resource = findResource(templateName);
        // The template name doubles as the subject. Calling with "welcome" and prefix "[Shop] "
        // gives "[Shop] welcome", whatever the file's real case or extension.
        return templateWithSubject(resource, args, templateName, from, to);
    }

    @Override
    public String template(String templateName, Map<String, Object> args, List<URL> attaches, List<String> to) {
        return template(templateName, args, attaches, "", to);
    }

    @Override
    public String template(String templateName, Map<String, Object> args, List<URL> attaches, String from, List<String> to) {
        Resource resource = findResource(templateName);
        return templateWithSubject(resource, args, templateName, attaches, from, to);
    }

    @Override
    public String template(TemplateType type, Map<String, Object> args, String from, List<String> to) {
        return template(type.getTitle(), args, from, to);
    }

    /**
     * 模版渲染发送
     *
     * @param templateName 模版名称
     * @param args         参数
     * @param subject      邮件主题
     * @param to           目标
     */
    public String templateWithSubject(String templateName, Map<String, Object> args, String subject, List<String> to) {
        Resource resource = findResource(templateName);
        // Empty sender, as in the name-only overloads.
        return templateWithSubject(resource, args, subject, "", to);
    }

    /**
     * 模版渲染发送
     *
     * @param templateName 模版名称
     * @param args         参数
     * @param subject      邮件主题
     * @param from         邮件来源
     * @param to           目标
     */
    public String templateWithSubject(String templateName, Map<String, Object> args, String subject, String from, List<String> to) {
        Resource resource = findResource(templateName);
        return templateWithSubject(resource, args, subject, from, to);
    }

    /**
     * 模版渲染发送
     *
     * @param templateName 模板名称
     * @param args         参数
     * @param subject      邮件主题
     * @param attaches     附件列表
     * @param from         邮件来源
     * @param to           目标
     */
    public String templateWithSubject(String templateName, Map<String, Object> args, String subject, List<URL> attaches, String from, List<String> to) {
        Resource resource = findResource(templateName);
        return templateWithSubject(resource, args, subject, attaches, from, to);
    }

    /**
     * 模版渲染发送
     *
     * @param type    模版类型
     * @param args    参数
     * @param subject 邮件主题
     * @param from    邮件来源
     * @param to      目标
     */
    public String templateWithSubject(TemplateType type, Map<String, Object> args, String subject, String from, List<String> to) {
        Resource resource = findResource(type.getTitle());
        return templateWithSubject(resource, args, subject, from, to);
    }

    /**
     * 模版渲染发送
     *
     * @param resource 模版资源
     * @param args    参数
     * @param subject 邮件主题
     * @param from    邮件来源
     * @param to      目标
     */
    public String templateWithSubject(Resource resource, Map<String, Object> args, String subject, String from, List<String> to) {
        // No attachments means a new empty list, never null.
        return templateWithSubject(resource, args, subject, Lists.newArrayList(), from, to);
    }

    /**
     * 模版渲染发送
     *
     * @param resource     模版名称
     * @param args         参数
     * @param subject      邮件主题
     * @param attaches     附件列表
     * @param from         邮件来源
     * @param to           目标
     */
    public String templateWithSubject(Resource resource, Map<String, Object> args, String subject, List<URL> attaches, String from, List<String> to) {
        // A null or blank prefix becomes "". Otherwise a null prefix with subject "Report" would
        // concatenate to "nullReport".
        String prefix = StringUtils.isNotBlank(subjectPrefix) ? subjectPrefix : "";
        return template(resource, args, prefix, subject, attaches, from, to);
    }

    /**
     * 模版渲染发送
     *
     * @param resource      模版名称
     * @param args          参数
     * @param subjectPrefix 邮件主题前缀
     * @param subject       邮件主题
     * @param attaches     附件列表
     * @param from          邮件来源
     * @param to            目标
     */
    public String template(Resource resource, Map<String, Object> args, String subjectPrefix, String subject, List<URL> attaches, String from, List<String> to) {
        try {
            // A template that was not found sends nothing and returns "".
            if (null == resource) {
                return "";
            }
            String source = getSource(resource);
            // 合并默认参数
            Map<String, Object> mapping = Maps.newHashMap();
            // Defaults go in first so caller arguments override them on the same key. With
            // defaults {site=A} and args {site=B}, the template sees site=B.
            if (MapUtils.isNotEmpty(defaultArgs)) {
                mapping.putAll(defaultArgs);
            }
            if (MapUtils.isNotEmpty(args)) {
                mapping.putAll(args);
            }
            // With FreemarkerServices, a render error yields "" and that empty body is still
            // delivered below.
            String content = rendering(source, mapping);
            // Decoding throws on a resource without a file name. The catch below then returns ""
            // and nothing is sent.
            log.debug("[模版-标题]:{}", FilenameUtils.getBaseName(URLDecoder.decode(resource.getFilename(), "UTF-8")));
            log.debug("[模版-内容]:{}", source);
            log.debug("[模版-渲染]:{}", content);
            // Cc is always empty and the body is always sent as HTML.
            return delivery(subjectPrefix + subject, content, attaches, from, to, Lists.newArrayList(), true);
        } catch (Exception e) {
            // Read, render and delivery failures all end here as "", the same result as a missing
            // template.
            log.error(e.getLocalizedMessage(),e);
            return "";
        }
    }

    /**
     * 查找模版源
     *
     * @param name 名称
     */
    public Resource findResource(String name) {
        try {
            // Resources are listed again on every lookup; nothing is cached.
            List<Resource> list = getResources(StringUtils.isNotBlank(templateLocation) ? templateLocation : RenderService.TEMPLATE_LOCATION);
            for (Resource li : list) {
                // The file name is URL-decoded, stripped of its extension and compared ignoring
                // case, so "Order%20Paid.ftl" matches "order paid". The first match in listing
                // order wins, even when several files share a base name. A null name throws here,
                // and the catch returns null.
                if (name.equalsIgnoreCase(FilenameUtils.getBaseName(URLDecoder.decode(li.getFilename(), "UTF-8")))) {
                    return li;
                }
            }
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(),e);
        }
        // Null when nothing matches or the lookup failed. Callers treat that as "send nothing".
        return null;
    }

    /**
     * 渲染
     *
     * @param source 源字符串
     * @param args   参数
     */
    @Override
    public String rendering(String source, Map<String, Object> args) {
        return renderService.rendering(source, args);
    }

    /**
     * 渲染
     *
     * @param resource 源文件
     * @param args     参数
     */
    @Override
    public String rendering(Resource resource, Map<String, Object> args) {
        return renderService.rendering(resource, args);
    }

    /**
     * @param subject 主题
     * @param content 内容
     * @param to      抄送人
     */
    @Override
    public String delivery(String subject, String content, List<String> to) {
        return deliveryService.delivery(subject, content, to);
    }

    /**
     * @param subject 主题
     * @param content 内容
     * @param from    邮件来源
     * @param to      抄送人
     */
    @Override
    public String delivery(String subject, String content, String from, List<String> to) {
        return deliveryService.delivery(subject, content, from, to);
    }

    /**
     * @param subject 主题
     * @param content 内容
     * @param to      抄送人
     * @param cc      密送
     */
    @Override
    public String delivery(String subject, String content, List<String> to, List<String> cc) {
        return deliveryService.delivery(subject, content, to, cc);
    }

    /**
     * @param subject 主题
     * @param content 内容
     * @param from    邮件来源
     * @param to      抄送人
     * @param cc      密送
     */
    @Override
    public String delivery(String subject, String content, String from, List<String> to, List<String> cc) {
        return deliveryService.delivery(subject, content, from, to, cc);
    }

    /**
     * @param subject 主题
     * @param content 内容
     * @param to      抄送人
     * @param cc      密送
     * @param isHtml  是否是HTML
     */
    @Override
    public String delivery(String subject, String content, List<String> to, List<String> cc, boolean isHtml) {
        return deliveryService.delivery(subject, content, to, cc, isHtml);
    }

    /**
     * @param subject 主题
     * @param content 内容
     * @param from    邮件来源
     * @param to      抄送人
     * @param cc      密送
     * @param isHtml  是否是HTML
     */
    @Override
    public String delivery(String subject, String content, String from, List<String> to, List<String> cc, boolean isHtml) {
        return deliveryService.delivery(subject, content, from, to, cc, isHtml);
    }

    /**
     * @param subject  主题
     * @param content  内容
     * @param attaches 附件列表
     * @param to       抄送人
     * @param cc       密送
     */
    @Override
    public String delivery(String subject, String content, List<URL> attaches, List<String> to, List<String> cc, boolean isHtml) {
        return deliveryService.delivery(subject, content, attaches, to, cc, isHtml);
    }

    /**
     * @param subject  主题
     * @param content  内容
     * @param attaches 附件列表
     * @param from     邮件来源
     * @param to       抄送人
     * @param cc       密送
     */
    @Override
    public String delivery(String subject, String content, List<URL> attaches, String from, List<String> to, List<String> cc, boolean isHtml) {
        return deliveryService.delivery(subject, content, attaches, from, to, cc, isHtml);
    }

}
