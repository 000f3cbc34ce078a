/*
 * Stand-in for com.spring.boxes.dollar.enums.PauseStateEnum of the maker's library com.spring.boxes.dollar,
 * which is not fetched: only the member this project calls (STOP, compared with a stored job's pause state).
 */
package com.spring.boxes.dollar.enums;

public enum PauseStateEnum {

    STOP(1);

    private final int value;

    PauseStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
