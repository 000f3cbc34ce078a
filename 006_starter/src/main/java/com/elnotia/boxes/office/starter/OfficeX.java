package com.elnotia.boxes.office.starter;

import com.liumapp.workable.converter.WorkableConverter;
import com.liumapp.workable.converter.core.ConvertPattern;
import com.liumapp.workable.converter.factory.CommonConverterManager;
import com.liumapp.workable.converter.factory.ConvertPatternManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.extern.slf4j.Slf4j;

import org.jodconverter.document.DefaultDocumentFormatRegistry;
import org.jodconverter.document.DocumentFormat;

/**
 * <p>
 * Office 转换工具类
 * </p>
 *
 */
@Slf4j
public class OfficeX {

    /**
     * DOC 文件转 PDF
     *
     * @param input  输入文件
     * @param output 输出文件
     * @return boolean
     */
    public static boolean toPDFWithDOC(String input, String output) throws Exception {
        // The paths are wrapped in File without checks; a missing input fails when its stream is
        // opened.
        return toPDFWithDOC(new File(input), new File(output));
    }

    /**
     * DOC 文件转 PDF
     *
     * @param input  输入文件
     * @param output 输出文件
     * @return boolean
     */
    public static boolean toPDFWithDOC(File input, File output) throws Exception {
        return officeConvert(
                DefaultDocumentFormatRegistry.DOC,
                DefaultDocumentFormatRegistry.PDF,
                input,
                output
        );
    }

    /**
     * DOCX 文件转 PDF
     *
     * @param input  输入文件
     * @param output 输出文件
     * @return boolean
     */
    public static boolean toPDFWithDOCX(String input, String output) throws Exception {
        return toPDFWithDOCX(new File(input), new File(output));
    }

    /**
     * DOCX 文件转 PDF
     *
     * @param input  输入文件
     * @param output 输出文件
     * @return boolean
     */
    public static boolean toPDFWithDOCX(File input, File output) throws Exception {
        return officeConvert(
                DefaultDocumentFormatRegistry.DOCX,
                DefaultDocumentFormatRegistry.PDF,
                input,
                output
        );
    }

    /**
     * 文件转换, 输入输出流用后关闭
     *
     * @param inputFormat  输入文件类型
     * @param outputFormat 输出文件类型
     * @param input        输入文件
     * @param output       输出文件
     * @return boolean
     */
    private static boolean officeConvert(DocumentFormat inputFormat, DocumentFormat outputFormat, File input, File output) throws Exception {
        // Opening output creates or truncates it before conversion, so a failed conversion can
        // leave an empty file. Both streams are closed whether convert returns or throws.
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            return officeConvert(inputFormat, outputFormat, in, out);
        }
    }

    /**
     * Office 转换器
     *
     * @param inputFormat  输入文件类型
     * @param outputFormat 输出文件类型
     * @param inputStream  输入流
     * @param outputStream 输出流
     * @return boolean
     */
    public static boolean officeConvert
    (DocumentFormat inputFormat,
     DocumentFormat outputFormat,
     InputStream inputStream,
     OutputStream outputStream) throws Exception {
        WorkableConverter converter = new WorkableConverter();
        // Streams and both formats are set on the pattern before getParameter() reads them at the
        // end.
        ConvertPattern pattern = ConvertPatternManager.getInstance();
        // The streams are not closed here; the caller keeps ownership.
        pattern.streamToStream(inputStream, outputStream);
        pattern.setSrcFilePrefix(inputFormat);
        pattern.setDestFilePrefix(outputFormat);
        converter.setConverterType(CommonConverterManager.getInstance());
        // The boolean reports success; exceptions propagate to the caller.
        return converter.convert(pattern.getParameter());
    }

}
