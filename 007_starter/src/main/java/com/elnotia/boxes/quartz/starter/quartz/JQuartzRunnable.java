/*
 * Runs one scheduled call. It fetches the named bean from the context, finds the named method by
 * reflection and invokes it. When params has text, it is passed as the only String argument;
 * otherwise the no-argument method is called.
 */
package com.elnotia.boxes.quartz.starter.quartz;

import java.lang.reflect.Method;

import org.springframework.context.ApplicationContext;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

/**
 * 在线程池中执行: 查找 bean 并调用其方法, 有参数时以参数为唯一的 String 入参
 */
public class JQuartzRunnable implements Runnable {

    private final ApplicationContext applicationContext;
    private final String beanName;
    private final String methodName;
    private final String params;

    public JQuartzRunnable(ApplicationContext applicationContext, String beanName, String methodName, String params) {
        this.applicationContext = applicationContext;
        this.beanName = beanName;
        this.methodName = methodName;
        this.params = params;
    }

    @Override
    public void run() {
        Object target = applicationContext.getBean(beanName);
        boolean hasParams = StringUtils.hasText(params);
        // Non-blank params look up only a method taking one String, and blank or null params look
        // up only the no-argument one. For example, params "hi" finds print(String) but not
        // print().
        Method method = hasParams ? ReflectionUtils.findMethod(target.getClass(), methodName, String.class)
                : ReflectionUtils.findMethod(target.getClass(), methodName);
        if (null == method) {
            throw new IllegalArgumentException("method not found: " + beanName + "." + methodName);
        }
        // This lets non-public methods be invoked as well.
        ReflectionUtils.makeAccessible(method);
        // 方法抛出的异常原样抛出, 由 future.get() 取得
        ReflectionUtils.invokeMethod(method, target, hasParams ? new Object[]{params} : new Object[0]);
    }
}
