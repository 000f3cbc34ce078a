/*
 * Reads JVM statistics from the platform MXBeans and the platform MBean server, and pushes each
 * value as a separately keyed metric into the given pipeline. The MXBean references are fetched
 * once when the collector is built and reused on every collect call. Keys follow a dotted
 * "JVM.<section>..." scheme, and the names of memory pools, collectors and buffer pools reported
 * by the JVM are spliced into the keys. Each section checks its own source for null and returns
 * early, so a missing bean skips only that section's metrics.
 */
package com.elnotia.boxes.jmetric.starter.collector.jvm;

import com.elnotia.boxes.jmetric.starter.BoxesMetricCollector;
import com.elnotia.boxes.jmetric.starter.BoxesMetricPipeline;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.CompilationMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadMXBean;
import java.util.Iterator;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * @description collect JVM info from JMXBean
 */
@Slf4j
public class JMXBeanCollector implements BoxesMetricCollector {

    /**
     * 监控jvm堆内存/非堆内存使用情况的类
     */
    private final MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();
    /**
     * 对线程系统的监控类
     */
    private final ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
    /**
     * 运行时编译系统的监控类
     */
    private final CompilationMXBean compilationMXBean = ManagementFactory.getCompilationMXBean();
    /**
     * 监控jvm类加载系统的监控类
     */
    private final ClassLoadingMXBean classLoadingMXBean = ManagementFactory.getClassLoadingMXBean();
    /**
     * 用于获取jvm内存分区的信息
     */
    private final List<MemoryPoolMXBean> memoryPoolMXBeans = ManagementFactory.getMemoryPoolMXBeans();
    /**
     * 用于获取系统垃圾收集器信息
     */
    private final List<GarbageCollectorMXBean> garbageCollectorMXBeans = ManagementFactory.getGarbageCollectorMXBeans();
    /**
     * 用于获取系统信息
     */
    private final OperatingSystemMXBean operatingSystemMXBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

    @Override
    public void collect(BoxesMetricPipeline jMetricPipeline) {
        // The timestamp is taken once, before any reads, so every metric of one run carries the
        // same time even though the values are read one after another.
        long timestamp = System.currentTimeMillis();

        // The sections share no state, so their order only decides the order in which metrics
        // reach the pipeline.
        classLoading(jMetricPipeline, timestamp);
        compilation(jMetricPipeline, timestamp);
        thread(jMetricPipeline, timestamp);
        memory(jMetricPipeline, timestamp);
        memoryPool(jMetricPipeline, timestamp);
        gc(jMetricPipeline, timestamp);
        os(jMetricPipeline, timestamp);
        nio(jMetricPipeline, timestamp);
    }


