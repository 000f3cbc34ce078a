package com.elnotia.boxes.hexolab.starter.leetcode.easy;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class LeetTest {

  @Test
  void rotatedDigitsCountsGoodNumbers() {
    assertThat(new Leet0788().rotatedDigits(10)).isEqualTo(4);
    assertThat(new Leet0788().rotatedDigits(20)).isEqualTo(9);
  }

  @Test
  void selfDividingNumbersSkipZeroDigitsAndNonDivisors() {
    assertThat(new Leet728().selfDividingNumbers(1, 22)).containsExactly(1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 15, 22);
  }

  @Test
  void nimIsLostOnMultiplesOfFour() {
    assertThat(Leet292.canWinNim(4)).isFalse();
    assertThat(Leet292.canWinNim(7)).isTrue();
  }

  @Test
  void calendarRefusesTripleBookingAndKeepsState() {
    MyCalendarTwo calendar = new MyCalendarTwo();
    assertThat(calendar.book(10, 20)).isTrue();
    assertThat(calendar.book(50, 60)).isTrue();
    assertThat(calendar.book(10, 40)).isTrue();
    assertThat(calendar.book(5, 15)).isFalse();
    assertThat(calendar.book(5, 10)).isTrue();
    assertThat(calendar.book(25, 55)).isTrue();
  }
}
