package com.elnotia.boxes.jmetric.starter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnotia.boxes.falcon.FalconAgent;
import com.elnotia.boxes.jmetric.starter.interceptor.JMetric;
import com.elnotia.boxes.jmetric.starter.pipeline.ElasticPipeline;
import com.elnotia.boxes.jmetric.starter.pipeline.LoggerPipeline;
import com.elnotia.boxes.jmetric.starter.pipeline.MySQLPipeline;
import com.elnotia.boxes.jmetric.starter.pipeline.SystemPipeline;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.elasticsearch.action.admin.indices.refresh.RefreshRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.JdbcTemplate;

@ExtendWith(OutputCaptureExtension.class)
class BoxesMetricTest {

    private static final Duration WAIT = Duration.ofSeconds(20);

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @EnableMetric
    static class App {

        @Bean
        RecordingPipeline recordingPipeline() {
            return new RecordingPipeline();
        }

        @Bean
        Greeter greeter() {
            return new Greeter();
        }
    }

    /** 应用自己的 pipeline: 记下推送的每个指标 */
    static class RecordingPipeline implements BoxesMetricPipeline {

        final Map<String, List<Object>> pushed = new ConcurrentHashMap<>();

        @Override
        public void pipeline(BoxesMetricCollector collector, String key, Object value, long timestamp) {
            pushed.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(value);
        }

        @Override
        public void pipeline(BoxesMetricCollector collector, Map<String, Object> metrics, long timestamp) {
            metrics.forEach((k, v) -> pipeline(collector, k, v, timestamp));
        }

        long sum(String key) {
            return pushed.getOrDefault(key, List.of()).stream().mapToLong(x -> ((Number) x).longValue()).sum();
        }
    }

    static class Greeter {

        @JMetric(metric = "demo.greet")
        public String greet(String name) {
            return "hello " + name;
        }

        @JMetric
        public void work() {
        }
    }

    private static ConfigurableApplicationContext run(String... properties) {
        List<String> all = new ArrayList<>(List.of("spring.boxes.metric.enabled=true", "spring.boxes.metric.period-seconds=1",
                "spring.boxes.metric.collector.jvm=true", "spring.main.web-application-type=none",
                "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/boxes", "spring.datasource.username=boxes",
                "spring.datasource.password=boxes"));
        all.addAll(Arrays.asList(properties));
        return new SpringApplicationBuilder(App.class).properties(all.toArray(new String[0])).run();
    }

    @Test
    void jvmCollectorPushesJmxMetrics() {
        try (ConfigurableApplicationContext context = run()) {
            RecordingPipeline recording = context.getBean(RecordingPipeline.class);
            await().atMost(WAIT).until(() -> recording.pushed.containsKey("JVM.Nio.BufferPool.direct.Count"));
            assertThat(recording.sum("JVM.Thread.threadCount")).isPositive();
            assertThat(recording.sum("JVM.Memory.heap.used")).isPositive();
            assertThat(recording.sum("JVM.ClassLoading.loadedClassCount")).isPositive();
            assertThat(recording.pushed.keySet()).anyMatch(k -> k.startsWith("JVM.GC.") && k.endsWith(".gcCount"))
                    .anyMatch(k -> k.startsWith("JVM.MemoryPool.") && k.endsWith(".used"))
                    .contains("JVM.OperatingSystem.processCpuTime");
        }
    }

    @Test
    void methodCollectorCountsAnnotatedCallsAndResets() throws Exception {
        try (ConfigurableApplicationContext context = run("spring.boxes.metric.collector.jvm=false",
                "spring.boxes.metric.collector.method=true")) {
            RecordingPipeline recording = context.getBean(RecordingPipeline.class);
            Greeter greeter = context.getBean(Greeter.class);
            assertThat(greeter.greet("a")).isEqualTo("hello a");
            greeter.greet("b");
            greeter.greet("c");
            greeter.work();
            String workKey = "com.elnotia.boxes.jmetric.starter.BoxesMetricTest$Greeter.work";
            await().atMost(WAIT).until(() -> recording.sum("demo.greet.count") == 3 && recording.sum(workKey + ".count") == 1);
            assertThat(recording.pushed).containsKeys("demo.greet.meantime", workKey + ".meantime");
            Thread.sleep(2500);
            assertThat(recording.sum("demo.greet.count")).isEqualTo(3);
        }
    }

    @Test
    void tomcatCollectorPushesThreadPools() {
        try (ConfigurableApplicationContext context = run("spring.boxes.metric.collector.jvm=false",
                "spring.boxes.metric.collector.tomcat=true", "spring.main.web-application-type=servlet",
                "server.port=0", "server.tomcat.mbeanregistry.enabled=true")) {
            RecordingPipeline recording = context.getBean(RecordingPipeline.class);
            await().atMost(WAIT).until(() -> recording.pushed.keySet().stream().anyMatch(k -> k.endsWith(".maxThreads")));
            String key = recording.pushed.keySet().stream().filter(k -> k.endsWith(".maxThreads")).findFirst().get();
            assertThat(key).startsWith("Tomcat.http-nio-");
            assertThat(recording.pushed.get(key).get(0)).isEqualTo(200);
            assertThat(recording.pushed.keySet()).anyMatch(k -> k.startsWith("Tomcat.") && k.endsWith(".connectionCount"));
        }
    }

