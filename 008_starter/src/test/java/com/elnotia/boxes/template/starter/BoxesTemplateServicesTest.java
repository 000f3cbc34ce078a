/*
 * Starts an embedded GreenMail SMTP server on a free port and a Spring context whose template
 * starter mails through it, then compares rendered content with what the server received. The
 * properties set the subject prefix "[Boxes] " and default args site and name, which the
 * assertions expect merged with each caller's args. Mailboxes are purged before each test, so
 * received-message indexes start at 0. text and attachmentName walk MIME parts recursively to
 * reach the body text and the attached file.
 */
package com.elnotia.boxes.template.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elnotia.boxes.template.starter.service.BoxesTemplateServices;
import com.elnotia.boxes.template.starter.service.FreemarkerServices;
import com.elnotia.boxes.template.starter.service.HtmlEmailServices;
import com.elnotia.boxes.template.starter.service.TemplateType;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.ClassPathResource;

class BoxesTemplateServicesTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @EnableTemplate
    static class App {
    }

    /**
     * dynamicPort picks a free port, which is read back when spring.mail.port is built.
     */
    private static final GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    private static ConfigurableApplicationContext context;
    private static BoxesTemplateServices templates;

    @BeforeAll
    static void start() {
        // GreenMail must be running before the context starts, since its port goes into the mail
        // properties.
        greenMail.start();
        context = new SpringApplicationBuilder(App.class).properties(
                "spring.mail.host=127.0.0.1",
                "spring.mail.port=" + greenMail.getSmtp().getPort(),
                "spring.mail.username=sender@localhost",
                "spring.boxes.template.enabled=true",
                "spring.boxes.template.subject-prefix=[Boxes] ",
                "spring.boxes.template.default-args.site=boxes.example",
                "spring.boxes.template.default-args.name=guest").run();
        templates = context.getBean(BoxesTemplateServices.class);
    }

    @AfterAll
    static void stop() {
        context.close();
        greenMail.stop();
    }

    @BeforeEach
    void purge() throws Exception {
        greenMail.purgeEmailFromAllMailboxes();
    }

    /**
     * Concatenates text parts depth-first, and any part that isn't text is cast to Multipart; the
     * attached report.txt comes back as text, which is why templateMailsAttachments finds "report
     * body" in the result.
     */
    private static String text(Part part) throws Exception {
        if (part.isMimeType("text/*")) {
            return (String) part.getContent();
        }
        StringBuilder text = new StringBuilder();
        Multipart multipart = (Multipart) part.getContent();
        for (int i = 0; i < multipart.getCount(); i++) {
            text.append(text(multipart.getBodyPart(i)));
        }
        return text.toString();
    }

    /**
     * Returns the file name of the first part, depth-first, whose disposition is attachment, or
     * null when there is none.
     */
    private static String attachmentName(Part part) throws Exception {
        if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
            return part.getFileName();
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                String name = attachmentName(multipart.getBodyPart(i));
                if (null != name) {
                    return name;
                }
            }
        }
        return null;
    }

    @Test
    void templateRendersNamedTemplateWithDefaultArgsAndMailsIt() throws Exception {
        // "Tom" from the call overrides the default name guest, while site comes from the
        // defaults; the subject is the prefix plus the name as given, "WELCOME".
        String content = templates.template("WELCOME", Map.of("name", "Tom"), List.of("tom@localhost"));

        assertThat(content).isEqualTo("<h1>Hello Tom</h1><p>boxes.example</p>");
        MimeMessage[] messages = greenMail.getReceivedMessages();
        assertThat(messages).hasSize(1);
        assertThat(messages[0].getSubject()).isEqualTo("[Boxes] WELCOME");
        assertThat(messages[0].getAllRecipients()[0].toString()).isEqualTo("tom@localhost");
        assertThat(messages[0].getFrom()[0].toString()).isEqualTo("sender@localhost");
        assertThat(text(messages[0])).isEqualTo(content);
    }

    @Test
    void templateMailsAttachments(@TempDir File dir) throws Exception {
        File report = new File(dir, "report.txt");
        Files.write(report.toPath(), "report body".getBytes(StandardCharsets.UTF_8));

        // Empty args, so name and site both come from the defaults; "welcome" renders the same
        // template as "WELCOME" above, and the sender given here replaces spring.mail.username.
        String content = templates.template("welcome", Collections.emptyMap(), List.of(report.toURI().toURL()), "ops@localhost", List.of("tom@localhost"));

        assertThat(content).isEqualTo("<h1>Hello guest</h1><p>boxes.example</p>");
        MimeMessage message = greenMail.getReceivedMessages()[0];
        assertThat(message.getFrom()[0].toString()).isEqualTo("ops@localhost");
        assertThat(attachmentName(message)).isEqualTo("report.txt");
        assertThat(text(message)).contains("report body");
    }

    @Test
    void templateTypeUsesItsTitleAsName() throws Exception {
        // TemplateType supplies both the template and the subject: TEMPLATE01's title "用户注册"
        // follows the prefix.
        String content = templates.template(TemplateType.TEMPLATE01, Map.of("name", "李雷"), List.of("lilei@localhost"));

        assertThat(content).isEqualTo("<p>欢迎注册 李雷</p>");
        assertThat(greenMail.getReceivedMessages()[0].getSubject()).isEqualTo("[Boxes] 用户注册");
    }

    @Test
    void unknownTemplateOrMissingRecipientSendsNothing() {
        // Both calls return an empty string and send nothing, one for a name with no template and
        // one for an empty recipient list.
        assertThat(templates.template("no-such-template", Map.of("name", "Tom"), List.of("tom@localhost"))).isEmpty();
        assertThat(templates.template("welcome", Map.of("name", "Tom"), Collections.emptyList())).isEmpty();
        assertThat(greenMail.getReceivedMessages()).isEmpty();
    }

    @Test
    void freemarkerRendersResourceWithArgs() {
        String content = context.getBean(FreemarkerServices.class)
                .rendering(new ClassPathResource("META-INF/resources/webjars/template/welcome.ftl"), Map.of("name", "Ann", "site", "s"));
        assertThat(content).isEqualTo("<h1>Hello Ann</h1><p>s</p>");
    }

    @Test
    void deliverySendsPlainTextToRecipientsAndCc() throws Exception {
        HtmlEmailServices delivery = context.getBean(HtmlEmailServices.class);

        // With the final flag false the body arrives as exactly the text given.
        String content = delivery.delivery("Plain", "plain body", "boss@localhost", List.of("tom@localhost"), List.of("cc@localhost"), false);

        assertThat(content).isEqualTo("plain body");
        // Two messages reach the localhost domain: one for tom and one for the cc address.
        assertThat(greenMail.getReceivedMessagesForDomain("localhost")).hasSize(2);
        MimeMessage message = greenMail.getReceivedMessages()[0];
        assertThat(message.getFrom()[0].toString()).isEqualTo("boss@localhost");
        assertThat(message.getHeader("Cc")[0]).isEqualTo("cc@localhost");
        assertThat(text(message)).isEqualTo("plain body");
        // An empty recipient list and a blank subject are both rejected with "参数错误", whereas
        // template returns an empty string for a missing recipient.
        assertThatThrownBy(() -> delivery.delivery("Plain", "plain body", Collections.emptyList()))
                .hasMessage("参数错误");
        assertThatThrownBy(() -> delivery.delivery(" ", "plain body", List.of("tom@localhost")))
                .hasMessage("参数错误");
    }
}
