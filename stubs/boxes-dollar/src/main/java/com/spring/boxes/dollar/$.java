/*
 * Stand-in for com.spring.boxes.dollar.$ of the maker's library com.spring.boxes.dollar, which is not fetched:
 * only the members this project calls (image to PNG resource or file, blank check).
 */
package com.spring.boxes.dollar;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;

public class $ {

    /**
     * The image as a PNG resource; null for no image.
     */
    public static Resource toResource(BufferedImage image) {
        if (null == image) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new ByteArrayResource(out.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes the image to the file as PNG; nothing is written for no image.
     */
    public static File toFile(BufferedImage image, File file) {
        if (null == image) {
            return null;
        }
        try {
            ImageIO.write(image, "png", file);
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
