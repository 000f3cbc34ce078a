/*
 * Sends email through a Spring JavaMailSenderImpl as a DeliveryService. Each delivery overload
 * fills in defaults: an empty sender, empty cc and attachment lists, and HTML turned on. It then
 * passes the call down a chain of sendEmail overloads that ends in the seven-argument version.
 * That version validates the input, builds a multipart UTF-8 MIME message, attaches files from
 * URLs and sends it. The return value tells the caller the outcome: the content on success, or an
 * empty string when building or sending fails.
 */
package com.elnotia.boxes.template.starter.service;

import com.google.common.collect.Lists;
import com.elnotia.boxes.template.starter.DeliveryService;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileUrlResource;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

public class HtmlEmailServices
        implements DeliveryService {

    private static final Logger log = LoggerFactory.getLogger(HtmlEmailServices.class);

    /**
     * Set only by the one-argument constructor; while it is null, sendEmail throws before building
     * any message.
     */
    private JavaMailSenderImpl javaMailSender;

    @Override
    public String delivery(String subject, String content,
                           List<String> to) {
        // The empty sender counts as blank, so sendEmail later substitutes the mail sender's
        // configured username.
        return delivery(subject, content, StringUtils.EMPTY, to);
    }

    @Override
    public String delivery(String subject, String content,
                           String from, List<String> to) {
        return sendEmail(subject, content, from, to);
    }

    @Override
    public String delivery(String subject, String content,
                           List<String> to, List<String> cc) {
        return delivery(subject, content, StringUtils.EMPTY, to, cc);
    }

    @Override
    public String delivery(String subject, String content,
                           String from, List<String> to, List<String> cc) {
        // Without an explicit flag the body is sent as HTML.
        return delivery(subject, content, from, to, cc, true);
    }

    @Override
    public String delivery(String subject, String content,
                           List<String> to, List<String> cc, boolean isHtml) {
        return delivery(subject, content, StringUtils.EMPTY, to, cc, isHtml);
    }

    @Override
    public String delivery(String subject, String content,
                           String from, List<String> to, List<String> cc, boolean isHtml) {
        return sendEmail(subject, content, from, to, cc, isHtml);
    }

    @Override
    public String delivery(String subject, String content,
                           List<URL> attaches, List<String> to,
                           List<String> cc, boolean isHtml) {
        return delivery(subject, content, attaches, StringUtils.EMPTY, to, cc, isHtml);
    }

    @Override
    public String delivery(String subject, String content, List<URL> attaches,
                           String from, List<String> to, List<String> cc, boolean isHtml) {
        return sendEmail(subject, content, attaches, from, to, cc, isHtml);
    }

    public String sendEmail(String subject, String content,
                              String from, List<String> to,
                              List<String> cc, boolean isHtml) {
        // Passes a fresh empty attachment list, so the attachment step adds nothing.
        return sendEmail(subject, content, Lists.newArrayList(), from, to, cc, isHtml);
    }

    public String sendEmail(String subject, String content,
                              String from, List<String> to,
                              List<String> cc) {
        return sendEmail(subject, content, from, to, cc, true);
    }

    public String sendEmail(String subject, String content,
                              String from, List<String> to) {
        // An empty cc list still reaches setCc, which then receives a zero-length array.
        return sendEmail(subject, content, from, to, Lists.newArrayList());
    }

    public String sendEmail(String subject, String content,
                              List<URL> attaches,
                              String from, List<String> to) {
        return sendEmail(subject, content, attaches, from, to, Lists.newArrayList());
    }

    public String sendEmail(String subject,
                              String content, List<URL> attaches,
                              String from, List<String> to, List<String> cc) {
        return sendEmail(subject, content, attaches, from, to, cc, true);
    }

    public String sendEmail(String subject,
                              String content, List<URL> attaches,
                              String from, List<String> to, List<String> cc, boolean isHtml) {
        // These checks sit outside the try, so a null or empty recipient list, a blank subject or
        // a blank body throws to the caller instead of yielding an empty string.
        if (CollectionUtils.isEmpty(to) ||
                StringUtils.isBlank(subject) || StringUtils.isBlank(content)) {
            throw new RuntimeException("参数错误");
        }
        if (null == javaMailSender) {
            throw new RuntimeException("Empty JavaMailSender.");
        }

        // A null or blank from falls back to the username configured on the mail sender, so
        // delivery(subject, body, to) sends from that account.
        from = StringUtils.isNotBlank(from) ? from : javaMailSender.getUsername();
        log.debug("[邮件-标题]:{}", subject);
        log.debug("[邮件-内容]:{}", content);
        log.debug("[邮件-发自]:{}", from);
        log.debug("[邮件-抄送]:{}", cc);
        log.debug("[邮件-接受]:{}", to);
        log.debug("[邮件-html]:{}", isHtml);
        // Any exception from here on is logged and turned into an empty-string result, including a
        // failed send or a null cc list reaching toArray.
        try {
            // Multipart mode is required for the attachments added below, and UTF-8 is the
            // encoding used for the subject and text.
            MimeMessage mimeMessage = javaMailSender.createMimeMessage();
            // true表示允许使用multipart模式
            MimeMessageHelper messageHelper =
                    new MimeMessageHelper(mimeMessage, true, StandardCharsets.UTF_8.name());
            // 设置发件人
            messageHelper.setFrom(from);
            // 设置主题
            messageHelper.setSubject(subject);
            // isHtml 为 true 时以HTML格式发送邮件
            messageHelper.setText(content, isHtml);
            // 设置附件
            if (CollectionUtils.isNotEmpty(attaches)) {
                for (URL attach : attaches) {
                    // The attachment name is the last segment of the URL path, so
                    // file:/tmp/report.pdf is attached as report.pdf.
                    FileUrlResource file = new FileUrlResource(attach);
                    messageHelper.addAttachment(file.getFilename(), file);
                }
            }
            messageHelper.setCc(cc.toArray(new String[0]));
            messageHelper.setTo(to.toArray(new String[0]));
            sendMimeMessage(mimeMessage);
            // Success returns the body text itself, not a message id. Because the body was checked
            // to be non-blank, a non-empty result means the message was sent.
            return content;
        } catch (Exception ex) {
            log.error(ex.getLocalizedMessage(), ex);
            return StringUtils.EMPTY;
        }
    }

    private void sendMimeMessage(MimeMessage mimeMessage) {
        javaMailSender.send(mimeMessage);
    }

    public JavaMailSenderImpl getJavaMailSender() {
        return javaMailSender;
    }

    /**
     * Leaves the mail sender null, so sendEmail calls on an instance built this way throw "Empty
     * JavaMailSender." after the argument checks pass.
     */
    public HtmlEmailServices() {
    }

    public HtmlEmailServices(JavaMailSenderImpl javaMailSender) {
        this.javaMailSender = javaMailSender;
    }
}
