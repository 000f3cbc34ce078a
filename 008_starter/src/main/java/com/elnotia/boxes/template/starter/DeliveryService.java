package com.elnotia.boxes.template.starter;

import java.net.URL;
import java.util.List;

/**
 * Overloads differ only in which of sender, cc list, attachments and HTML flag the caller
 * supplies. The template path always calls the attachments-and-sender overload with an empty cc
 * list and isHtml true, so that overload must accept an empty cc list. Each overload's String
 * result is passed straight back to template callers.
 */
public interface DeliveryService {

    /**
     * @param subject 主题
     * @param content 内容
     * @param to      抄送人
     */
    public String delivery(String subject, String content, List<String> to);

    /**
     * @param subject 主题
     * @param content 内容
     * @param to      抄送人
     */
    public String delivery(String subject, String content, String from, List<String> to);

    /**
     * @param subject 主题
     * @param content 内容
     * @param to      抄送人
     * @param cc      密送
     */
    public String delivery(String subject, String content, List<String> to, List<String> cc);

    /**
     * @param subject 主题
     * @param content 内容
     * @param to      抄送人
     * @param cc      密送
     */
    public String delivery(String subject, String content, String from, List<String> to, List<String> cc);

    /**
     * @param subject 主题
     * @param content 内容
     * @param to      抄送人
     * @param cc      密送
     */
    public String delivery(String subject, String content, List<String> to, List<String> cc, boolean isHtml);

    /**
     * @param subject 主题
     * @param content 内容
     * @param to      抄送人
     * @param cc      密送
     */
    public String delivery(String subject, String content, String from, List<String> to, List<String> cc, boolean isHtml);

    /**
     * @param subject  主题
     * @param content   内容
     * @param attaches 附件列表
     * @param to        抄送人
     * @param cc        密送
     */
    public String delivery(String subject, String content, List<URL> attaches, List<String> to, List<String> cc, boolean isHtml);

    /**
     * @param subject  主题
     * @param content  内容
     * @param attaches 附件列表
     * @param to       抄送人
     * @param cc       密送
     */
    public String delivery(String subject, String content, List<URL> attaches, String from, List<String> to, List<String> cc, boolean isHtml);
}
