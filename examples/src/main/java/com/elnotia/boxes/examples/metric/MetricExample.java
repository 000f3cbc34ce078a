/*
 * Starts the application, then calls greet once per reporting period, sleeping one period after
 * each call. It stops after the configured number of periods, and try-with-resources closes the
 * context.
 */
package com.elnotia.boxes.examples.metric;

import com.elnotia.boxes.jmetric.starter.EnableMetric;
import com.elnotia.boxes.jmetric.starter.configure.BoxesMetricProperties;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Metric 示例: 一个小的 web 应用, 每个周期调用一次 @JMetric 方法, 运行 example.periods 个周期后退出
 * 采集器与管道由命令行的 spring.boxes.metric.* 选择, 其余配置见 metric.properties
 */
@SpringBootApplication
@EnableMetric
public class MetricExample {

    public static void main(String[] args) throws Exception {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(MetricExample.class)
                .properties("spring.config.name=metric").run(args)) {
            Greeter greeter = context.getBean(Greeter.class);
            // Seconds become milliseconds as a long, so a period of 5 gives a 5000 ms sleep.
            long period = context.getBean(BoxesMetricProperties.class).getPeriodSeconds() * 1000L;
            // When example.periods is unset the loop runs 3 times.
            int periods = context.getEnvironment().getProperty("example.periods", Integer.class, 3);
            for (int i = 0; i < periods; i++) {
                greeter.greet("boxes-" + i);
                Thread.sleep(period);
            }
        }
    }
}
