/*
 * Sends a message built from a template, chosen by name or by a TemplateType, filled with
 * arguments and addressed to a recipient list. An optional sender and attachments can be added,
 * and each overload returns the implementation's String result.
 */
package com.elnotia.boxes.template.starter;

import com.elnotia.boxes.template.starter.service.TemplateType;

import java.net.URL;
import java.util.List;
import java.util.Map;

public interface TemplateService {

    public String template(TemplateType type, Map<String, Object> args, List<String> to);

    public String template(String templateName, Map<String, Object> args, List<String> to);

    public String template(TemplateType type, Map<String, Object> args, String from, List<String> to);

    public String template(String templateName, Map<String, Object> args, String from, List<String> to);

    public String template(String templateName, Map<String, Object> args, List<URL> attaches, List<String> to);

    public String template(String templateName, Map<String, Object> args, List<URL> attaches, String from, List<String> to);

}
