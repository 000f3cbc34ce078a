/*
 * Stand-in for com.spring.boxes.dollar.$ of the maker's library com.spring.boxes.dollar, which is not fetched:
 * only the members this project calls (image to PNG resource or file, blank check).
 */
package com.spring.boxes.dollar;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;

public class $ {

    public static Resource toResource(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new ByteArrayResource(out.toByteArray());
    }

    public static File toFile(BufferedImage image, File file) throws IOException {
        ImageIO.write(image, "png", file);
        return file;
    }

    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