    private void classLoading(BoxesMetricPipeline jMetricPipeline, long timestamp) {
        if (null == classLoadingMXBean) {
            return;
        }
        log.debug("JMXBeanCollector.pipeline: classLoading, timestamp:{}", timestamp);
        // The loaded count arrives as an Integer and the other two as Long, so pipelines receive
        // Object values of differing number types.
        jMetricPipeline.pipeline(this, "JVM.ClassLoading.loadedClassCount", classLoadingMXBean.getLoadedClassCount(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.ClassLoading.totalLoadedClassCount", classLoadingMXBean.getTotalLoadedClassCount(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.ClassLoading.unloadedClassCount", classLoadingMXBean.getUnloadedClassCount(), timestamp);

    }

    private void compilation(BoxesMetricPipeline jMetricPipeline, long timestamp) {
        // ManagementFactory returns null here when the JVM has no compilation system, which is the
        // case this check covers.
        if (null == compilationMXBean) {
            return;
        }
        log.debug("JMXBeanCollector.pipeline: compilation timestamp:{}", timestamp);
        // On a JVM without compilation-time monitoring, this getter throws
        // UnsupportedOperationException; nothing here catches it, so it ends the whole collect
        // run.
        jMetricPipeline.pipeline(this, "JVM.Compilation.totalCompilationTime", compilationMXBean.getTotalCompilationTime(), timestamp);
    }


    private void thread(BoxesMetricPipeline jMetricPipeline, long timestamp) {
        if (null == threadMXBean) {
            return;
        }
        log.debug("JMXBeanCollector.pipeline: thread timestamp:{}", timestamp);
        // The peak count covers the time since JVM start or the last peak reset, not just the time
        // since the previous collect.
        jMetricPipeline.pipeline(this, "JVM.Thread.peakThreadCount", threadMXBean.getPeakThreadCount(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.Thread.currentDaemonThreadCount", threadMXBean.getDaemonThreadCount(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.Thread.totalStartedThreadCount", threadMXBean.getTotalStartedThreadCount(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.Thread.threadCount", threadMXBean.getThreadCount(), timestamp);
    }

    private void memory(BoxesMetricPipeline jMetricPipeline, long timestamp) {
        if (null == memoryMXBean) {
            return;
        }
        log.debug("JMXBeanCollector.pipeline: memory timestamp:{}", timestamp);
        jMetricPipeline.pipeline(this, "JVM.Memory.objectPendingFinalizationCount", memoryMXBean.getObjectPendingFinalizationCount(), timestamp);

        MemoryUsage heapMemoryUsage = memoryMXBean.getHeapMemoryUsage();
        // Returning here also skips the non-heap metrics below, so the heap block has to stay
        // before the non-heap block.
        if (null == heapMemoryUsage) {
            return;
        }
        log.debug("JMXBeanCollector.pipeline: memory.heap timestamp:{}", timestamp);
        jMetricPipeline.pipeline(this, "JVM.Memory.heap.init", heapMemoryUsage.getInit(), timestamp);
        // getMax yields -1 when no maximum is defined, and that -1 is forwarded unchanged as the
        // metric value.
        jMetricPipeline.pipeline(this, "JVM.Memory.heap.max", heapMemoryUsage.getMax(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.Memory.heap.committed", heapMemoryUsage.getCommitted(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.Memory.heap.used", heapMemoryUsage.getUsed(), timestamp);

        MemoryUsage nonHeapMemoryUsage = memoryMXBean.getNonHeapMemoryUsage();
        if (null == nonHeapMemoryUsage) {
            return;
        }
        log.debug("JMXBeanCollector.pipeline: memory.noHeap timestamp:{}", timestamp);
        jMetricPipeline.pipeline(this, "JVM.Memory.nonHeap.init", nonHeapMemoryUsage.getInit(), timestamp);
        // As with the heap, an undefined non-heap maximum arrives as -1.
        jMetricPipeline.pipeline(this, "JVM.Memory.nonHeap.max", nonHeapMemoryUsage.getMax(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.Memory.nonHeap.committed", nonHeapMemoryUsage.getCommitted(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.Memory.nonHeap.used", nonHeapMemoryUsage.getUsed(), timestamp);
    }


    private void memoryPool(BoxesMetricPipeline jMetricPipeline, long timestamp) {
        if (null == memoryPoolMXBeans) {
            return;
        }
        log.debug("JMXBeanCollector.pipeline: memoryPool timestamp:{}", timestamp);
        // Each pool yields four metrics, so N pools give 4N pipeline calls; a pool named P
        // produces keys JVM.MemoryPool.P.init through JVM.MemoryPool.P.max, with any spaces in the
        // name kept as they are.
        Iterator<MemoryPoolMXBean> memoryPoolIterator = memoryPoolMXBeans.iterator();
        while (memoryPoolIterator.hasNext()) {
            MemoryPoolMXBean mxBean = memoryPoolIterator.next();
            MemoryUsage memoryUsage = mxBean.getUsage();

            jMetricPipeline.pipeline(this, "JVM.MemoryPool." + mxBean.getName() + ".init", memoryUsage.getInit(), timestamp);
            jMetricPipeline.pipeline(this, "JVM.MemoryPool." + mxBean.getName() + ".used", memoryUsage.getUsed(), timestamp);
            jMetricPipeline.pipeline(this, "JVM.MemoryPool." + mxBean.getName() + ".committed", memoryUsage.getCommitted(), timestamp);
            jMetricPipeline.pipeline(this, "JVM.MemoryPool." + mxBean.getName() + ".max", memoryUsage.getMax(), timestamp);
        }
    }


    private void gc(BoxesMetricPipeline jMetricPipeline, long timestamp) {
        if (null == garbageCollectorMXBeans) {
            return;
        }
        log.debug("JMXBeanCollector.pipeline: gc timestamp:{}", timestamp);
        Iterator<GarbageCollectorMXBean> garbageIterator = garbageCollectorMXBeans.iterator();
        while (garbageIterator.hasNext()) {
            GarbageCollectorMXBean mxBean = garbageIterator.next();
            // Each collector gives two metrics, so two collectors give four; a count or time the
            // JVM does not track arrives as -1. Both values are cumulative totals since start, not
            // deltas since the last collect.
            jMetricPipeline.pipeline(this, "JVM.GC." + mxBean.getName() + ".gcCount", mxBean.getCollectionCount(), timestamp);
            jMetricPipeline.pipeline(this, "JVM.GC." + mxBean.getName() + ".gcTime", mxBean.getCollectionTime(), timestamp);
        }
    }


    private void os(BoxesMetricPipeline jMetricPipeline, long timestamp) {
        if (null == operatingSystemMXBean) {
            return;
        }
        log.debug("JMXBeanCollector.pipeline: os timestamp:{}", timestamp);
        jMetricPipeline.pipeline(this, "JVM.OperatingSystem.committedVirtualMemorySize", operatingSystemMXBean.getCommittedVirtualMemorySize(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.OperatingSystem.freePhysicalMemorySize", operatingSystemMXBean.getFreePhysicalMemorySize(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.OperatingSystem.freeSwapSpaceSize", operatingSystemMXBean.getFreeSwapSpaceSize(), timestamp);
        // Both CPU load values are doubles between 0.0 and 1.0, or negative when the JVM cannot
        // provide them.
        jMetricPipeline.pipeline(this, "JVM.OperatingSystem.processCpuLoad", operatingSystemMXBean.getProcessCpuLoad(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.OperatingSystem.processCpuTime", operatingSystemMXBean.getProcessCpuTime(), timestamp);
        jMetricPipeline.pipeline(this, "JVM.OperatingSystem.systemCpuLoad", operatingSystemMXBean.getSystemCpuLoad(), timestamp);
        // A negative load average means the value is unavailable on this platform.
        jMetricPipeline.pipeline(this, "JVM.OperatingSystem.systemLoadAverage", operatingSystemMXBean.getSystemLoadAverage(), timestamp);
    }


    private void nio(BoxesMetricPipeline jMetricPipeline, long timestamp) {
        MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
        if (null == mBeanServer) {
            return;
        }
        // The direct and mapped blocks share one try, so a failure while building a name or
        // reading the Name attribute of the direct pool also skips the mapped pool. The value
        // reads cannot reach this catch because getMBeanValue handles its own errors.
        try {

            ObjectName direct = new ObjectName("java.nio:type=BufferPool,name=direct");
            // The key uses the pool's reported Name attribute; for a pool named "direct" the keys
            // are JVM.Nio.BufferPool.direct.TotalCapacity, .Count and .MemoryUsed.
            String directName = (String) mBeanServer.getAttribute(direct, "Name");
            log.debug("JMXBeanCollector.pipeline: nio.direct timestamp:{}", timestamp);
            jMetricPipeline.pipeline(this, "JVM.Nio.BufferPool." + directName + ".TotalCapacity", getMBeanValue(mBeanServer, direct, "TotalCapacity"), timestamp);
            jMetricPipeline.pipeline(this, "JVM.Nio.BufferPool." + directName + ".Count", getMBeanValue(mBeanServer, direct, "Count"), timestamp);
            jMetricPipeline.pipeline(this, "JVM.Nio.BufferPool." + directName + ".MemoryUsed", getMBeanValue(mBeanServer, direct, "MemoryUsed"), timestamp);

            ObjectName mapped = new ObjectName("java.nio:type=BufferPool,name=mapped");
            String mappedName = (String) mBeanServer.getAttribute(mapped, "Name");
            log.debug("JMXBeanCollector.pipeline: nio.mapped timestamp:{}", timestamp);
            jMetricPipeline.pipeline(this, "JVM.Nio.BufferPool." + mappedName + ".TotalCapacity", getMBeanValue(mBeanServer, mapped, "TotalCapacity"), timestamp);
            jMetricPipeline.pipeline(this, "JVM.Nio.BufferPool." + mappedName + ".Count", getMBeanValue(mBeanServer, mapped, "Count"), timestamp);
            jMetricPipeline.pipeline(this, "JVM.Nio.BufferPool." + mappedName + ".MemoryUsed", getMBeanValue(mBeanServer, mapped, "MemoryUsed"), timestamp);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Returns the attribute as a Number. A null server, a null object name, a blank attribute, or
     * any failure (including an attribute that is not a Number) yields Integer 0 instead, so such
     * a failure shows up as a 0 metric that looks the same as a real zero.
     */
    private Number getMBeanValue(MBeanServer mBeanServer, ObjectName objectName, String attribute) {
        if (null == mBeanServer) {
            return 0;
        }
        if (null == objectName) {
            return 0;
        }
        if (StringUtils.isBlank(attribute)) {
            return 0;
        }
        try {
            return (Number) mBeanServer.getAttribute(objectName, attribute);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return 0;
        }
    }


}
