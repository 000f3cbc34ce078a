/*
 * Describes one recorded job run: the job's name, bean, method, params and cron, with elapsed
 * milliseconds, an outcome code and an error trace.
 */
package com.elnotia.boxes.quartz.starter.quartz;

import lombok.Data;

/**
 * 定时任务执行日志
 */
@Data
public class JQuartzLog {

    private String quartzName;

    private String beanName;

    private String methodName;

    private String params;

    private String cronExpression;

    /** 执行耗时(毫秒) */
    private long time;

    /** 执行结果, 见 ExecuteEnum */
    private int success;

    /** 异常堆栈 */
    private String error;
}
