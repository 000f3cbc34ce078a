/*
 * Accumulates, per trimmed key, a call count and a summed duration in milliseconds inside one
 * static concurrent map shared by all callers. add finds or creates the entry for a key and bumps
 * both counters atomically. getItems hands out the live map, and reset swaps in a fresh empty map
 * instead of clearing the old one, so a reference taken earlier from getItems keeps its entries.
 */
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

/**
 * 针对Method的metric收集客户端
 */
@Slf4j
public class JMethodClient {

    /**
     * ['Hello com.example.subject.Item getItem', {timeTotal:600, invokeTotal:10}]
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class JMetricMethod implements Serializable
    {
        /**
         * 收集的key
         */
        private String key;

        /**
         * 耗时统计
         */
        private AtomicLong timeTotal = new AtomicLong();

        /**
         * 调用统计
         */
        private AtomicLong invokeTotal = new AtomicLong();
    }

    private JMethodClient() {
    }

    /**
     * 数据
     */
    private static ConcurrentHashMap<String, JMetricMethod> items = new ConcurrentHashMap<>();

    /**
     * Returns null for a null or blank key; otherwise trims it, so " getItem" and "getItem" share
     * one entry. The second lookup under the class lock stops two threads that both missed from
     * each putting an entry, which would lose counts recorded on the replaced object.
     */
    private static JMetricMethod getMetricItem(String key)
    {
        if(StringUtils.isBlank(key))
        {
            return null;
        }

        key = StringUtils.trim(key);
        JMetricMethod item = items.get(key);

        if(null == item)
        {
            synchronized (JMethodClient.class)
            {
                item = items.get(key);
                if(null == item)
                {
                    item = new JMetricMethod();
                    item.setKey(key);
                    items.put(key, item);
                }
            }
        }
        return item;
    }

    /**
     * 记录收集数据
     * 新增
     *
     * @param key eg:Hello com.example.subject.Item getItem
     * @param mills 耗时(毫秒)
     */
    public static void add(final String key, final long mills)
    {
        JMetricMethod item = getMetricItem(key);
        log.debug("JMethodClient.add item:{}", JSON.toJSON(item));

        if(null == item)
        {
            return;
        }

        // The two counters are updated separately, e.g. add(key, 200) then add(key, 400) leaves
        // invokeTotal 2 and timeTotal 600, but a reader can see one counter updated before the
        // other.
        item.getInvokeTotal().incrementAndGet();
        item.getTimeTotal().addAndGet(mills);
    }

    public static Map<String, JMetricMethod> getItems()
    {
        return items;
    }

    public static void reset()
    {
        items = new ConcurrentHashMap<>();
    }
}
