/*
 * Stand-in for com.spring.boxes.dollar.support.Pagination of the maker's library com.spring.boxes.dollar,
 * which is not fetched: this project only names it as a return type, so it is the plainest page of items.
 */
package com.spring.boxes.dollar.support;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class Pagination<T> {

    private List<T> items = new ArrayList<>();
}
