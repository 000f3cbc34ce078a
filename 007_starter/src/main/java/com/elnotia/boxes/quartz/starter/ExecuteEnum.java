/*
 * Job execution outcome where each constant carries an int code: SUCCESS is 1 and FAIL is 0.
 */
package com.elnotia.boxes.quartz.starter;

/**
 * 定时任务执行结果
 */
public enum ExecuteEnum {

    SUCCESS(1),

    FAIL(0);

    private final int value;

    ExecuteEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
