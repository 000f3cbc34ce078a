/*
 * Stand-in for com.spring.boxes.dollar.support.ApiException of the maker's library com.spring.boxes.dollar,
 * which is not fetched: only the constructor this project calls.
 */
package com.spring.boxes.dollar.support;

public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
