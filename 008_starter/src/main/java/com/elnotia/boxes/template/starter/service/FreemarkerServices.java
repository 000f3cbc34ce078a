/*
 * Renders FreeMarker templates from a source string or a Resource into a String. Each call builds
 * a new Configuration through configuration(), parses the source into a Template and processes it
 * with the argument map into a StringWriter. Any parse or processing failure is logged and turned
 * into an empty string, so callers cannot tell an error from a template that renders empty.
 */
package com.elnotia.boxes.template.starter.service;

import com.elnotia.boxes.template.starter.RenderService;

import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.StringTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;

import java.io.StringWriter;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.io.FilenameUtils;
import org.springframework.core.io.Resource;

/**
 * Freemarker服务
 */
@Slf4j
public class FreemarkerServices implements RenderService {

    @Override
    public String rendering(String source, Map<String, Object> args) {
        try {
            // The empty name only labels error messages; no template is cached between calls,
            // since the configuration is rebuilt each time.
            Template template = new Template("", source, configuration());
            StringWriter stringWriter = new StringWriter();
            template.process(args, stringWriter);
            return stringWriter.toString();
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(),e);
        }
        return "";
    }

    @Override
    public String rendering(Resource resource, Map<String, Object> args) {
        try {
            // Reads the text through RenderService.getSource (UTF-8), and the file name becomes
            // the template name in errors; a null resource throws inside the try, so it ends as
            // "".
            Template template = new Template(FilenameUtils.getName(resource.getFilename()), getSource(resource), configuration());
            StringWriter stringWriter = new StringWriter();
            template.process(args, stringWriter);
            return stringWriter.toString();
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(),e);
        }
        return "";
    }

    /**
     * 获取配置
     */
    public Configuration configuration() {
        // Fixes the behavior baseline at the library's default compatibility level.
        Configuration cfg = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
        cfg.setDefaultEncoding("UTF-8");
        // The string loader is empty, so an include or import of another template name in the
        // source finds nothing.
        StringTemplateLoader stringTemplateLoader = new StringTemplateLoader();
        // MultiTemplateLoader & StringTemplateLoader
        TemplateLoader[] loaders = new TemplateLoader[]{stringTemplateLoader};
        cfg.setTemplateLoader(new MultiTemplateLoader(loaders));
        // Rethrow异常
        cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        // Don't log exceptions inside FreeMarker that it will also throw
        cfg.setLogTemplateExceptions(false);
        // Wrap unchecked exceptions thrown during template processing into TemplateException-s.
        cfg.setWrapUncheckedExceptions(true);
        // A new Configuration is returned per call; with the rethrow handler, template errors
        // reach process and are caught by the rendering methods.
        return cfg;
    }

}
