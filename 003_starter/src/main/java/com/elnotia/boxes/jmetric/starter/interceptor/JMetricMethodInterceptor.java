/*
 * Times each intercepted method call and reports the elapsed milliseconds under a metric key when
 * a JMetric annotation is found. The annotation is looked up first on the invoked (declared)
 * method and then on the target's runtime class. The key is either the annotation's metric value
 * or a name built from the declaring class's package, class and method. The duration is recorded
 * in a finally block, so calls that throw are timed as well.
 */
package com.elnotia.boxes.jmetric.starter.interceptor;

import com.elnotia.boxes.jmetric.starter.collector.method.JMethodClient;

import java.lang.reflect.Method;

import lombok.extern.slf4j.Slf4j;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang3.StringUtils;

/**
 * <p>fileName    : JMetricMethodInterceptor
 * <p>description : JMetricMethodInterceptor
 */
@Slf4j
public class JMetricMethodInterceptor implements MethodInterceptor {

    public JMetricMethodInterceptor() {
        log.info("init JMetricMethodInterceptor.");
    }

    @Override
    public Object invoke(final MethodInvocation methodInvocation) throws Throwable {

        Object result = null;

        Method method = methodInvocation.getMethod();

        // 通过目标对象的类获取Method
        Method targetMethod = methodInvocation.getThis().getClass().getMethod(method.getName(), method.getParameterTypes());

        String className = method.getDeclaringClass().getSimpleName();

        String classFullName = method.getDeclaringClass().getName();

        String packageName = StringUtils.substringBeforeLast(classFullName, ".");

        int innerClassIndex = StringUtils.indexOf(classFullName, "$");

        // For a nested class the simple name would lose the outer class. For example,
        // "com.x.Outer$Inner" gives "Outer$Inner" here rather than "Inner".
        if(innerClassIndex > 0) {

            className = StringUtils.substringAfterLast(classFullName, ".");

        }

        StringBuilder classInfo = new StringBuilder();

        classInfo.append(className).append(".").append(method.getName());

        JMetric metric = null;

        if (method.isAnnotationPresent(JMetric.class)) {

            // 接口上
            metric = method.getAnnotation(JMetric.class);

        } else if (targetMethod.isAnnotationPresent(JMetric.class)) {

            // 实现类上
            metric = targetMethod.getAnnotation(JMetric.class);
        }

        long inTime = System.currentTimeMillis();

        try {

            // run method
            result = methodInvocation.proceed();

        } catch (Throwable e){

            log.error(e.getLocalizedMessage(), e);

            // The exception is logged and rethrown unchanged, so callers see the same failure.
            throw e;

        } finally {

            if(null != metric) {

                // 优先使用配置的key

                String metricKey = StringUtils.isNotBlank(metric.metric()) ?
                        metric.metric() : (packageName + "." + classInfo.toString());

                log.debug("JMetricMethod.metricKey:{}", metricKey);

                // A monitor value of false still computes the key but records nothing.
                if(StringUtils.isNotBlank(metricKey) && metric.monitor()) {

                    JMethodClient.add(metricKey, System.currentTimeMillis() - inTime);

                }

            }

        }

        return result;

    }

}
