package com.elnotia.boxes.elastic.starter.restclient;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @description <p><b>索引数据</b>
 * 一个文档的索引、类型、唯一键与数据（数据以JSON写入）</p>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class IndexBuilder implements Serializable {

    /**
     * 索引
     */
    private String index;

    /**
     * 类型
     */
    private String type;

    /**
     * 唯一键
     */
    private String id;

    /**
     * 数据
     */
    private Object source;
}
