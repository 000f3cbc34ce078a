/*
 * Writes each metric as one INFO line to the logger named "jmetric", so its output can be routed
 * apart from the class logger. The map overload sends each entry through the single-value
 * overload.
 */
package com.elnotia.boxes.jmetric.starter.pipeline;

import com.google.common.collect.Maps;
import com.elnotia.boxes.jmetric.starter.BoxesMetricCollector;
import com.elnotia.boxes.jmetric.starter.BoxesMetricPipeline;

import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>fileName    : LoggerPipeline
 * <p>description : 写日志到 jmetric logger
 */
@Slf4j
public class LoggerPipeline implements BoxesMetricPipeline {

    public static final Logger LOG = LoggerFactory.getLogger("jmetric");

    @Override
    public void pipeline(final BoxesMetricCollector metricCollector, final String key, final Object value, final long milliseconds) {

        // Entries with a null collector, a blank key or a null value are dropped silently.
        if(null == metricCollector || StringUtils.isBlank(key) || null == value) {
            return;
        }

        LOG.info("host_name:{}, metric_key:{}, metric_val:{}, time:{}",
                getHostIP(), key, String.valueOf(value), milliseconds);

    }

    @Override
    public void pipeline(final BoxesMetricCollector metricCollector, final Map<String, Object> metrics, final long milliseconds) {

        if(null == metricCollector) {
            return;
        }

        // A null map is treated as empty. The per-entry checks still apply, so a map with some bad
        // entries logs only the valid ones.
        Optional.ofNullable(metrics).orElse(Maps.newHashMap()).forEach((k, v) -> pipeline(metricCollector, k, v, milliseconds));

    }
}
