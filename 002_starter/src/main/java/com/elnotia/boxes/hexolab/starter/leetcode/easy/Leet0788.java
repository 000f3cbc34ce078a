/*
 * Counts numbers in 1..N with no digit 3, 4 or 7 and at least one digit 2, 5, 6 or 9, testing each
 * number digit by digit.
 */
package com.elnotia.boxes.hexolab.starter.leetcode.easy;

//788	舒畅的旋转数字	简单
/**
 * 我们称一个数为「好数」其满足以下条件：
 * 如果它的每位数字逐个旋转 180 度后仍为有效数字，且结果不等于原数字，则其为「好数」；
 * 含 3、4、7 的数不是好数，不含它们且至少含 2、5、6、9 之一的数才是好数。
 */

public class Leet0788 {

  public int rotatedDigits(int N) {
    int count = 0;
    // For N = 10 the count is 4: 2, 5, 6 and 9.
    for (int i = 1; i <= N; i++) {
      if (isGoodNumber(i)) {
        count++;
      }
    }
    return count;
  }

  public boolean isGoodNumber(int value){
    boolean is = false;
    int tmp;
    while (value > 0) {
      tmp = value % 10;
      if (tmp == 3 || tmp == 4 || tmp == 7) {
        return false;
      }
      if (tmp == 2 || tmp == 5 || tmp == 6 || tmp == 9 ) {
        is = true;
      }
      value /= 10;
    }
    return is;
  }

}
