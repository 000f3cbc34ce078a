package com.elnotia.boxes.hexolab.starter.algo;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TaskTest {

  @Test
  void threeThreadsPrintZeroOneTwoInTurn() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try {
      List<Thread> threads = new ArrayList<>();
      for (int i = 2; i >= 0; i--) {
        threads.add(new Thread(new Task.PrintTask(i)));
      }
      threads.forEach(Thread::start);
      for (Thread t : threads) {
        t.join(10_000);
      }
    } finally {
      System.setOut(out);
    }
    String[] lines = buffer.toString().trim().split("\\R");
    assertThat(lines).hasSize(30);
    for (int i = 0; i < lines.length; i++) {
      assertThat(lines[i]).isEqualTo(String.valueOf(i % 3));
    }
  }
}
