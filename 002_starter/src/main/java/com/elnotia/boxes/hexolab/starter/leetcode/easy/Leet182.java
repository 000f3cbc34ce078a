package com.elnotia.boxes.hexolab.starter.leetcode.easy;

/**
 * <p>
 * 体育赛事信息。
 * 表：射门次数与1;数据库模式:
 * Column Name | Type 。​
 * id||int
 * player|| VAchar(50)
 * attempts int
 * game|| varchar (50)
 * id 字段是 game 和 player 的主键 (具有唯一值的列的组合)。
 * 该表的每一行都包含有关在赛事 (game 字段) 中玩家尝试射门 (player 字段) 的次数 (attempts 字段) 的信息 。
 * 每个player 和 game 的组合都有一个id
 * </p>
 * <p>
 * <p>
 * 每个 player 的最大 attempts 为所有尝试的最大值 attempts
 * <p>
 * <p>
 * 总是 attempts>0;
 * <p>
 * 输入
 * +----+-----------+---------+---------+
 * | id | player    | attempts| game    |
 * +----+-----------+---------+---------+
 * | 6  | Aron      | 17      | 위험한 계약
 * | 1  | Alice     | 2       | 유 즈넥
 * | 5  | Aron      | 25      | 팬도 라 의 우 물
 * | 2  | Bob       | 5       | 위험한계약
 * | 7  | Aron      | 35      | 풀 하 우 스
 * +----+-----------+---------+---------+
 * <p>
 * 输出:
 * +---------+--------+-------+-----------+
 *   player | attempts| game  | id
 * +---------+--------+-------+-----------+
 *   Aron    |35      | 풀하우스 | 7
 *   Bob       5| 위험한계약|2
 * +---------+--------+-------+-----------
 *   查询出下边。
 *   这里是 sql:
 *   select v.player,j.attempts,v.game from  (select  b.player player, max(b.attempts) attempts from indata b group  by b.player) as  j left
 *   join indata v
 *   on j.player=v.player and j.attempts=v.attempts
 */

public class Leet182 {


}
