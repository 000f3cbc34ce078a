package com.elnotia.boxes.jmetric.starter.collector.tomcat;

import com.elnotia.boxes.jmetric.starter.BoxesMetricCollector;
import com.elnotia.boxes.jmetric.starter.BoxesMetricPipeline;

import java.lang.management.ManagementFactory;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public class TomcatCollector implements BoxesMetricCollector {

    @Override
    public void collect(BoxesMetricPipeline jMetricPipeline) {
        MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
        long timestamp = System.currentTimeMillis();

        thread(TomcatRunningMode.EMBEDDED, TomcatThreadUsageType.EXECUTOR, mBeanServer, jMetricPipeline, timestamp);
        thread(TomcatRunningMode.STAND_ALONE, TomcatThreadUsageType.EXECUTOR, mBeanServer, jMetricPipeline, timestamp);

        thread(TomcatRunningMode.EMBEDDED, TomcatThreadUsageType.THREAD_POOL, mBeanServer, jMetricPipeline, timestamp);
        thread(TomcatRunningMode.STAND_ALONE, TomcatThreadUsageType.THREAD_POOL, mBeanServer, jMetricPipeline, timestamp);
    }

    private void thread(TomcatRunningMode tomcatRunningMode, TomcatThreadUsageType threadUsageType,
                        MBeanServer mBeanServer, BoxesMetricPipeline jMetricPipeline, long timestamp) {
        try {
            String mbeanDomain = tomcatRunningMode.getMbeanDomain();
            if (StringUtils.isBlank(mbeanDomain)) {
                return;
            }

            Set<ObjectName> objectNames = mBeanServer.queryNames(new ObjectName(mbeanDomain + ":type=" + threadUsageType.getType() + ",name=*"), null);
            if (null == objectNames) {
                return;
            }

            Iterator<ObjectName> iterator = objectNames.iterator();
            while (iterator.hasNext()) {
                ObjectName objectName = iterator.next();
                String executorName = (String) mBeanServer.getAttribute(objectName, "name");
                Number max = (Number) mBeanServer.getAttribute(objectName, threadUsageType.getAttrNameMax());
                if (null != max) {
                    jMetricPipeline.pipeline(this, "Tomcat." + executorName + "." + threadUsageType.getAttrNameMax(), max, timestamp);
                }
                Number used = (Number) mBeanServer.getAttribute(objectName, threadUsageType.getAttrNameUsed());
                if (null != used) {
                    jMetricPipeline.pipeline(this, "Tomcat." + executorName + "." + threadUsageType.getAttrNameUsed(), used, timestamp);
                }
            }
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
        }
    }
}
