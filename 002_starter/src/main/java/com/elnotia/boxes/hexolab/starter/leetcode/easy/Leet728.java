package com.elnotia.boxes.hexolab.starter.leetcode.easy;

import java.util.ArrayList;
import java.util.List;

//728	自除数	简单
/**
 * 自除数 是指可以被它包含的每一位数整除的数。
 * 例如，128 是一个 自除数 ，因为 128 % 1 == 0，128 % 2 == 0，128 % 8 == 0 。
 * 还有，自除数不允许包含 0 。
 * 给定两个整数 left 和 right ，返回一个列表，
 * 列表的元素是范围[left, right]内所有的 自除数 。
 */

public class Leet728 {

  public List<Integer> list = new ArrayList<>();
  public List<Integer> selfDividingNumbers(int left, int right) {
    list = new ArrayList<>();
    for (int i = left; i <= right; i++) {
      int tmp = i;
      // tmp reaches 0 only if every digit divides i; a zero or failing digit stops early: 128
      // passes, 102 fails.
      while (tmp > 0) {
        int tail = tmp % 10;
        if (tail == 0 || i % tail != 0) {
          break;
        }
        tmp = tmp / 10;
      }
      if (tmp == 0) list.add(i);
    }
    return list;
  }

  public static void main(String[] args) {
    System.out.println(2);
  }
}
