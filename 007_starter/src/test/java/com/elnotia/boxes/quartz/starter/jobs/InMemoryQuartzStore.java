/*
 * Keeps jobs, run logs and paused ids in memory as the application-side JQuartzIFace bean used by
 * the scheduling tests. The constructor seeds three jobs on bean "greeter", each firing every
 * second: job-1 running, job-2 stored paused and job-3 calling a throwing method.
 * selectRunningQuartz hands back every stored job whatever its pause state. createJQuartzLog and
 * updateIsPause record what they are given, so tests can poll logs and paused. create, update and
 * both pagination methods store nothing.
 */
package com.elnotia.boxes.quartz.starter.jobs;

import com.elnotia.boxes.quartz.starter.quartz.JQuartz;
import com.elnotia.boxes.quartz.starter.quartz.JQuartzIFace;
import com.elnotia.boxes.quartz.starter.quartz.JQuartzLog;
import com.spring.boxes.dollar.support.Pagination;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * 应用侧的任务与日志存储 (内存)
 */
@Component
public class InMemoryQuartzStore implements JQuartzIFace {

    final Map<Long, JQuartz> jobs = new ConcurrentHashMap<>();
    final List<JQuartzLog> logs = new CopyOnWriteArrayList<>();
    /**
     * Ids passed to updateIsPause, in call order; being a list, the same id can appear more than
     * once.
     */
    final List<Long> paused = new CopyOnWriteArrayList<>();

    public InMemoryQuartzStore() {
        jobs.put(1L, job(1, "greet", "Tom", "* * * * * ?", 0));
        jobs.put(2L, job(2, "greet", "Paused", "* * * * * ?", 1));
        jobs.put(3L, job(3, "fail", null, "* * * * * ?", 0));
    }

    /**
     * The name is derived from the id, e.g. id 4 gives "job-4", which is the key logsOf matches
     * on; the bean is always "greeter".
     */
    static JQuartz job(long id, String method, String params, String cron, int pause) {
        JQuartz job = new JQuartz();
        job.setId(id);
        job.setQuartzName("job-" + id);
        job.setBeanName("greeter");
        job.setMethodName(method);
        job.setParams(params);
        job.setCronExpression(cron);
        job.setPause(pause);
        return job;
    }

    /**
     * Returns the logs whose quartzName equals the given name, in the order they were added.
     */
    List<JQuartzLog> logsOf(String quartzName) {
        return logs.stream().filter(x -> quartzName.equals(x.getQuartzName())).collect(Collectors.toList());
    }

    @Override
    public List<JQuartz> selectRunningQuartz() {
        return List.copyOf(jobs.values());
    }

    @Override
    public boolean createJQuartzLog(JQuartzLog jQuartzLog) {
        return logs.add(jQuartzLog);
    }

    @Override
    public boolean updateIsPause(long id) {
        // An id missing from jobs throws NullPointerException here, before anything is added to
        // paused.
        jobs.get(id).setPause(1);
        return paused.add(id);
    }

    @Override
    public JQuartz create(JQuartz quartz) {
        // Returns its argument as is, so selectById and selectRunningQuartz won't see the job
        // afterwards.
        return quartz;
    }

    @Override
    public JQuartz update(JQuartz quartz) {
        return quartz;
    }

    @Override
    public Pagination<JQuartz> quartzPagination(String quartzName, List<Integer> pauseStates, int pageNo, int pageSize) {
        return new Pagination<>();
    }

    @Override
    public JQuartz runAJobNow(long id) {
        // Only looks the job up; nothing here runs it.
        return jobs.get(id);
    }

    @Override
    public JQuartz selectById(long id) {
        return jobs.get(id);
    }

    @Override
    public boolean deleteById(long id) {
        // True only if the id was present.
        return null != jobs.remove(id);
    }

    @Override
    public Pagination<JQuartzLog> quartzLogPagination(String quartzName, List<Integer> successStates, int pageNo, int pageSize) {
        return new Pagination<>();
    }
}
