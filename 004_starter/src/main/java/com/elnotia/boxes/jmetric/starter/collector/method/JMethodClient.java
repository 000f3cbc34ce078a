package com.elnotia.boxes.jmetric.starter.collector.method;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public class JMethodClient {

    /**
     * 数据
     */
    private static ConcurrentHashMap<String, JMetricMethod> lines = new ConcurrentHashMap();

    private JMethodClient() {
    }

    private static JMetricMethod getMetricItem(String key) {
        if (StringUtils.isBlank(key)) {
            return null;
        }
        key = StringUtils.trim(key);
        JMetricMethod item = lines.get(key);
        if (null == item) {
            synchronized (JMethodClient.class) {
                item = lines.get(key);
                if (null == item) {
                    item = new JMetricMethod();
                    item.setKey(key);
                    lines.put(key, item);
                }
            }
        }
        return item;
    }

    /**
     * 新增
     *
     * @param key   方法标识
     * @param mills 请求时间
     */
    public static void add(String key, long mills) {
        JMetricMethod item = getMetricItem(key);
        log.debug("JMethodClient.add item:{}", JSON.toJSON(item));
        if (null == item) {
            return;
        }
        item.getInvokeTotal().incrementAndGet();
        item.getTimeTotal().addAndGet(mills);
    }

    public static Map<String, JMetricMethod> getItems() {
        return lines;
    }

    public static void reset() {
        lines = new ConcurrentHashMap();
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class JMetricMethod implements Serializable {
        private String key;
        private AtomicLong timeTotal = new AtomicLong();
        private AtomicLong invokeTotal = new AtomicLong();
    }

}
