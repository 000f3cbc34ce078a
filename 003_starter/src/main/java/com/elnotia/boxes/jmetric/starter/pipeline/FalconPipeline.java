/*
 * Pushes metrics to an Open-Falcon agent as a JSON array posted over HTTP. Each map entry becomes
 * a FalconMeta carrying this pipeline's endpoint, tags and step. The post is wrapped in a retryer,
 * and any error is logged instead of thrown. The RestTemplate is static, so every instance shares
 * it along with the converter set up in the static block.
 */
package com.elnotia.boxes.jmetric.starter.pipeline;

import com.alibaba.fastjson.JSON;
import com.github.rholder.retry.BlockStrategies;
import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.github.rholder.retry.WaitStrategies;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elnotia.boxes.jmetric.starter.BoxesMetricCollector;
import com.elnotia.boxes.jmetric.starter.BoxesMetricPipeline;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * <p>fileName    : FalconPipeline
 * <p>description : 推送数据到 OpenFalcon agent
 */
@Slf4j
@NoArgsConstructor
public class FalconPipeline implements BoxesMetricPipeline {

    /**
     * A second logger alongside the Lombok-generated log; both write under this class's name.
     */
    private static final Logger LOG = LoggerFactory.getLogger(FalconPipeline.class);

    /**
     * falcon agent 默认地址
     */
    public static final String DEFAULT_AGENT_URL = "http://127.0.0.1:1988/v1/push";

    /**
     * agent 地址
     */
    @Getter
    private String httpUrl;

    /**
     * http endpoint
     */
    @Getter
    private String endpoint;

    /**
     * http tags
     */
    @Getter
    private String tags;

    /**
     * 采样间隔
     */
    @Getter
    private int step;

    /**
     * http request client
     */
    private static RestTemplate template = new RestTemplate();

    /**
     * failed retry
     */
    @Getter
    private Retryer<Boolean> retry = RetryerBuilder
            .<Boolean>newBuilder()
            .retryIfException()
            .retryIfResult(Predicates.equalTo(false))
            .withBlockStrategy(BlockStrategies.threadSleepStrategy())
            .withStopStrategy(StopStrategies.stopAfterAttempt(2))
            .withWaitStrategy(WaitStrategies.fixedWait(50, TimeUnit.MILLISECONDS))
            .build();

    static {
        // Putting the UTF-8 String converter first means the JSON string body is written with
        // UTF-8 instead of the default converter's charset.
        template.getMessageConverters().add(0, new StringHttpMessageConverter(StandardCharsets.UTF_8));
    }

    /**
     * @param tags  tags
     * @param step  sample interval
     */
    public FalconPipeline(final String tags, final int step) {
        this(DEFAULT_AGENT_URL, tags, step);
    }

    /**
     * @param httpUrl http url
     * @param tags  tags
     * @param step  sample interval
     */
    public FalconPipeline(final String httpUrl, final String tags, final int step) {
        // The endpoint is filled from getHostIP() after the four-argument constructor runs.
        // Passing null there first is needed because this() must be the first statement.
        this(httpUrl, null, tags, step);
        this.endpoint = getHostIP();
    }

    /**
     * @param httpUrl http url
     * @param endpoint  http endpoint
     * @param tags  tags
     * @param step  sample interval
     */
    public FalconPipeline(final String httpUrl, final String endpoint, final String tags, final int step) {
        this.httpUrl = httpUrl;
        this.endpoint = endpoint;
        this.tags = tags;
        this.step = step;
    }

    @Override
    public void pipeline(final BoxesMetricCollector metricCollector, final String key, final Object value, final long milliseconds) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        pipeline(metricCollector, map, milliseconds);
    }

    @Override
    public void pipeline(final BoxesMetricCollector metricCollector, final Map<String, Object> metrics, final long milliseconds) {

        // A null map gives an empty list, so an empty JSON array is still posted.
        List<FalconMeta> metas = builder(metrics, milliseconds);

        try {

            retry.call(new Callable<Boolean>() {

                @Override
                public Boolean call() {

                    ResponseEntity responseEntity = template.postForEntity(httpUrl, JSON.toJSONString(metas), String.class);

                    // Any status other than 200 counts as a failure and triggers the second
                    // attempt, including other 2xx codes.
                    if(HttpStatus.OK != responseEntity.getStatusCode()) {
                        LOG.error("falcon agent post error !");
                        return false;
                    }

                    return true;

                }

            });

        } catch (Exception e){
            // This catches retry exhaustion and any other failure from the retryer, so the caller
            // never sees the exception.
            log.error(e.getLocalizedMessage(), e);
        }

    }


    /**
     * @param key  metric key
     * @param value metric value
     * @param milliseconds time ms
     * @return FalconMeta
     */
    public FalconMeta builder(final String key, final Object value, final long milliseconds){

        FalconMeta meta = new FalconMeta();
        meta.setEndpoint(this.endpoint);
        meta.setStep(this.step);
        meta.setTags(this.tags);
        // Every metric is sent as a GAUGE, and a null value becomes the text "null".
        meta.setCounterType("GAUGE");
        meta.setMetric(StringUtils.trim(key));
        meta.setValue(String.valueOf(value));
        // Falcon timestamps are in seconds, so the milliseconds are divided down with truncation.
        // For example, 90500 becomes 90.
        meta.setTimestamp(milliseconds / 1000);
        return meta;

    }

    public List<FalconMeta> builder(final Map<String, Object> metrics, final long milliseconds) {

        List<FalconMeta> list = Lists.newArrayList();

        Optional.ofNullable(metrics).orElse(Maps.newHashMap()).forEach((k, v) -> {

            FalconMeta meta = builder(k, v, milliseconds);

            if (null != meta) {

                list.add(meta);

            }

        });

        return list;

    }

    /**
     * This is the payload record that fastjson serializes through its getters, one object per
     * metric in the posted array.
     */
    @NoArgsConstructor
    @AllArgsConstructor
    @EqualsAndHashCode
    @ToString
    public static class FalconMeta {

        /**
         * host
         */
        @Getter
        @Setter
        private String endpoint;

        /**
         * 统计key
         */
        @Getter
        @Setter
        private String metric;

        /**
         * 统计值
         */
        @Getter
        @Setter
        private String value;

        /**
         * 时间
         */
        @Getter
        @Setter
        private long timestamp;

        /**
         * 采样间隔
         */
        @Getter
        @Setter
        private int step;

        /**
         * 类型
         */
        @Getter
        @Setter
        private String counterType;

        /**
         * 标签
         */
        @Getter
        @Setter
        private String tags;

    }

}
