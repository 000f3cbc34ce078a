/*
 * Stand-in for com.liumapp.workable.converter.core.ConvertPattern (workable-converter, not served):
 * only the members the office starter calls: the source and destination streams and their formats.
 */
package com.liumapp.workable.converter.core;

import java.io.InputStream;
import java.io.OutputStream;

import org.jodconverter.document.DocumentFormat;

public class ConvertPattern {

    private InputStream srcStream;
    private OutputStream destStream;
    private DocumentFormat srcFormat;
    private DocumentFormat destFormat;

    public void streamToStream(InputStream srcStream, OutputStream destStream) {
        this.srcStream = srcStream;
        this.destStream = destStream;
    }

    public void setSrcFilePrefix(DocumentFormat srcFormat) {
        this.srcFormat = srcFormat;
    }

    public void setDestFilePrefix(DocumentFormat destFormat) {
        this.destFormat = destFormat;
    }

    /**
     * The parameter handed to the converter: this pattern.
     */
    public ConvertPattern getParameter() {
        return this;
    }

    public InputStream getSrcStream() {
        return srcStream;
    }

    public OutputStream getDestStream() {
        return destStream;
    }

    public DocumentFormat getSrcFormat() {
        return srcFormat;
    }

    public DocumentFormat getDestFormat() {
        return destFormat;
    }
}
