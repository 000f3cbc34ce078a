/*
 * Stand-in for com.liumapp.workable.converter.factory.ConvertPatternManager (workable-converter, not served):
 * hands out a new ConvertPattern for each conversion.
 */
package com.liumapp.workable.converter.factory;

import com.liumapp.workable.converter.core.ConvertPattern;

public class ConvertPatternManager {

    public static ConvertPattern getInstance() {
        return new ConvertPattern();
    }
}
