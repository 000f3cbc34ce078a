package com.elnotia.boxes.office.starter;

import com.google.common.collect.Maps;
import com.spring.boxes.dollar.$;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.multipdf.Overlay;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.springframework.core.io.Resource;

/**
 * <p>
 * Office To PDF Util
 * </p>
 *
 */
@Slf4j
public class OfficePDF extends OfficeX {

    /**
     * 默认每英寸点数 : 105
     */
    public static final float DEFAULT_DPI = 105F;

    /**
     * PDF 文件转 Image
     *
     * @param document 待转换文件
     * @return Resource
     */
    public static Resource toImageWithPDF(File document) {
        return toImageWithPDF(document, null);
    }

    /**
     * PDF 文件转 Image
     *
     * @param document  待转换文件
     * @param watermark 水印文件
     * @return Resource
     */
    public static Resource toImageWithPDF(File document, File watermark) {
        // Overloads without a dpi use 105, while OfficeTemplate passes the configured dpi, which
        // defaults to 90.
        return toImageWithPDF(document, watermark, DEFAULT_DPI);
    }

    /**
     * PDF 文件转 Image
     *
     * @param document  待转换文件
     * @param watermark 水印文件
     * @param dpi       每英寸点数
     * @return Resource
     */
    public static Resource toImageWithPDF(File document, File watermark, float dpi) {
        // A watermark that cannot be loaded becomes null, and the image is then rendered without
        // one.
        return toImageWithPDF(getPDDocument(document), getPDDocument(watermark), dpi);
    }

    /**
     * PDF 文件转 Image
     *
     * @param document 待转换文件
     * @return Resource
     */
    public static Resource toImageWithPDF(InputStream document) {
        return toImageWithPDF(document, null);
    }

    /**
     * PDF 文件转 Image
     *
     * @param document  待转换文件
     * @param watermark 水印文件
     * @return Resource
     */
    public static Resource toImageWithPDF(InputStream document, InputStream watermark) {
        return toImageWithPDF(document, watermark, DEFAULT_DPI);
    }

    /**
     * PDF 文件转 Image
     *
     * @param document  待转换文件
     * @param watermark 水印文件
     * @param dpi       每英寸点数
     * @return Resource
     */
    public static Resource toImageWithPDF(InputStream document, InputStream watermark, float dpi) {
        return toImageWithPDF(getPDDocument(document), getPDDocument(watermark), dpi);
    }

    /**
     * 实际 PDF 文件转 Image
     *
     * @param document  待转换文件
     * @param watermark 水印文件
     * @param dpi       每英寸点数
     * @return Resource
     */
    public static Resource toImageWithPDF(PDDocument document, PDDocument watermark, float dpi) {
        // 获取图片
        BufferedImage bufferedImage = toBufferedImage(document, watermark, dpi);
        // 转为基础文件
        return $.toResource(bufferedImage);
    }

    /**
     * Loads both inputs and delegates; the loaded documents are closed by the call below.
     */
    public static BufferedImage toBufferedImage(File document, File watermark, float dpi) {
        return toBufferedImage(getPDDocument(document), getPDDocument(watermark), dpi);
    }

    public static BufferedImage toBufferedImage(InputStream document, InputStream watermark, float dpi) {
        return toBufferedImage(getPDDocument(document), getPDDocument(watermark), dpi);
    }

    /**
     * PDF Document 转 Image
     *
     * @param document  待转换文件
     * @param watermark 水印文件
     * @param dpi       每英寸点数
     * @return BufferedImage
     */
    public static BufferedImage toBufferedImage(PDDocument document, PDDocument watermark, float dpi) {
        // Any failure, including a null document, is logged and yields null instead of an
        // exception.
        try {
            // 移除强制加密
            document.setAllSecurityToBeRemoved(true);
            // pdfbox 类
            PDFRenderer renderer = new PDFRenderer(document);
            // 图片宽度
            int width = 0;
            // 每张图片移动高度
            int shiftHeight = 0;
            // 获取 Document 页数
            int len = document.getNumberOfPages();

            // 如果水印文件不为空
            if (null != watermark) {
                // Overlay page numbers are 1-based; every page gets the same watermark document.
                Map<Integer, PDDocument> overlayGuide = Maps.newHashMap();
                for (int i = 0; i < len; i++) {
                    overlayGuide.put(i + 1, watermark);
                }
                Overlay overlay = new Overlay();
                overlay.setInputPDF(document);

                // 水印置于背景
                overlay.setOverlayPosition(Overlay.Position.BACKGROUND);
                // BACKGROUND places the watermark beneath the page's own content.
                document = overlay.overlayDocuments(overlayGuide);
            }

            // 遍历每一页 Document, 宽度取最宽页, 高度为各页之和
            BufferedImage[] images = new BufferedImage[len];
            // An empty document leaves width and height at 0, which BufferedImage rejects, so the
            // catch returns null.
            int height = 0;
            for (int i = 0; i < len; i++) {
                // Each page is scaled by dpi/72: an A4 page of 595 x 842 points at 105 dpi becomes
                // about 868 x 1228 pixels.
                images[i] = renderer.renderImageWithDPI(i, dpi, ImageType.RGB);
                width = Math.max(width, images[i].getWidth());
                height += images[i].getHeight();
            }
            // 返回图片
            BufferedImage resultImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            // Pages are stacked top to bottom in page order and left-aligned; narrower pages leave
            // the right strip black, the zero fill of a new image.
            for (BufferedImage image : images) {
                int imgHeight = image.getHeight();
                int imgWidth = image.getWidth();
                // Scan width equals the page width, so each row is copied without padding.
                int[] singleImgRGB = image.getRGB(0, 0, imgWidth, imgHeight, null, 0, imgWidth);
                resultImage.setRGB(0, shiftHeight, imgWidth, imgHeight, singleImgRGB, 0, imgWidth);
                shiftHeight += imgHeight;
            }
            // 返回
            return resultImage;
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return null;
        } finally {
            // 关闭
            IOUtils.closeQuietly(document);
            // Both documents are closed whether or not rendering succeeded, so callers must not
            // use them afterwards.
            IOUtils.closeQuietly(watermark);
        }
    }

    /**
     * 获取 PDDocument 文件
     *
     * @param file 待转换文件
     * @return PDDocument
     */
    public static PDDocument getPDDocument(File file) {
        if (null != file) {
            // 载入整个 PDF文档
            try {
                // A null file returns null; a load failure prints the stack trace and also returns
                // null.
                return PDDocument.load(file);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 获取 PDDocument 文件
     *
     * @param stream 待转换文件
     * @return PDDocument
     */
    public static PDDocument getPDDocument(InputStream stream) {
        if (null != stream) {
            // 载入整个 PDF文档
            try {
                return PDDocument.load(stream);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
