package com.elnotia.boxes.elastic.starter.restclient;

/**
 * @description <p><b>查询条件</b>
 * AND=全部字段匹配，OR=任一字段匹配</p>
 */
public enum Condition {

    AND,

    OR
}