    @Test
    void loggerPipelineLogsMetricsAndSkipsBlankKeysAndNullValues() {
        try (ConfigurableApplicationContext context = run("spring.boxes.metric.pipeline.logger=true")) {
            // Spring Boot 启动时重置了 logback, 之后再挂上记录用的 appender
            Logger jmetric = (Logger) LoggerFactory.getLogger("jmetric");
            ListAppender<ILoggingEvent> appender = new ListAppender<>();
            appender.start();
            jmetric.addAppender(appender);
            await().atMost(WAIT).until(() -> appender.list.stream()
                    .anyMatch(e -> e.getFormattedMessage().contains("metric_key:JVM.Thread.threadCount, metric_val:")));
            LoggerPipeline pipeline = context.getBean(LoggerPipeline.class);
            BoxesMetricCollector collector = p -> { };
            pipeline.pipeline(collector, " ", 1, 0L);
            pipeline.pipeline(collector, "skip.null", null, 0L);
            pipeline.pipeline(null, "skip.collector", 1, 0L);
            assertThat(appender.list).noneMatch(e -> e.getFormattedMessage().contains("metric_key: ,")
                    || e.getFormattedMessage().contains("skip."));
        }
    }

    @Test
    void systemPipelinePrintsMetricsAndSkipsBlankKeysAndNullValues(CapturedOutput output) {
        try (ConfigurableApplicationContext context = run("spring.boxes.metric.pipeline.system=true")) {
            await().atMost(WAIT).until(() -> output.getOut().contains("metric_key:JVM.Thread.threadCount, metric_value:"));
            SystemPipeline pipeline = context.getBean(SystemPipeline.class);
            pipeline.pipeline(p -> { }, Map.of(" ", 1, "skip.me", "x"), 0L);
            pipeline.pipeline(p -> { }, "skip.null", null, 0L);
            assertThat(output.getOut()).contains("metric_key:skip.me, metric_value:x").doesNotContain("skip.null")
                    .doesNotContain("metric_key: ,");
        }
    }

    @Test
    void falconPipelinePostsToTheAgent() throws Exception {
        try (FalconAgent agent = new FalconAgent(0);
             ConfigurableApplicationContext ignored = run("spring.boxes.metric.pipeline.falcon=true",
                     "spring.boxes.metric.pipeline.falcon-meta.url=http://127.0.0.1:" + agent.getPort() + "/v1/push",
                     "spring.boxes.metric.pipeline.falcon-meta.tags=job=博客", "spring.boxes.metric.pipeline.falcon-meta.step=60")) {
            await().atMost(WAIT).until(() -> agent.getReceived().stream().anyMatch(b -> b.contains("JVM.Thread.threadCount")));
            JSONObject meta = agent.getReceived().stream().flatMap(b -> JSON.parseArray(b, JSONObject.class).stream())
                    .filter(m -> "JVM.Thread.threadCount".equals(m.getString("metric"))).findFirst().get();
            assertThat(meta.getString("endpoint")).isEqualTo(new RecordingPipeline().getHostIP());
            assertThat(meta.getString("tags")).isEqualTo("job=博客");
            assertThat(meta.getIntValue("step")).isEqualTo(60);
            assertThat(meta.getString("counterType")).isEqualTo("GAUGE");
            assertThat(Long.parseLong(meta.getString("value"))).isPositive();
            assertThat(meta.getLongValue("timestamp")).isCloseTo(System.currentTimeMillis() / 1000, org.assertj.core.data.Offset.offset(60L));
        }
    }

    @Test
    void elasticPipelineIndexesMetrics() throws Exception {
        String index = "metric-test-" + System.nanoTime();
        try (ConfigurableApplicationContext context = run("spring.boxes.metric.pipeline.elastic=true",
                "spring.boxes.metric.pipeline.elastic-meta.index-name=" + index,
                "spring.boxes.metric.pipeline.elastic-meta.endpoints=" + System.getProperty("boxes.elastic.endpoint", "http://127.0.0.1:9200"))) {
            RestHighLevelClient client = context.getBean(RestHighLevelClient.class);
            SearchRequest search = new SearchRequest(index).source(SearchSourceBuilder.searchSource()
                    .query(QueryBuilders.termQuery("metric_key.keyword", "JVM.Thread.threadCount")));
            await().atMost(WAIT).ignoreExceptions().until(() -> {
                client.indices().refresh(new RefreshRequest(index), RequestOptions.DEFAULT);
                return client.search(search, RequestOptions.DEFAULT).getHits().getHits().length > 0;
            });
            SearchHit hit = client.search(search, RequestOptions.DEFAULT).getHits().getHits()[0];
            assertThat(hit.getSourceAsMap()).containsEntry("host_name", new RecordingPipeline().getHostIP())
                    .containsKeys("metric_val", "create_time");
            assertThat(((Number) hit.getSourceAsMap().get("metric_val")).longValue()).isPositive();
        }
    }

    @Test
    void mysqlPipelineInsertsRows() {
        Timestamp start = new Timestamp(System.currentTimeMillis() - 1000);
        try (ConfigurableApplicationContext context = run("spring.boxes.metric.pipeline.mysql=true")) {
            JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
            String sql = "select host_name, metric_val from metric where metric_key = 'JVM.Thread.threadCount' and create_time >= ?";
            await().atMost(WAIT).until(() -> !jdbc.queryForList(sql, start).isEmpty());
            Map<String, Object> row = jdbc.queryForList(sql, start).get(0);
            assertThat(row.get("host_name")).isEqualTo(new RecordingPipeline().getHostIP());
            assertThat(Long.parseLong((String) row.get("metric_val"))).isPositive();
        }
    }

    @Test
    void pipelinesWithoutTheirClientRefuse() {
        BoxesMetricCollector collector = p -> { };
        assertThatThrownBy(() -> new MySQLPipeline().pipeline(collector, "k", 1, 0L)).hasMessage("empty JdbcTemplate.");
        assertThatThrownBy(() -> new ElasticPipeline().pipeline(collector, "k", 1, 0L)).hasMessage("empty RestHighLevelClient.");
    }
}
