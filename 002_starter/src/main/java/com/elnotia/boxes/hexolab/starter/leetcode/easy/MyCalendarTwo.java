package com.elnotia.boxes.hexolab.starter.leetcode.easy;

import java.util.TreeMap;

//731	我的日程安排表简单
/**
 * 给定一系列双重预订，实现一个管理预订的类。
 * 预订可以添加到日历中，所有双重预订都可以存储。
 * 当新的预订事件导致三次或更多时，新的预订事件被拒绝。
 * 新的预订事件由 start 和 end 定义。
 * 如果预约和新的重叠它会定义一个非空的时间 [start，end)，且 start < end 。
 * 实现 MyCalendarTwo 类：
 * MyCalendarTwo()
 * 初始化日历对象。
 * boolean book(int start, int end) 如果可以添加预约，则返回 true ，否则返回 false 。
 */

class MyCalendarTwo {

  public TreeMap<Integer, Integer> count;
  public MyCalendarTwo() {
    count = new TreeMap<>();
  }

  public boolean book(int start, int end) {
    // Difference map: +1 at start, -1 at end; a running sum over sorted keys counts the overlaps
    // at each point.
    count.put(start, count.getOrDefault(start, 0) + 1);
    count.put(end, count.getOrDefault(end, 0) - 1);
    int booked = 0, max = 0;
    for (int key : count.keySet()) {
      booked += count.get(key);
      max = Math.max(booked, max);
      if (booked > 2) {
        // Undoes the tentative counts, so a rejected booking leaves the sums as before, though
        // keys may remain at zero.
        count.put(start, count.getOrDefault(start, 0) - 1);
        count.put(end, count.getOrDefault(end, 0) + 1);
        return false;
      }
    }
    return true;
  }
}
