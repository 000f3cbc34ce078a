package com.elnotia.boxes.quartz.starter.quartz;

import java.io.Serializable;

import lombok.Data;

/**
 * 定时任务配置, 放入 JobDataMap 随任务传递
 */
@Data
public class JQuartz implements Serializable {

    private long id;

    /** 任务名称 */
    private String quartzName;

    /** 执行的 bean 名称 */
    private String beanName;

    /** 执行的方法名称 */
    private String methodName;

    /** 方法参数, 为空时调用无参方法 */
    private String params;

    /** cron 表达式 */
    private String cronExpression;

    /** 暂停状态 */
    private int pause;
}
