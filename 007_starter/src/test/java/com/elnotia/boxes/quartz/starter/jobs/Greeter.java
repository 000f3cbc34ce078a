/*
 * Spring bean named "greeter" that the scheduling tests call by name: greet and tick append to a
 * concurrent list that the tests poll, and fail always throws.
 */
package com.elnotia.boxes.quartz.starter.jobs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

@Component("greeter")
public class Greeter {

    final List<String> greeted = new CopyOnWriteArrayList<>();

    public void greet(String name) {
        greeted.add(name);
    }

    public void tick() {
        greeted.add("tick");
    }

    public void fail() {
        throw new IllegalStateException("greeter failed on purpose");
    }
}
