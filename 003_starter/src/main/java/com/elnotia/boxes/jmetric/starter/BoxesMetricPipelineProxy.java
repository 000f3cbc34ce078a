/*
 * Fans each metric out to a list of registered pipelines: callers fill the pool through the add
 * overloads, and both pipeline methods pass their arguments unchanged to every pooled pipeline in
 * the order it was added.
 */
package com.elnotia.boxes.jmetric.starter;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @description metric pipeline proxy, forwards every metric to all pipelines in the pool
 */
@AllArgsConstructor
@NoArgsConstructor
public class BoxesMetricPipelineProxy implements BoxesMetricPipeline {


    /**
     * Starts empty with the no-arg constructor, while the all-args constructor stores the caller's
     * list as given.
     */
    private List<BoxesMetricPipeline> pool = Lists.newArrayList();


    public void add(BoxesMetricPipeline jMetricPipeline) {
        if (null == jMetricPipeline) {
            return;
        }
        pool.add(jMetricPipeline);
    }

    /**
     * Wraps the array in a new list and defers to the list overload, so a call with no arguments
     * adds nothing.
     */
    public void add(BoxesMetricPipeline... jMetricPipeline) {
        add(Lists.newArrayList(jMetricPipeline));
    }

    public void add(List<BoxesMetricPipeline> jMetricPipeline) {
        if (CollectionUtils.isEmpty(jMetricPipeline)) {
            return;
        }
        pool.addAll(jMetricPipeline);
    }


    @Override
    public void pipeline(BoxesMetricCollector collector, String key, Object value, long timestamp) {
        // A null pool is treated as empty, and an exception thrown by one pipeline stops delivery
        // to the pipelines after it.
        Optional.ofNullable(pool).orElse(Lists.newArrayList()).forEach(x -> {
            x.pipeline(collector, key, value, timestamp);
        });
    }

    @Override
    public void pipeline(BoxesMetricCollector collector, Map<String, Object> metricMapping, long timestamp) {
        Optional.ofNullable(pool).orElse(Lists.newArrayList()).forEach(x -> {
            x.pipeline(collector, metricMapping, timestamp);
        });
    }

}
