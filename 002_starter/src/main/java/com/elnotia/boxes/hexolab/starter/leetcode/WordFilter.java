/*
 * Answers prefix-and-suffix queries with two tries, one over each word and one over each reversed
 * word, where every node stores the indices of all words passing through it. A query walks both
 * tries and returns the largest index found in both end nodes, or -1.
 */
package com.elnotia.boxes.hexolab.starter.leetcode;

import java.util.HashSet;
import java.util.Set;

//745	前缀和后缀搜索	困难
/**
 * 给定多个 words，words[i] 的权重为 i 。
 * 设计一个类 WordFilter 实现函数 WordFilter.f(String prefix, String suffix)。
 * 这个函数将返回具有前缀 prefix 和后缀suffix 的词的最大权重。如果没有这样的词，返回 -1。
 * 示例:
 * 输入:
 * WordFilter([“apple”])、
 * WordFilter.f(“a”, “e”), // 返回 0，因为单词 “apple” 的下标为 0。
 */
class WordFilter {

  public TrieNode prefixTrie;
  public TrieNode suffixTrie;
  public WordFilter(String[] words) {
    prefixTrie = new TrieNode();
    suffixTrie = new TrieNode();
    // 构建字典树
    int w = 0;
    for (String word : words) {
      // 前缀树记录权重
      TrieNode curr = prefixTrie;
      // The root also records the index, so an empty prefix or suffix matches every word.
      curr.weight.add(w);
      for (char c : word.toCharArray()) {
        // Offsets assume lowercase letters, mapping 'a' to 0 and 'z' to 25.
        int offset = c - 'a';
        if (curr.child[offset] == null) {
          curr.child[offset] = new TrieNode();
        }
        // 游标后移
        curr = curr.child[offset];
        // 记录权重
        curr.weight.add(w);
      }
      // 后缀树记录权重
      curr = suffixTrie;
      curr.weight.add(w);
      for (char c : new StringBuffer(word).reverse().toString().toCharArray()) {
        int offset = c - 'a';
        if (curr.child[offset] == null) {
          curr.child[offset] = new TrieNode();
        }
        // 游标后移
        curr = curr.child[offset];
        // 记录权重
        curr.weight.add(w);
      }
      // w is the word's position, so a later duplicate word gets the larger weight.
      w++;
    }
  }

  public int f(String prefix, String suffix) {
    TrieNode curr1 = prefixTrie;
    TrieNode curr2 = suffixTrie;
    for (char c : prefix.toCharArray()) {
      int offset = c - 'a';
      if (curr1.child[offset] == null) {
        return -1;
      }
      curr1 = curr1.child[offset];
    }
    for (char c : new StringBuffer(suffix).reverse().toString().toCharArray()) {
      int offset = c - 'a';
      if (curr2.child[offset] == null) {
        return -1;
      }
      curr2 = curr2.child[offset];
    }
    // 找到前缀树和后缀树权重一样最大的索引
    int idx = -1;
    // Example: for words apple and ape, prefix ap and suffix e both reach nodes holding {0, 1}, so
    // 1 is returned.
    for (int w : curr1.weight) {
      if (w > idx && curr2.weight.contains(w)) {
        idx = w;
      }
    }
    return idx;
  }

  public class TrieNode {

    // 字母表再加一个特殊的符号
    TrieNode[] child;
    // 存索引 下标
    Set<Integer> weight;

    public TrieNode() {
      this.child = new TrieNode[27];
      this.weight = new HashSet<>();
    }
  }
}
