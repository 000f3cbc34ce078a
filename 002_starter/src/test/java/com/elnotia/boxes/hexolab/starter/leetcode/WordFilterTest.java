package com.elnotia.boxes.hexolab.starter.leetcode;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class WordFilterTest {

  @Test
  void findsLargestWeightByPrefixAndSuffix() {
    assertThat(new WordFilter(new String[]{"apple"}).f("a", "le")).isEqualTo(0);
    WordFilter filter = new WordFilter(new String[]{"apple", "ample", "bottle"});
    assertThat(filter.f("a", "le")).isEqualTo(1);
    assertThat(filter.f("ap", "e")).isEqualTo(0);
    assertThat(filter.f("a", "el")).isEqualTo(-1);
    assertThat(filter.f("c", "")).isEqualTo(-1);
  }
}
