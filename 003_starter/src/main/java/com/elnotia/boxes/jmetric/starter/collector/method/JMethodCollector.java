/*
 * On each collection, takes the method statistics gathered since the previous run and resets the
 * shared store. It then pushes one map of per-key count and average-duration values, with a single
 * timestamp, to the pipeline.
 */
package com.elnotia.boxes.jmetric.starter.collector.method;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.elnotia.boxes.jmetric.starter.BoxesMetricCollector;
import com.elnotia.boxes.jmetric.starter.BoxesMetricPipeline;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * 方法耗时采集
 */
@Slf4j
public class JMethodCollector implements BoxesMetricCollector {

    @Override
    public void collect(BoxesMetricPipeline metricPipeline) {

        long timestamp = System.currentTimeMillis();
        Map<String, JMethodClient.JMetricMethod> data = JMethodClient.getItems();
        // Resetting right after taking the map makes each run report only the calls made since the
        // last run.
        JMethodClient.reset();
        Map<String, Object> map = Maps.newHashMap();
        for(Map.Entry<String, JMethodClient.JMetricMethod> each : data.entrySet())
        {
            JMethodClient.JMetricMethod item = each.getValue();
            long invokeTotal = item.getInvokeTotal().get();
            long timeTotal = item.getTimeTotal().get();

            // Integer average: 600 ms over 10 calls gives 60, and 605 over 10 also gives 60. Zero
            // calls give 0, which avoids dividing by zero.
            long meantime = 0 < invokeTotal ? timeTotal / invokeTotal : 0;
            map.put(each.getKey() + ".count", invokeTotal);
            if(0 <= meantime)
            {
                map.put(each.getKey() + ".meantime", meantime);
            }
        }

        log.debug("JMethodCollector.pipeline: map{}, timestamp:{}", JSON.toJSON(map), timestamp);
        metricPipeline.pipeline(this, map, timestamp);
    }
}
