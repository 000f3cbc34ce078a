/*
 * Bean named printer whose print method receives the job's message and writes it to stdout.
 */
package com.elnotia.boxes.examples.quartz;

import org.springframework.stereotype.Component;

@Component("printer")
public class Printer {

    public void print(String message) {
        System.out.println("printer: " + message);
    }
}
