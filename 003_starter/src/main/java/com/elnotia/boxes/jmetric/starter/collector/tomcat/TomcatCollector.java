/*
 * Reads Tomcat thread-pool MBeans from the platform MBean server and pushes each pool's max and
 * used attribute values to the pipeline. collect queries all four pairings of domain (Tomcat,
 * Catalina) and MBean type (Executor, ThreadPool), and a pairing with no registered MBeans simply
 * matches nothing. Every value is named "Tomcat.<name attribute>.<attribute name>" whatever the
 * domain, and all values from one run share a timestamp.
 */
package com.elnotia.boxes.jmetric.starter.collector.tomcat;

import com.elnotia.boxes.jmetric.starter.BoxesMetricCollector;
import com.elnotia.boxes.jmetric.starter.BoxesMetricPipeline;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class TomcatCollector implements BoxesMetricCollector {

    /*
        按运行模式(Tomcat / Catalina 域)与线程类型(Executor / ThreadPool)查询 mbean，
        并将各线程池的 max / used 属性推送到管道
     */

    @Override
    public void collect(BoxesMetricPipeline jMetricPipeline) {

        MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();

        long timestamp = System.currentTimeMillis();
        thread(TomcatRunningMode.EMBEDDED, TomcatThreadUsageType.EXECUTOR, mBeanServer, jMetricPipeline, timestamp);
        thread(TomcatRunningMode.STAND_ALONE, TomcatThreadUsageType.EXECUTOR, mBeanServer, jMetricPipeline, timestamp);

        thread(TomcatRunningMode.EMBEDDED, TomcatThreadUsageType.THREAD_POOL, mBeanServer, jMetricPipeline, timestamp);
        thread(TomcatRunningMode.STAND_ALONE, TomcatThreadUsageType.THREAD_POOL, mBeanServer, jMetricPipeline, timestamp);
    }

    /**
     * Each pairing runs in its own try block. An exception while reading one MBean is logged and
     * ends the loop for that pairing only, so values already pushed stay pushed and the other
     * pairings still run.
     */
    private void thread(TomcatRunningMode tomcatRunningMode, TomcatThreadUsageType threadUsageType, MBeanServer mBeanServer,
                        BoxesMetricPipeline jMetricPipeline, long timestamp)
    {
        try {
            String mbeanDomain = tomcatRunningMode.getMbeanDomain();
            if(StringUtils.isBlank(mbeanDomain))
            {
                return;
            }
            // 例如 Tomcat:type=Executor,name=*
            Set<ObjectName> objectNames = mBeanServer.queryNames(new ObjectName(mbeanDomain + ":type=" + threadUsageType.getType() + ",name=*"), null);
            if(null == objectNames)
            {
                return;
            }

            for(ObjectName objectName : objectNames)
            {
                String executorName = (String)mBeanServer.getAttribute(objectName, "name");

                Number max = (Number)mBeanServer.getAttribute(objectName, threadUsageType.getAttrNameMax());
                // A missing value is skipped rather than pushed as null.
                if (null != max) {
                    // For example, an Executor MBean whose name attribute is tomcatThreadPool
                    // yields Tomcat.tomcatThreadPool.poolSize here and
                    // Tomcat.tomcatThreadPool.activeCount below.
                    jMetricPipeline.pipeline(this, "Tomcat" + "." + executorName + "." + threadUsageType.getAttrNameMax(), max, timestamp);
                }

                Number used = (Number)mBeanServer.getAttribute(objectName,
                        threadUsageType.getAttrNameUsed());
                if (null != used) {
                    jMetricPipeline.pipeline(this, "Tomcat" + "." + executorName + "." + threadUsageType.getAttrNameUsed(), used, timestamp);
                }

            }

        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
        }
    }
}
