package com.elnotia.boxes.quartz.starter.quartz;

import com.spring.boxes.dollar.support.Pagination;

import java.util.List;

/**
 * Storage contract used by the starter: selectRunningQuartz feeds startup scheduling, while
 * updateIsPause and createJQuartzLog are called from job runs on Quartz threads.
 */
public interface JQuartzIFace {
    /**
     * 保存定时器
     * @param quartz 定时器信息
     */
    JQuartz create(JQuartz quartz);

    /**
     * 更新定时器
     */
    JQuartz update(JQuartz quartz);

    /**
     * 分页
     * @param quartzName 任务名称
     * @param pauseStates 暂停状态
     * @param pageNo 第几页
     * @param pageSize 每页条数
     * @return Pagination
     */
    Pagination<JQuartz> quartzPagination(String quartzName, List<Integer> pauseStates, int pageNo, int pageSize);

    /**
     * 执行任务
     * @param id id
     */
    JQuartz runAJobNow(long id);

    /**
     * 对象
     */
    JQuartz selectById(long id);

    /**
     * 删除
     */
    boolean deleteById(long id);

    /**
     * 更新暂停状态
     */
    boolean updateIsPause(long id);

    /**
     * 需执行的任务
     */
    List<JQuartz> selectRunningQuartz();

    /**
     * 执行定时器日志
     * @param jQuartzLog jQuartzLog
     */
    boolean createJQuartzLog(JQuartzLog jQuartzLog);

    /**
     * 日志分页
     * @param quartzName 任务名称
     * @param successStates 执行状态
     * @param pageNo 第几页
     * @param pageSize 每页条数
     * @return Pagination
     */
    Pagination<JQuartzLog> quartzLogPagination(String quartzName, List<Integer> successStates, int pageNo, int pageSize);
}
