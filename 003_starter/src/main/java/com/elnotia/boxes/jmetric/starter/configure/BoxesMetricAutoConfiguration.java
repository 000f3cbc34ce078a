/*
 * Wires the metric system from properties under spring.boxes.metric. Each collector and pipeline
 * bean is created only when its own flag is "true". When the enabled flag is also "true",
 * metricPipelineProxy gathers every collector and pipeline bean in the context, wraps the
 * pipelines in one proxy, and schedules a fixed-rate task that hands the proxy to each collector.
 * The method flag also registers an advisor that routes methods annotated with JMetric through
 * JMetricMethodInterceptor.
 */
package com.elnotia.boxes.jmetric.starter.configure;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elnotia.boxes.jmetric.starter.BoxesMetricCollector;
import com.elnotia.boxes.jmetric.starter.BoxesMetricPipeline;
import com.elnotia.boxes.jmetric.starter.BoxesMetricPipelineProxy;
import com.elnotia.boxes.jmetric.starter.collector.jvm.JMXBeanCollector;
import com.elnotia.boxes.jmetric.starter.collector.method.JMethodCollector;
import com.elnotia.boxes.jmetric.starter.collector.tomcat.TomcatCollector;
import com.elnotia.boxes.jmetric.starter.interceptor.JMetricMethodInterceptor;
import com.elnotia.boxes.jmetric.starter.pipeline.ElasticPipeline;
import com.elnotia.boxes.jmetric.starter.pipeline.FalconPipeline;
import com.elnotia.boxes.jmetric.starter.pipeline.LoggerPipeline;
import com.elnotia.boxes.jmetric.starter.pipeline.MySQLPipeline;
import com.elnotia.boxes.jmetric.starter.pipeline.SystemPipeline;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

