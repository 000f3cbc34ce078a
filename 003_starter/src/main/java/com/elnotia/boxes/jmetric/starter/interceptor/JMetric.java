package com.elnotia.boxes.jmetric.starter.interceptor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>fileName    : JMetric
 * <p>description : JMetric
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JMetric {

    /**
     * 自定义 Metric Key
     * @return metric key
     */
    String metric() default "";

    /**
     * 是否监控，true:监控, false:不监控
     * @return 是否监控
     */
    boolean monitor() default true;

}
