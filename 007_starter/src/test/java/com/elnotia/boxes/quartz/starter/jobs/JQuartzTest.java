/*
 * Boots one Spring context with the quartz starter enabled, then checks through the in-memory
 * store, the greeter bean and the Quartz scheduler that seeded and added jobs fire, log their
 * results and change trigger state. Triggers are looked up by key "TASK_" plus the job id. All
 * tests share one context and scheduler, so each uses its own job id, 1 to 7. The seeded jobs fire
 * every second, so waits use Awaitility with an upper bound rather than fixed sleeps.
 */
package com.elnotia.boxes.quartz.starter.jobs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;

import com.elnotia.boxes.quartz.starter.EnableQuartz;
import com.elnotia.boxes.quartz.starter.ExecuteEnum;
import com.elnotia.boxes.quartz.starter.quartz.JQuartz;
import com.elnotia.boxes.quartz.starter.quartz.JQuartzLog;
import com.elnotia.boxes.quartz.starter.quartz.JQuartzManage;
import com.spring.boxes.dollar.support.ApiException;

import java.time.Duration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

class JQuartzTest {

    @SpringBootApplication
    @EnableQuartz
    static class App {
    }

    private static ConfigurableApplicationContext context;
    private static InMemoryQuartzStore store;
    private static Greeter greeter;
    private static Scheduler scheduler;
    private static JQuartzManage manage;

    @BeforeAll
    static void start() {
        // Without this property no JQuartzManage bean is created, as
        // disabledStarterStartsWithoutScheduling checks.
        context = new SpringApplicationBuilder(App.class).properties("spring.boxes.quartz.enabled=true").run();
        store = context.getBean(InMemoryQuartzStore.class);
        greeter = context.getBean(Greeter.class);
        scheduler = context.getBean("scheduler", Scheduler.class);
        manage = context.getBean(JQuartzManage.class);
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    /**
     * Reads the trigger state for a job id, e.g. id 5 reads trigger "TASK_5".
     */
    private static Trigger.TriggerState state(long id) throws Exception {
        return scheduler.getTriggerState(TriggerKey.triggerKey("TASK_" + id));
    }

    @Test
    void storedJobFiresOnItsCronAndLogsSuccess() throws Exception {
        // Waits up to 10 seconds for the first logged run of job-1.
        await().atMost(Duration.ofSeconds(10)).until(() -> !store.logsOf("job-1").isEmpty());
        JQuartzLog log = store.logsOf("job-1").get(0);
        assertThat(greeter.greeted).contains("Tom");
        assertThat(log.getSuccess()).isEqualTo(ExecuteEnum.SUCCESS.getValue());
        assertThat(log.getMethodName()).isEqualTo("greet");
        assertThat(log.getParams()).isEqualTo("Tom");
        assertThat(log.getError()).isNull();
        assertThat(state(1)).isEqualTo(Trigger.TriggerState.NORMAL);
    }

    @Test
    void storedPausedJobIsScheduledPaused() throws Exception {
        // job-2 is stored with pause 1, so its trigger exists but stays paused and greet("Paused")
        // never runs.
        assertThat(state(2)).isEqualTo(Trigger.TriggerState.PAUSED);
        assertThat(greeter.greeted).doesNotContain("Paused");
    }

    @Test
    void throwingMethodLogsFailurePausesJobAndUpdatesStore() throws Exception {
        // paused fills only when updateIsPause is called, so this waits until the failure has been
        // handled and reported to the store.
        await().atMost(Duration.ofSeconds(10)).until(() -> store.paused.contains(3L));
        JQuartzLog log = store.logsOf("job-3").get(0);
        assertThat(log.getSuccess()).isEqualTo(ExecuteEnum.FAIL.getValue());
        assertThat(log.getError()).contains("greeter failed on purpose");
        assertThat(state(3)).isEqualTo(Trigger.TriggerState.PAUSED);
        // A single log: once the first failure pauses the trigger, no further run of job-3 is
        // logged.
        assertThat(store.logsOf("job-3")).hasSize(1);
    }

    @Test
    void runAJobNowFiresAtOnce() {
        // The cron points to 1 January 2099, so a run within the 5 second wait can only come from
        // runAJobNow.
        JQuartz job = InMemoryQuartzStore.job(4, "tick", null, "0 0 0 1 1 ? 2099", 0);
        manage.runAJobNow(job);
        await().atMost(Duration.ofSeconds(5)).until(() -> !store.logsOf("job-4").isEmpty());
        assertThat(greeter.greeted).contains("tick");
        assertThat(store.logsOf("job-4").get(0).getSuccess()).isEqualTo(ExecuteEnum.SUCCESS.getValue());
    }

    @Test
    void manageChangesSchedulerState() throws Exception {
        // The far-future cron keeps job 5 from ever firing; this test looks only at trigger state
        // and the stored expression.
        JQuartz job = InMemoryQuartzStore.job(5, "tick", null, "0 0 0 1 1 ? 2099", 0);
        manage.addJob(job);
        assertThat(state(5)).isEqualTo(Trigger.TriggerState.NORMAL);

        manage.pauseJob(job);
        assertThat(state(5)).isEqualTo(Trigger.TriggerState.PAUSED);
        manage.resumeJob(job);
        assertThat(state(5)).isEqualTo(Trigger.TriggerState.NORMAL);

        job.setCronExpression("0 0 12 * * ?");
        manage.updateJobCron(job);
        assertThat(((CronTrigger) scheduler.getTrigger(TriggerKey.triggerKey("TASK_5"))).getCronExpression()).isEqualTo("0 0 12 * * ?");

        manage.deleteJob(job);
        assertThat(scheduler.checkExists(JobKey.jobKey("TASK_5"))).isFalse();
    }

    @Test
    void updatedJobRunsWithItsNewSettings() {
        manage.addJob(InMemoryQuartzStore.job(7, "tick", null, "0 0 0 1 1 ? 2099", 0));
        // Same id 7 with a new method, params and cron; the greet("Updated") run shows
        // updateJobCron replaced the job's data as well as its cron.
        manage.updateJobCron(InMemoryQuartzStore.job(7, "greet", "Updated", "* * * * * ?", 0));
        await().atMost(Duration.ofSeconds(5)).until(() -> greeter.greeted.contains("Updated"));
        // Removes job 7 so its every-second trigger stops adding to the shared greeter list.
        manage.deleteJob(InMemoryQuartzStore.job(7, "greet", "Updated", "* * * * * ?", 0));
    }

    @Test
    void disabledStarterStartsWithoutScheduling() {
        // A second context without the enabled property; try-with-resources closes it so it
        // doesn't stay up beside the shared one.
        try (ConfigurableApplicationContext disabled = new SpringApplicationBuilder(App.class).run()) {
            assertThat(disabled.getBeansOfType(JQuartzManage.class)).isEmpty();
        }
    }

    @Test
    void badCronExpressionGivesApiException() {
        // Id 6 is used by no other test; the invalid cron must come out of addJob as ApiException.
        JQuartz job = InMemoryQuartzStore.job(6, "tick", null, "not a cron", 0);
        assertThatThrownBy(() -> manage.addJob(job)).isInstanceOf(ApiException.class);
    }
}