@Configuration
@EnableConfigurationProperties(BoxesMetricProperties.class)
@Slf4j
public class BoxesMetricAutoConfiguration {

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Single-thread scheduler for the collection task. Threads are named metric-Scheduled-1,
     * metric-Scheduled-2 and so on. They are forced to non-daemon and normal priority whatever the
     * creating thread's settings, so a live pool thread keeps the JVM from exiting.
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.metric", value = "enabled", havingValue = "true")
    public ScheduledExecutorService scheduledExecutorService() {
        return Executors.newScheduledThreadPool(1, new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "metric-Scheduled-" + threadNumber.getAndIncrement());
                if (t.isDaemon())
                    t.setDaemon(false);
                if (t.getPriority() != Thread.NORM_PRIORITY)
                    t.setPriority(Thread.NORM_PRIORITY);
                return t;
            }
        });
    }

    /**
     * 注册pipeline代理
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.metric", value = "enabled", havingValue = "true")
    public BoxesMetricPipelineProxy metricPipelineProxy(BoxesMetricProperties boxesMetricProperties) {
        // Collectors and pipelines are looked up once, when this bean is created, and the
        // scheduled task reuses these same lists on every run.
        List<BoxesMetricCollector> collectors = getAllCollector();
        List<BoxesMetricPipeline> pipelines = getAllPipeline();
        BoxesMetricPipelineProxy proxy = new BoxesMetricPipelineProxy(pipelines);
        // In a @Configuration class this call goes through Spring's proxy and returns the one
        // scheduler bean, not a new pool. It is non-null whenever this method runs, because both
        // beans share the enabled condition.
        ScheduledExecutorService scheduledExecutorService = scheduledExecutorService();
        // 日志中不输出密码
        SimplePropertyPreFilter secretFilter = new SimplePropertyPreFilter();
        secretFilter.getExcludes().add("password");
        log.info("MetricProperties:{}", JSON.toJSONString(boxesMetricProperties, secretFilter));
        //定时调度收集数据，包括流程的收集，管道的数据推送
        if (null != scheduledExecutorService) {
            // 按配置的延迟与周期（秒）定时执行所有采集器
            scheduledExecutorService.scheduleAtFixedRate(() -> {
                log.debug("[Metric]:" + LocalDateTime.now(ZoneId.systemDefault()));
                // Collectors run one after another in list order, all with the same proxy. An
                // exception escaping a collector skips the collectors after it and, under
                // ScheduledExecutorService rules, stops every later run.
                Optional.ofNullable(collectors).orElse(Lists.newArrayList())
                        .forEach(x -> x.collect(proxy));
            }, boxesMetricProperties.getInitialDelay(), boxesMetricProperties.getPeriodSeconds(), TimeUnit.SECONDS);
        }
        return proxy;
    }

    /**
     * 获取所有收集器
     */
    private List<BoxesMetricCollector> getAllCollector() {
        List<BoxesMetricCollector> collectors = Lists.newArrayList();
        // getBeansOfType returns every bean of the type keyed by bean name. Only the values are
        // kept, giving one list entry per registered collector.
        Map<String, BoxesMetricCollector> collectorMap = applicationContext.getBeansOfType(BoxesMetricCollector.class);
        log.info("collectorMap:{}", JSON.toJSONString(collectorMap));
        Optional.ofNullable(collectorMap).orElse(Maps.newHashMap()).entrySet()
                .forEach(x -> collectors.add(x.getValue()));
        return collectors;
    }

    /**
     * 获取所有的pipeline
     *
     * @return 返回pipeline列表
     */
    private List<BoxesMetricPipeline> getAllPipeline() {
        List<BoxesMetricPipeline> pipelines = Lists.newArrayList();
        Map<String, BoxesMetricPipeline> pipelineMap = applicationContext.getBeansOfType(BoxesMetricPipeline.class);
        log.info("pipelineMap:{}", JSON.toJSONString(pipelineMap));
        Optional.ofNullable(pipelineMap).orElse(Maps.newHashMap()).entrySet()
                .forEach(x -> pipelines.add(x.getValue()));
        return pipelines;
    }

    /**
     * 注册日志记录pipeline
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.metric.pipeline", value = "logger", havingValue = "true")
    public LoggerPipeline loggerPipeline() {
        log.debug("[Logger Pipeline init]");
        return new LoggerPipeline();
    }

    /**
     * 注册系统采集数据pipeline代理
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.metric.pipeline", value = "system", havingValue = "true")
    public SystemPipeline systemPipeline() {
        log.debug("[System Pipeline init]");
        return new SystemPipeline();
    }

    /**
     * 注册falcon推送pipeline代理
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.metric.pipeline", value = "falcon", havingValue = "true")
    public FalconPipeline falconPipeline(BoxesMetricProperties metricProperties) {
        // Falcon settings must be present. Without them bean creation throws and the application
        // context fails to start.
        BoxesMetricProperties.Pipeline.FalconMeta falconMeta = metricProperties.getPipeline().getFalconMeta();
        if (null == falconMeta) {
            throw new IllegalArgumentException("empty falcon pipeline meta config");
        }
        log.debug("[Falcon Pipeline init]");
        return new FalconPipeline(falconMeta.getUrl(), falconMeta.getTags(), falconMeta.getStep());
    }

    /**
     * 注册ElasticSearch - RestHighLevelClient集群客户端(用于管道的数据提交)
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.metric.pipeline", value = "elastic", havingValue = "true")
    public RestHighLevelClient elasticPipelineRestHighLevelClient(BoxesMetricProperties boxesMetricProperties) {
        BoxesMetricProperties.Pipeline.ElasticMeta elasticMeta = boxesMetricProperties.getPipeline().getElasticMeta();
        if (null == elasticMeta || StringUtils.isBlank(elasticMeta.getEndpoints())) {
            throw new IllegalArgumentException("empty elastic pipeline meta config");
        }

        // Endpoints are comma-separated, and StringUtils.split drops empty pieces, so a trailing
        // or doubled comma adds no host. Each piece goes through HttpHost.create, which reads an
        // optional scheme and port along with the host name.
        String[] https = StringUtils.split(elasticMeta.getEndpoints(), ",");
        List<HttpHost> list = Lists.newArrayList();
        for (String http : https) {
            list.add(HttpHost.create(http));
        }

        RestClientBuilder restClientBuilder = RestClient.builder(list.toArray(new HttpHost[list.size()]));
        // Basic credentials are attached only when both username and password are non-blank;
        // AuthScope.ANY offers them to every endpoint.
        if (StringUtils.isNotBlank(elasticMeta.getUsername()) && StringUtils.isNotBlank(elasticMeta.getPassword())) {
            final CredentialsProvider credentialsProvider =
                    new BasicCredentialsProvider();
            credentialsProvider.setCredentials(AuthScope.ANY,
                    new UsernamePasswordCredentials(elasticMeta.getUsername(), elasticMeta.getPassword()));

            restClientBuilder.setHttpClientConfigCallback(httpClientBuilder -> httpClientBuilder
                    .setDefaultCredentialsProvider(credentialsProvider));
        }

        return new RestHighLevelClient(restClientBuilder);
    }

    /**
     * 注册elastic推送pipeline代理
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.metric.pipeline", value = "elastic", havingValue = "true")
    public ElasticPipeline elasticPipeline(BoxesMetricProperties boxesMetricProperties) {
        BoxesMetricProperties.Pipeline.ElasticMeta elasticMeta = boxesMetricProperties.getPipeline().getElasticMeta();
        if (null == elasticMeta || StringUtils.isBlank(elasticMeta.getEndpoints())) {
            throw new IllegalArgumentException("empty elastic pipeline meta config");
        }

        // Through the @Configuration proxy this call returns the context's client bean, so the
        // pipeline shares that client instead of building a second one.
        RestHighLevelClient restHighLevelClient = elasticPipelineRestHighLevelClient(boxesMetricProperties);
        log.debug("[Elastic Pipeline init] restHighLevelClient init:{}", null != restHighLevelClient);
        return new ElasticPipeline(elasticMeta.getIndexName(), restHighLevelClient);
    }



    /**
     * 注册mysql推送pipeline
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.metric.pipeline", value = "mysql", havingValue = "true")
    public MySQLPipeline mysqlPipeline() {
        // The MySQL pipeline needs a JdbcTemplate bean defined elsewhere in the context; it is
        // fetched when this bean is created.
        JdbcTemplate jdbcTemplate = applicationContext.getBean(JdbcTemplate.class);
        log.debug("[MySQL Pipeline init] jdbcTemplate init:{}", null != jdbcTemplate);
        if (null == jdbcTemplate) {
            throw new IllegalArgumentException("empty JdbcTemplate.");
        }
        return new MySQLPipeline(jdbcTemplate);
    }

    /**
     * Shares the method flag with the advisor below, so method timing collection and method
     * interception are switched on together.
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.metric.collector", value = "method", havingValue = "true")
    public JMethodCollector jMethodCollector() {
        return new JMethodCollector();
    }

    /**
     * Each collector bean exists only when its own collector flag is "true", and getAllCollector
     * then picks it up for scheduling.
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.metric.collector", value = "jvm", havingValue = "true")
    public JMXBeanCollector jmxBeanCollector() {
        return new JMXBeanCollector();
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.metric.collector", value = "tomcat", havingValue = "true")
    public TomcatCollector tomcatCollector() {
        return new TomcatCollector();
    }


    /**
     * The pointcut matches methods annotated with JMetric, and the advisor pairs it with a new
     * JMetricMethodInterceptor as its advice.
     */
    @Bean(name = "metricMethodPointcutAdvisor")
    @ConditionalOnProperty(prefix = "spring.boxes.metric.collector", value = "method", havingValue = "true")
    public DefaultPointcutAdvisor metricMethodPointcutAdvisor() {
        DefaultPointcutAdvisor advisor = new DefaultPointcutAdvisor();
        AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
        pointcut.setExpression("@annotation(com.elnotia.boxes.jmetric.starter.interceptor.JMetric)");
        advisor.setPointcut(pointcut);
        advisor.setAdvice(new JMetricMethodInterceptor());
        return advisor;
    }
}
