/*
 * A Spring bean whose greet method carries @JMetric under the metric name example.greet.
 */
package com.elnotia.boxes.examples.metric;

import com.elnotia.boxes.jmetric.starter.interceptor.JMetric;

import org.springframework.stereotype.Component;

@Component
public class Greeter {

    @JMetric(metric = "example.greet")
    public String greet(String name) {
        return "hello " + name;
    }
}
