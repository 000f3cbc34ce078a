package com.elnotia.boxes.jmetric.starter;

/**
 * @description metric value collector
 */
public interface BoxesMetricCollector {

    /**
     * description: collect metric
     */
    void collect(BoxesMetricPipeline pipeline);
}
