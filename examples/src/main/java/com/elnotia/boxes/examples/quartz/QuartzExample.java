/*
 * Starts a non-web context with quartz enabled, then waits until the in-memory store holds at
 * least one log entry. It prints the entries and closes the context.
 */
package com.elnotia.boxes.examples.quartz;

import com.elnotia.boxes.quartz.starter.EnableQuartz;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Quartz 示例: 参数 cron表达式 消息; 内存中的一个任务按 cron 调用 printer.print(消息),
 * 任务执行后打印收到的日志并退出
 */
@SpringBootApplication
@EnableQuartz
public class QuartzExample {

    public static void main(String[] args) throws Exception {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(QuartzExample.class).web(WebApplicationType.NONE)
                .properties("spring.boxes.quartz.enabled=true", "example.cron=" + args[0], "example.message=" + args[1]).run()) {
            MemoryQuartzStore store = context.getBean(MemoryQuartzStore.class);
            // The wait is at most 120 times 500 ms, that is 60 seconds, and it stops as soon as
            // the first log appears.
            for (int i = 0; i < 120 && store.getLogs().isEmpty(); i++) {
                Thread.sleep(500);
            }
            store.getLogs().forEach(log -> System.out.println("log: " + log));
        }
    }
}
