/*
 * Binds the settings under the spring.boxes.metric prefix into one nested bean: a master switch,
 * push timing, which pipelines receive metrics, and which collectors run. Lombok generates the
 * accessors that Spring Boot uses to fill each field. Nested keys bind with relaxed names, for
 * example spring.boxes.metric.pipeline.falcon-meta.url.
 */
package com.elnotia.boxes.jmetric.starter.configure;

import com.elnotia.boxes.jmetric.starter.pipeline.ElasticPipeline;
import com.elnotia.boxes.jmetric.starter.pipeline.FalconPipeline;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

/**
 * Primitive booleans default to false, so enabled stays off unless it is set explicitly. With the
 * defaults, pushes start after 0 seconds and repeat every 60 seconds.
 */
@Data
@ConfigurationProperties(prefix = "spring.boxes.metric")
public class BoxesMetricProperties {

    /**
     * 激活本配置
     */
    private boolean enabled;

    /**
     * 初始化延迟
     */
    private int initialDelay = 0;

    /**
     * 数据推送时间间隔，默认1分钟
     */
    private int periodSeconds = 60;

    /**
     * 推送到那些pipeline
     */
    @NestedConfigurationProperty
    private Pipeline pipeline = new Pipeline();

    /**
     * 收集那些指标
     */
    @NestedConfigurationProperty
    private Collector collector = new Collector();

    /**
     * Every target switch is a primitive boolean that defaults to false, so no pipeline is active
     * until its flag is set.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Pipeline {

        /**
         * 打印到控制台
         */
        private boolean logger;

        /**
         * 打印到系统属性
         */
        private boolean system;

        /**
         * 打印到本地Falcon Agent
         */
        private boolean falcon;

        /**
         * 打印到Elastic Search
         */
        private boolean elastic;

        /**
         * 持久化到Mysql
         */
        private boolean mysql;

        /**
         * Created eagerly so the getter never returns null, even when no falcon-meta keys are
         * given.
         */
        @NestedConfigurationProperty
        private FalconMeta falconMeta = new FalconMeta();

        @NestedConfigurationProperty
        private ElasticMeta elasticMeta = new ElasticMeta();

        /**
         * The url default comes from a constant on the Falcon pipeline class. tags stays null and
         * step stays 0 when they are not set.
         */
        @Data
        @AllArgsConstructor
        @NoArgsConstructor
        public static class FalconMeta {
            /**
             * falcon 的接口
             */
            private String url = FalconPipeline.DEFAULT_AGENT_URL;

            /**
             * 给收集服务打上指定的标签
             * example: host=yourhost,job=yourjob
             */
            private String tags;

            /**
             * 采集数据的周期
             */
            private int step;
        }

        /**
         * username and password stay null when unset, while the index and endpoint fall back to
         * their defaults.
         */
        @Data
        @AllArgsConstructor
        @NoArgsConstructor
        public static class ElasticMeta {
            /**
             * ElasticSearch index name
             */
            private String indexName = ElasticPipeline.DEFAULT_INDEX;
            /**
             * ElasticSearch endpoints,default is http://127.0.0.1:9200
             */
            private String endpoints = "http://127.0.0.1:9200";
            /**
             * ElasticSearch username
             */
            private String username;
            /**
             * ElasticSearch password
             */
            private String password;
        }

    }

    /**
     * All three collector flags default to false, so nothing is collected unless it is switched
     * on.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Collector {
        /**
         * 收集JVM指标
         */
        private boolean jvm;

        /**
         * 收集方法调用指标
         */
        private boolean method;

        /**
         * 收集Tomcat运行指标
         */
        private boolean tomcat;
    }

}
