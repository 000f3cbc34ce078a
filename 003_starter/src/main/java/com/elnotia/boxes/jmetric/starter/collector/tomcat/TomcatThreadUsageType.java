/*
 * Describes the two kinds of Tomcat thread MBeans the collector reads: their type key, and the
 * attribute names read as the max and used values.
 */
package com.elnotia.boxes.jmetric.starter.collector.tomcat;

import lombok.Getter;

/**
 * @describe 线程类型
 */
@Getter
public enum TomcatThreadUsageType {

    /**
     * type=Executor 的 mbean
     */
    EXECUTOR("Executor", "poolSize", "activeCount"),

    /**
     * type=ThreadPool 的 mbean
     */
    THREAD_POOL("ThreadPool", "maxThreads", "connectionCount");

    /**
     * mbean type
     */
    private final String type;
    /**
     * used 指标对应的属性名
     */
    private final String attrNameUsed;

    /**
     * max 指标对应的属性名
     */
    private final String attrNameMax;

    /**
     * Arguments come max first, then used, e.g. THREAD_POOL reads maxThreads as max and
     * connectionCount as used.
     */
    TomcatThreadUsageType(String type, String attrNameMax, String attrNameUsed) {
        this.type = type;
        this.attrNameUsed = attrNameUsed;
        this.attrNameMax = attrNameMax;
    }

}
