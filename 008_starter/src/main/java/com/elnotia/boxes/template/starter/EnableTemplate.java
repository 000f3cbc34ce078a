package com.elnotia.boxes.template.starter;

import com.elnotia.boxes.template.starter.configure.BoxesTemplateAutoConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 模版服务
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import(BoxesTemplateAutoConfiguration.class)
public @interface EnableTemplate {
}
