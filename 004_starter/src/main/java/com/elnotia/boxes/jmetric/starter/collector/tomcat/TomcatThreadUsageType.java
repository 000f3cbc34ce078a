package com.elnotia.boxes.jmetric.starter.collector.tomcat;

public enum TomcatThreadUsageType {
    /**
     * 线程池
     */
    EXECUTOR("Executor", "poolSize", "activeCount"),
    /**
     * 线程池
     */
    THREAD_POOL("ThreadPool", "maxThreads", "connectionCount");


    private String type;
    private String attrNameUsed;
    private String attrNameMax;

    TomcatThreadUsageType(String type, String attrNameUsed, String attrNameMax) {
        this.type = type;
        this.attrNameUsed = attrNameUsed;
        this.attrNameMax = attrNameMax;
    }

    public String getType() {
        return type;
    }

    public String getAttrNameUsed() {
        return attrNameUsed;
    }

    public String getAttrNameMax() {
        return attrNameMax;
    }
}
