package com.elnotia.boxes.jmetric.starter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * @description metric pipeline, consumes the metrics a collector pushes
 */
public interface BoxesMetricPipeline {

    /**
     * description: consume one metric
     */
    void pipeline(BoxesMetricCollector collector, String key, Object value, long timestamp);

    /**
     * description: consume a map of metrics
     */
    void pipeline(BoxesMetricCollector collector, Map<String, Object> metrics, long timestamp);

    /**
     * description: this host's address
     */
    default String getHostIP() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}
