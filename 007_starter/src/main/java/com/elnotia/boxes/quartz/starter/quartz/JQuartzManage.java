/*
 * Turns JQuartz records into Quartz scheduler operations. Each job and its trigger share the name
 * "TASK_" plus the record id, so id 42 gives "TASK_42", and every method finds them again by that
 * key. The record itself is carried in the trigger's data map under "JOB_KEY", where
 * JQuartzExecution reads it. Each method logs any failure and rethrows it as ApiException with the
 * original message.
 */
package com.elnotia.boxes.quartz.starter.quartz;

import com.spring.boxes.dollar.enums.PauseStateEnum;
import com.spring.boxes.dollar.support.ApiException;

import java.util.Date;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.triggers.CronTriggerImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 计划任务管理
 */
public class JQuartzManage {
    private static final Logger log = LoggerFactory.getLogger(JQuartzManage.class);

    /**
     * The no-argument constructor leaves this null, so every call then ends in ApiException.
     */
    private Scheduler scheduler;

    public JQuartzManage() {

    }

    public JQuartzManage(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * 增加任务
     * @param jQuartz 任务配置
     */
    public void addJob(JQuartz jQuartz) {
        try {
            // The job and trigger names go into the default group; scheduling a second time for
            // the same id fails because the job key already exists.
            JobDetail jobDetail = JobBuilder.newJob(JQuartzExecution.class)
                    .withIdentity("TASK_" + jQuartz.getId()).build();
            // 触发器
            Trigger cronTrigger = TriggerBuilder.newTrigger()
                    .withIdentity("TASK_" + jQuartz.getId()).startNow()
                    // 指定cron表达式
                    .withSchedule(CronScheduleBuilder.cronSchedule(jQuartz.getCronExpression()))
                    .build();
            // 放入参数，运行时的方法可以获取
            cronTrigger.getJobDataMap().put("JOB_KEY", jQuartz);
            ((CronTriggerImpl) cronTrigger).setStartTime(new Date());
            // A record whose pause value equals STOP is still scheduled, and it is paused straight
            // after.
            scheduler.scheduleJob(jobDetail, cronTrigger);
            // 暂停任务
            if (PauseStateEnum.STOP.getValue() == jQuartz.getPause()) {
                this.pauseJob(jQuartz);
            }
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            // A malformed cron expression also reaches this point, since building the cron
            // schedule throws on a parse error.
            throw new ApiException(e.getMessage());
        }
    }

    /**
     * 更新任务
     * @param jQuartz 任务配置
     */
    public void updateJobCron(JQuartz jQuartz) {
        try {
            // When no trigger exists for the id, nothing is changed; this method never adds a job.
            TriggerKey triggerKey = TriggerKey.triggerKey("TASK_" + jQuartz.getId());
            CronTrigger trigger = (CronTrigger) scheduler.getTrigger(triggerKey);
            if (null != trigger) {
                // 表达式调度构建器
                CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule(jQuartz.getCronExpression());
                // 按新的cron表达式重新构建trigger
                trigger = trigger.getTriggerBuilder().withIdentity(triggerKey).withSchedule(scheduleBuilder).build();
                // The updated record replaces the stored one, so later runs use the new bean,
                // method and parameters.
                trigger.getJobDataMap().put("JOB_KEY", jQuartz);
                ((CronTriggerImpl) trigger).setStartTime(new Date());
                // 按新的trigger重新设置job执行
                scheduler.rescheduleJob(triggerKey, trigger);
                // 暂停任务
                if (PauseStateEnum.STOP.getValue() == jQuartz.getPause()) {
                    this.pauseJob(jQuartz);
                }
            }
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            throw new ApiException(e.getMessage());
        }
    }

    /**
     * 删除任务
     * @param jQuartz 任务配置
     */
    public void deleteJob(JQuartz jQuartz) {
        try {
            JobKey jobKey = JobKey.jobKey("TASK_" + jQuartz.getId());
            // Removes the job together with its triggers; an unknown key does not throw.
            scheduler.deleteJob(jobKey);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            throw new ApiException(e.getMessage());
        }

    }

    /**
     * 恢复任务
     * @param jQuartz 任务配置
     */
    public void resumeJob(JQuartz jQuartz) {
        try {
            TriggerKey triggerKey = TriggerKey.triggerKey("TASK_" + jQuartz.getId());
            CronTrigger trigger = (CronTrigger) scheduler.getTrigger(triggerKey);
            // A missing trigger is added first. If that record is marked STOP, addJob pauses it
            // and the resume below then unpauses it.
            if (trigger == null) {
                this.addJob(jQuartz);
            }
            JobKey jobKey = JobKey.jobKey("TASK_" + jQuartz.getId());
            scheduler.resumeJob(jobKey);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            throw new ApiException(e.getMessage());
        }

    }

    /**
     * 立刻执行任务
     * @param quartzJob 任务配置
     */
    public void runAJobNow(JQuartz quartzJob) {
        try {
            TriggerKey triggerKey = TriggerKey.triggerKey(
                    "TASK_" + quartzJob.getId());
            CronTrigger trigger = (CronTrigger) scheduler.getTrigger(triggerKey);
            if (trigger == null) {
                this.addJob(quartzJob);
            }

            // A one-off data map carries the record, so this run reads it even when the trigger
            // holds older data; the job is added first because triggering needs a stored job.
            JobDataMap dataMap = new JobDataMap();
            dataMap.put("JOB_KEY", quartzJob);

            JobKey jobKey = JobKey.jobKey("TASK_" + quartzJob.getId());
            scheduler.triggerJob(jobKey, dataMap);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            throw new ApiException(e.getMessage());
        }

    }

    /**
     * 暂停任务
     * @param quartzJob 任务配置
     */
    public void pauseJob(JQuartz quartzJob) {
        try {
            JobKey jobKey = JobKey.jobKey("TASK_" + quartzJob.getId());
            // Pauses every trigger of the job; JQuartzExecution relies on this after a failed run.
            scheduler.pauseJob(jobKey);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            throw new ApiException(e.getMessage());
        }

    }
}
