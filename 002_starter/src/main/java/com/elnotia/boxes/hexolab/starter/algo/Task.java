/*
 * Three threads share one lock and one static counter, and they print 0, 1, 2 in turn until the
 * counter reaches 30.
 */
package com.elnotia.boxes.hexolab.starter.algo;

import java.util.Arrays;
import java.util.List;

public class Task {

  public static class PrintTask implements Runnable{
    // 三个线程共用同一把锁和同一个计数
    private static final Object lock = new Object();
    private static volatile Integer low = 0;
    private Integer high = 30;

    private Integer index = 0;

    public PrintTask(Integer index) {
      this.index = index;
    }

    @Override
    public void run() {
      while (low < high) {
        synchronized (lock) {
          // low is tested again under the lock because another thread may have advanced it after
          // the while test; a thread prints only when low % 3 equals its index, giving 0 1 2 ten
          // times.
          if (low < high && low % 3 == index) {
            System.out.println(low % 3);
            low++;
          }
        }
      }
    }

    public static void main(String[] args) {
      List<Thread> list = Arrays.asList(new Thread(new PrintTask(0)), new Thread(new PrintTask(1)), new Thread(new PrintTask(2)));
      list.forEach(t -> {
        t.start();
      });
    }
  }
}
