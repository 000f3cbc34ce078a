package com.elnotia.boxes.hexolab.starter.leetcode.easy.sql;

/**
 * <pre>
 * 如果 systemA 的通话时长[n]等于 systemB 第 nL 的通话时长
 * 过滤出第二次、第三次的短信
 * 老师无编号则丢弃
 * 最后结果按学生编号顺序返回
 * </pre>
 */

public class Leet620 {

}
