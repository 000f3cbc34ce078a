package com.elnotia.boxes.jmetric.starter.collector.tomcat;

public enum TomcatRunningMode {
    /**
     * 内嵌模式
     */
    EMBEDDED("Tomcat"),
    /**
     * 独立部署
     */
    STAND_ALONE("Catalina");

    private String mbeanDomain;

    TomcatRunningMode(String mbeanDomain) {
        this.mbeanDomain = mbeanDomain;
    }

    public String getMbeanDomain() {
        return mbeanDomain;
    }
}
