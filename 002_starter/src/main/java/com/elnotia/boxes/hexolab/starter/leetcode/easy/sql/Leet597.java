package com.elnotia.boxes.hexolab.starter.leetcode.easy.sql;

/**
 * >   597. 好友申请 I：总体通过率
 * <p>
 * 表: FriendRequest
 * <p>
 * | sender_id | int |
 * | send_to_id | int |
 * | request_date | date |
 * 该表存在重复项（可能存在重复的行）。
 * send_id 是发送好友请求的用户ID，而 send_to_id 是接收方的 id ，request_date 是发送请求的日期。
 */

public class Leet597 {
  /**
   * with temp1 as
   *         (select count(distinct (requester_id, accepter_id)) / 2 as count1, 1 as gp
   *           from RequestAccepted
   *         ),
   *      temp2 as
   *         (select count(distinct (sender_id, send_to_id)) / 2 as count2, 1 as gp
   *           from FriendRequest
   *         )
   * select ROUND(count1 / count2, 2) as accept_rate
   * from temp1
   *        join temp2 on temp1.gp = temp2.gp;
   */
}
