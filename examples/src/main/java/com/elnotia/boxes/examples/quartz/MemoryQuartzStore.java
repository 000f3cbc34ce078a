/*
 * Supplies the quartz starter with a single job built from example.cron and example.message, which
 * calls printer.print with the message. The job's log entries are kept in memory. Lookups return
 * that one job whatever id or filter is given, and the collected logs are what QuartzExample polls
 * and prints.
 */
package com.elnotia.boxes.examples.quartz;

import com.elnotia.boxes.quartz.starter.quartz.JQuartz;
import com.elnotia.boxes.quartz.starter.quartz.JQuartzIFace;
import com.elnotia.boxes.quartz.starter.quartz.JQuartzLog;
import com.spring.boxes.dollar.support.Pagination;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 应用侧的任务存储: 一个由命令行给出的任务, 日志保存在内存
 */
@Component
public class MemoryQuartzStore implements JQuartzIFace {

    /**
     * This single instance is shared by every lookup method, so a change made through
     * updateIsPause shows up in all later reads.
     */
    private final JQuartz job = new JQuartz();

    @Getter
    private final List<JQuartzLog> logs = new CopyOnWriteArrayList<>();

    public MemoryQuartzStore(@Value("${example.cron}") String cron, @Value("${example.message}") String message) {
        job.setId(1L);
        job.setQuartzName("print-job");
        job.setBeanName("printer");
        job.setMethodName("print");
        job.setParams(message);
        job.setCronExpression(cron);
    }

    @Override
    public List<JQuartz> selectRunningQuartz() {
        return List.of(job);
    }

    @Override
    public boolean createJQuartzLog(JQuartzLog jQuartzLog) {
        return logs.add(jQuartzLog);
    }

    @Override
    public boolean updateIsPause(long id) {
        // The id is ignored, and the one job's pause field is set to 1.
        job.setPause(1);
        return true;
    }

    @Override
    public JQuartz create(JQuartz quartz) {
        // The argument is returned unchanged and nothing is stored, and update behaves the same
        // way.
        return quartz;
    }

    @Override
    public JQuartz update(JQuartz quartz) {
        return quartz;
    }

    @Override
    public Pagination<JQuartz> quartzPagination(String quartzName, List<Integer> pauseStates, int pageNo, int pageSize) {
        // The name, pause-state and paging arguments are ignored, and the page holds just the one
        // job.
        Pagination<JQuartz> page = new Pagination<>();
        page.setItems(List.of(job));
        return page;
    }

    @Override
    public JQuartz runAJobNow(long id) {
        return job;
    }

    @Override
    public JQuartz selectById(long id) {
        return job;
    }

    @Override
    public boolean deleteById(long id) {
        // Nothing is removed, and false is returned for any id.
        return false;
    }

    @Override
    public Pagination<JQuartzLog> quartzLogPagination(String quartzName, List<Integer> successStates, int pageNo, int pageSize) {
        Pagination<JQuartzLog> page = new Pagination<>();
        // The live logs list itself becomes the page's items.
        page.setItems(logs);
        return page;
    }
}
