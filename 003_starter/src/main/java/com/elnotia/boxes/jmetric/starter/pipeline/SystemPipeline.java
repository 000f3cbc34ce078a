/*
 * Prints each metric as one line to standard output. The map overload sends every entry through
 * the single-value overload, which does the filtering.
 */
package com.elnotia.boxes.jmetric.starter.pipeline;

import com.google.common.collect.Maps;
import com.elnotia.boxes.jmetric.starter.BoxesMetricCollector;
import com.elnotia.boxes.jmetric.starter.BoxesMetricPipeline;

import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>fileName    : SystemPipeline
 * <p>description : System Stdout
 */
public class SystemPipeline implements BoxesMetricPipeline {

    @Override
    public void pipeline(final BoxesMetricCollector metricCollector, final String key, final Object value, final long milliseconds) {

        // A null collector, a blank key or a null value skips the print without any error.
        if(null == metricCollector || StringUtils.isBlank(key) || null == value) {
            return;
        }

        System.out.println("System::pipeline: { host_name: " + getHostIP() + ", metric_key:" + key + ", metric_value:" + value + ", milliseconds:" + milliseconds + "}");

    }

    @Override
    public void pipeline(final BoxesMetricCollector metricCollector, final Map<String, Object> metrics, final long milliseconds) {
        // The collector is not checked here, but each delegated call drops the entry when it is
        // null. A null map prints nothing.
        Optional.ofNullable(metrics).orElse(Maps.newHashMap()).forEach((k, v) -> pipeline(metricCollector, k, v, milliseconds));
    }
}
