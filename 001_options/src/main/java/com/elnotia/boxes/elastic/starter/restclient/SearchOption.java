package com.elnotia.boxes.elastic.starter.restclient;

import java.util.List;
import java.util.Map;

/**
 * @description <p><b>索引库查询操作</b></p>
 */
public interface SearchOption {

    /**
     * @description <p><b>查询</b>
     * 页码从1开始</p>
     * @param index 索引
     * @param type 类型
     * @param fields 字段
     * @param condition 条件
     * @param page 页码
     * @param size 数量
     * @param clazz Class
     * @return List
     * @throws Exception Exception
     */
    <T> List<T> search(String index, String type, Map<String, Object> fields, Condition condition, int page, int size, Class<T> clazz) throws Exception;
}
