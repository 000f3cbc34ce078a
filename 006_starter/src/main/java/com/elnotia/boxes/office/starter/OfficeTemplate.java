package com.elnotia.boxes.office.starter;

import com.spring.boxes.dollar.$;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Optional;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jodconverter.document.DefaultDocumentFormatRegistry;
import org.springframework.core.io.Resource;

/**
 * <p>
 * Office 模版工具类
 * </p>
 *
 */
@Slf4j
@NoArgsConstructor
@AllArgsConstructor
public class OfficeTemplate {

    /**
     * Must be set before any PDF-to-image call; the no-argument constructor leaves it null.
     */
    private OfficeProperties officeProperties;

    /**
     * DOC 文件转 PDF
     *
     * @param input  输入文件
     * @param output 输出文件
     * @return boolean
     */
    public boolean toPDFWithDOC(File input, File output) {
        // Conversion exceptions are logged and turned into false, so callers only see success or
        // failure.
        try {
            return OfficePDF.toPDFWithDOC(input, output);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return false;
        }
    }

    /**
     * DOCX 文件转 PDF
     *
     * @param input  输入文件
     * @param output 输出文件
     * @return boolean
     */
    public boolean toPDFWithDOCX(File input, File output) {
        try {
            return OfficePDF.toPDFWithDOCX(input, output);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return false;
        }
    }

    /**
     * DOC 文件转 Image
     *
     * @param input 输入文件
     * @return Resource
     */
    public Resource toImageWithDOC(File input) {
        // 新建输出 PDF 文件
        File out = new File(UUID.randomUUID() + "." + DefaultDocumentFormatRegistry.PDF.getExtension());
        // 文档文件转 PDF
        try {
            // The intermediate PDF has a random UUID name in the working directory, so parallel
            // calls don't collide; finally deletes it even when conversion or rendering fails.
            if (toPDFWithDOC(input, out)) {
                // PDF 转 Image
                return toImageWithPDF(out);
            }
            // A failed conversion returns null rather than throwing.
            return null;
        } finally {
            // 删除中间 PDF 文件
            FileUtils.deleteQuietly(out);
        }
    }

    /**
     * DOCX 文件转 Image
     *
     * @param input 输入文件
     * @return Resource
     */
    public Resource toImageWithDOCX(File input) {
        // 新建输出 PDF 文件
        File out = new File(UUID.randomUUID() + "." + DefaultDocumentFormatRegistry.PDF.getExtension());
        // 文档文件转 PDF
        try {
            if (toPDFWithDOCX(input, out)) {
                // PDF 转 Image
                return toImageWithPDF(out);
            }
            return null;
        } finally {
            // 删除中间 PDF 文件
            FileUtils.deleteQuietly(out);
        }
    }

    /**
     * PDF 文件转 Image
     *
     * @param input 输入文件
     * @return Resource
     */
    public Resource toImageWithPDF(File input) {
        // The watermark path and dpi are read on every call.
        return OfficePDF.toImageWithPDF(
                input,
                getFile(officeProperties.getPdf().getWatermark()),
                officeProperties.getPdf().getDpi()
        );
    }

    /**
     * PDF 文件转 Image
     *
     * @param input 输入文件流
     * @return Resource
     */
    public Resource toImageWithPDF(InputStream input) {
        InputStream watermark = getFileInputStream(officeProperties.getPdf().getWatermark());
        try {
            // This method closes only the watermark stream it opened; input is left to the caller.
            return OfficePDF.toImageWithPDF(
                    input,
                    watermark,
                    officeProperties.getPdf().getDpi()
            );
        } finally {
            IOUtils.closeQuietly(watermark);
        }
    }

    /**
     * PDF 文件转 Image
     *
     * @param input  输入文件流
     * @param target 目标地址
     * @return File
     */
    public File toImageWithPDF(InputStream input, File target) {
        InputStream watermark = getFileInputStream(officeProperties.getPdf().getWatermark());
        BufferedImage bufferedImage;
        try {
            bufferedImage = OfficePDF.toBufferedImage(
                    input,
                    watermark,
                    officeProperties.getPdf().getDpi()
            );
        } finally {
            IOUtils.closeQuietly(watermark);
        }
        // bufferedImage is null when rendering failed.
        $.toFile(bufferedImage, target);
        return target;
    }

    /**
     * PDF 文件转 Image
     *
     * @param input  输入文件
     * @param target 目标地址
     * @return File
     */
    public File toImageWithPDF(File input, File target) {
        BufferedImage bufferedImage = OfficePDF.toBufferedImage(
                input,
                getFile(officeProperties.getPdf().getWatermark()),
                officeProperties.getPdf().getDpi()
        );
        $.toFile(bufferedImage, target);
        return target;
    }

    /**
     * 获取文件流
     *
     * @param filePath 文件路径
     * @return InputStream
     */
    private InputStream getFileInputStream(String filePath) {
        try {
            // A null path means no watermark; an unreadable file is logged and also yields null,
            // so rendering goes on without a watermark.
            File file = Optional.ofNullable(filePath).map(x -> FileUtils.getFile(x)).orElse(null);
            if (null == file) {
                return null;
            }
            return new FileInputStream(file);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return null;
        }
    }

    /**
     * 获取文件
     *
     * @param filePath 文件路径
     * @return File
     */
    private File getFile(String filePath) {
        // Blank paths mean no watermark; existence is not checked here, a missing file fails later
        // in getPDDocument and is skipped.
        if ($.isNotBlank(filePath)) {
            return FileUtils.getFile(filePath);
        }
        return null;
    }

}
