/*
 * At application startup, takes the records that selectRunningQuartz returns and schedules each
 * one through JQuartzManage.addJob.
 */
package com.elnotia.boxes.quartz.starter.quartz;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;

public class JQuartzRunner implements ApplicationRunner {
    private static final Logger log = LoggerFactory.getLogger(JQuartzRunner.class);

    private JQuartzIFace jQuartzIFace;
    private JQuartzManage jQuartzManage;

    public JQuartzRunner(JQuartzIFace jQuartzIFace, JQuartzManage jQuartzManage) {
        this.jQuartzIFace = jQuartzIFace;
        this.jQuartzManage = jQuartzManage;
    }

    @Override
    public void run(ApplicationArguments applicationArguments) {
        List<JQuartz> quartzJobs = jQuartzIFace.selectRunningQuartz();
        // addJob throws on the first record that fails, for example one with a bad cron
        // expression, so the records after it are not scheduled and the exception leaves run.
        quartzJobs.forEach(x -> jQuartzManage.addJob(x));
    }

}
