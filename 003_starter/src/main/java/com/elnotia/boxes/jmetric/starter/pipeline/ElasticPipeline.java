/*
 * Indexes each metric as its own JSON document in Elasticsearch through one asynchronous bulk
 * request per call. The single-value overload wraps its pair in a map and calls the map overload.
 * Each document holds the getHostIP() value, the key, the value and the given timestamp. A
 * pipeline created with the no-argument constructor has no client, so it fails on first use.
 */
package com.elnotia.boxes.jmetric.starter.pipeline;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.elnotia.boxes.jmetric.starter.BoxesMetricCollector;
import com.elnotia.boxes.jmetric.starter.BoxesMetricPipeline;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.action.ActionListener;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.xcontent.XContentType;

/**
 * <p>fileName    : ElasticPipeline
 * <p>description : Elastic Pipeline
 */
@Slf4j
public class ElasticPipeline implements BoxesMetricPipeline {

    /**
     * 默认的索引名称
     */
    public static final String DEFAULT_INDEX = "metric";

    /**
     * 索引，类似 mysql 库名
     */
    private String indexName;

    /**
     * ElasticSearch Client
     */
    private RestHighLevelClient restHighLevelClient;

    public ElasticPipeline() {
    }

    /**
     * @param restHighLevelClient rest high level client
     */
    public ElasticPipeline(final RestHighLevelClient restHighLevelClient) {
        this(DEFAULT_INDEX, restHighLevelClient);
    }

    public ElasticPipeline(final String indexName, final RestHighLevelClient restHighLevelClient) {
        // A null or blank name falls back to "metric", so indexName is never blank after this
        // constructor.
        this.indexName = StringUtils.isBlank(indexName) ? DEFAULT_INDEX : indexName;
        this.restHighLevelClient = restHighLevelClient;
    }

    /**
     * Consumes handle the metric info async
     * @param metricCollector metric collector
     * @param key   metric key e.g userController.action
     * @param value statistical data
     * @param milliseconds  time stamp
     */
    @Override
    public void pipeline(final BoxesMetricCollector metricCollector, final String key, final Object value, final long milliseconds) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        pipeline(metricCollector, map, milliseconds);
    }

    @Override
    public void pipeline(final BoxesMetricCollector metricCollector, final Map<String, Object> metrics, final long milliseconds) {

        // The client is checked before the empty-map shortcut, so even an empty call fails when no
        // client was given.
        if(null == this.restHighLevelClient) {
            throw new IllegalArgumentException("empty RestHighLevelClient.");
        }

        if(MapUtils.isEmpty(metrics)) {
            return;
        }

        BulkRequest request = new BulkRequest();
        Optional.ofNullable(metrics).orElse(Maps.newHashMap()).forEach((k, v) -> {

            JSONObject object = new JSONObject();
            object.put("host_name", getHostIP());
            object.put("metric_key", k);
            object.put("metric_val", v);
            object.put("create_time", milliseconds);
            // The trimmed, lower-cased name is used as both the index and the type argument. For
            // example, " Metric " becomes "metric" for both.
            request.add( new IndexRequest(StringUtils.trim(indexName).toLowerCase(), StringUtils.trim(indexName).toLowerCase())
                    .source(object, XContentType.JSON));

        });

        log.debug(request.getDescription());

        // 数据同步到 ElasticSearch
        restHighLevelClient.bulkAsync(request, RequestOptions.DEFAULT, new ActionListener<BulkResponse>() {

            @Override
            public void onResponse(BulkResponse bulkItemResponses) {
                log.debug(bulkItemResponses.toString());
            }

            @Override
            public void onFailure(Exception e) {
                log.error(e.getLocalizedMessage(), e);
            }

        });
    }

}
