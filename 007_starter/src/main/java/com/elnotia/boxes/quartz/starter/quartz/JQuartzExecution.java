/*
 * Handles one firing of a stored task. It reads the JQuartz record from the merged job data, hands
 * a JQuartzRunnable to the context's ThreadPoolTaskExecutor and waits for it to finish. Each run
 * fills a JQuartzLog with the timing and a success or fail value, and the log is stored through
 * JQuartzIFace once the try block has been entered. A failed run also pauses the Quartz job and
 * marks the record as paused.
 */
package com.elnotia.boxes.quartz.starter.quartz;

import com.elnotia.boxes.quartz.starter.ExecuteEnum;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Future;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class JQuartzExecution extends QuartzJobBean {
    private static final Logger log = LoggerFactory.getLogger(JQuartzExecution.class);

    @Autowired
    private ApplicationContext applicationContext;

    @Override
    protected void executeInternal(JobExecutionContext context) {
        // The context comes either from the autowiring job factory or from setApplicationContext;
        // with neither, the job refuses to run.
        if (null == applicationContext) {
            throw new IllegalArgumentException("empty ApplicationContext");
        }
        // 获取配置信息
        JQuartz jQuartz = (JQuartz) context.getMergedJobDataMap().get("JOB_KEY");
        JQuartzIFace jQuartzIFace = applicationContext.getBean(JQuartzIFace.class);
        JQuartzManage quartzManage = applicationContext.getBean(JQuartzManage.class);
        // 记录日志
        JQuartzLog jQuartzLog = new JQuartzLog();
        jQuartzLog.setQuartzName(jQuartz.getQuartzName());
        jQuartzLog.setBeanName(jQuartz.getBeanName());
        jQuartzLog.setMethodName(jQuartz.getMethodName());
        jQuartzLog.setParams(jQuartz.getParams());
        jQuartzLog.setCronExpression(jQuartz.getCronExpression());
        long startTime = System.currentTimeMillis();
        try {
            ThreadPoolTaskExecutor threadPoolTaskExecutor = applicationContext.getBean(ThreadPoolTaskExecutor.class);
            if (null == threadPoolTaskExecutor) {
                throw new IllegalArgumentException("boxes.quartz ThreadPoolTaskExecutor needed");
            }
            log.info("quartz execute start，quartzName:{}, quartzMethod:{}, params:{}",
                    jQuartz.getQuartzName(), jQuartz.getMethodName(), jQuartz.getParams());
            JQuartzRunnable task = new JQuartzRunnable(applicationContext, jQuartz.getBeanName(),
                    jQuartz.getMethodName(), jQuartz.getParams());
            Future<?> future = threadPoolTaskExecutor.submit(task);
            // Blocking here keeps the Quartz worker busy until the task ends. This makes the
            // measured time cover the whole call, and a task failure arrives as an
            // ExecutionException that lands in the catch block.
            future.get();
            // 执行时间
            long times = System.currentTimeMillis() - startTime;
            jQuartzLog.setTime(times);
            jQuartzLog.setSuccess(ExecuteEnum.SUCCESS.getValue());
            log.info("quartz execute success. quartzName:{}, quartzMethod:{}, params:{} time：{} ms",
                    jQuartz.getQuartzName(), jQuartz.getMethodName(), jQuartz.getParams(), times);
        } catch (Exception e) {
            // Any failure, including a missing executor bean, is timed the same way as a success;
            // for example, a task that fails after 120 ms is logged with time 120 and the fail
            // value.
            log.error("quartz execute error. " + jQuartz.getQuartzName(), e);
            // 执行时间
            long times = System.currentTimeMillis() - startTime;
            jQuartzLog.setTime(times);
            jQuartzLog.setSuccess(ExecuteEnum.FAIL.getValue());
            jQuartzLog.setError(getStackTrace(e));
            // 任务异常后暂停
            quartzManage.pauseJob(jQuartz);
            // 数据更新暂停状态
            jQuartzIFace.updateIsPause(jQuartz.getId());
            // The finally block still runs after this return, so failed runs are stored as well.
            return;
        } finally {
            // 入库
            jQuartzIFace.createJQuartzLog(jQuartzLog);
        }
    }

    /**
     * 设置ApplicationContext
     * @param applicationContext 　上下文信息
     */
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * 将错误信息转换成字符串
     */
    public static String getStackTrace(Throwable throwable) {
        // Prints the full stack trace into an in-memory buffer and returns it with a leading
        // newline; the writer is closed even if printing fails.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            throwable.printStackTrace(pw);
            return "\n" + sw.toString();
        } finally {
            pw.close();
        }
    }

}
