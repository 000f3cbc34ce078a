/*
 * Declares an empty public class with no fields or methods.
 */
package com.elnotia.boxes.hexolab.starter.leetcode.easy.sql;

public class leet182 {
}
