/*
 * Stand-in for com.liumapp.workable.converter.WorkableConverter (workable-converter, not served):
 * only the members the office starter calls. The conversion itself is done by jodconverter-local and LibreOffice.
 */
package com.liumapp.workable.converter;

import com.liumapp.workable.converter.core.ConvertPattern;
import com.liumapp.workable.converter.factory.CommonConverterManager;

public class WorkableConverter {

    private CommonConverterManager converterType;

    public void setConverterType(CommonConverterManager converterType) {
        this.converterType = converterType;
    }

    /**
     * Converts the pattern's source stream into its destination stream; true when done, a failure is thrown.
     */
    public boolean convert(ConvertPattern parameter) throws Exception {
        return converterType.convert(parameter);
    }
}
