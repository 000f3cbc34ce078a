package com.elnotia.boxes.hexolab.starter.leetcode.easy.sql;

/**
 * 一：编写一个SQL查询，满足条件：无论person 是否有地址信息，都需要基于上述两表提供person 的以下信息；
 * 三：编写一个 SQL 查询，报告在 2013-10-05 至 2013-10-07 期间至少下过 2 单且下单总金额至少为 mount 的所有顾客的 id、姓名 和 总花费。
 * 四：❗❗❗查询没有交给过任何老师的学生 ❗❗❗
 */

public class Leet175 {


}
