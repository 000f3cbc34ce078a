/*
 * Maps each way of running Tomcat to the JMX domain its MBeans are registered under: Tomcat for
 * embedded, Catalina for a standalone server.
 */
package com.elnotia.boxes.jmetric.starter.collector.tomcat;

import lombok.Getter;

/**
 * @describe 提交的应用的运行类型
 */
@Getter
public enum TomcatRunningMode {

    /**
     * 应用在容器内正常的内嵌模式运行
     * 内嵌模式
     */
    EMBEDDED("Tomcat"),

    /**
     * 应用以单独的模式部署部署
     * 独立部署
     */
    STAND_ALONE("Catalina");

    /**
     * MBeanServer domain
     */
    private final String mbeanDomain;

    TomcatRunningMode(String mbeanDomain) {
        this.mbeanDomain = mbeanDomain;
    }

}
