/*
 * Renders a template, given as a string or a Spring Resource, with a map of arguments;
 * implementations supply both rendering methods. The two default helpers are shared by
 * implementers: getSource reads a resource as UTF-8 text, and getResources lists every resource
 * matching a location pattern.
 */
package com.elnotia.boxes.template.starter;

import com.google.common.collect.Lists;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.Resource;

public interface RenderService {

    /**
     * Ant-style classpath pattern whose trailing ** matches files at any depth under the template
     * folder; getResources falls back to it when the given location is blank.
     */
    public static final String TEMPLATE_LOCATION = "classpath:META-INF/resources/webjars/template/**";

    /**
     * 渲染
     *
     * @param source 源字符串
     * @param args    参数
     */
    public String rendering(String source, Map<String, Object> args);

    /**
     * 渲染
     *
     * @param resource 源文件
     * @param args     参数
     */
    public String rendering(Resource resource, Map<String, Object> args);

    /**
     * 获取资源
     *
     * @param resource 源文件
     * @throws Exception 异常
     */
    default String getSource(Resource resource) throws Exception {
        // A null resource yields an empty string instead of an exception.
        if (Objects.isNull(resource)) {
            return "";
        }
        // try-with-resources closes the stream even when reading fails, and the bytes are always
        // decoded as UTF-8.
        try (InputStream stream = resource.getInputStream()) {
            return IOUtils.toString(stream, StandardCharsets.UTF_8);
        }
    }

    /**
     * 获取资源
     *
     * @param location 位置
     */
    default List<Resource> getResources(String location) throws Exception {
        List<Resource> list = Lists.newArrayList();
        // A fresh, unrefreshed context is built on each call just for its pattern resolver, so the
        // classpath is scanned again every time.
        GenericApplicationContext context = new GenericApplicationContext();
        Resource[] array = context.getResources(StringUtils.isNotBlank(location) ? location : TEMPLATE_LOCATION);
        // With no match the result is an empty list; the list from Arrays.asList is fixed-size, so
        // callers cannot add to it.
        if (Objects.nonNull(array)) {
            list = Arrays.asList(array);
        }
        return list;
    }
}
