/*
 * Converts a .pdf, .doc or other Word file into an image at the output path, using the
 * officeTemplate bean. It then reads the image back to print its size. The input and output paths
 * are made absolute before the context starts.
 */
package com.elnotia.boxes.examples.office;

import com.elnotia.boxes.office.starter.OfficeTemplate;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.Resource;

/**
 * Office 示例: 参数 输入文件(.doc/.docx/.pdf) 输出图片; 经 officeTemplate 转为一张图片, 打印位置与像素大小
 */
@SpringBootApplication
public class OfficeExample {

    public static void main(String[] args) throws Exception {
        File input = new File(args[0]).getAbsoluteFile();
        File target = new File(args[1]).getAbsoluteFile();
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(OfficeExample.class)
                .web(WebApplicationType.NONE).run(args)) {
            OfficeTemplate office = context.getBean("officeTemplate", OfficeTemplate.class);
            // Lower-casing lets extensions such as .PDF or .Doc match.
            String name = input.getName().toLowerCase();
            // PDF conversion writes to the target itself. The Word branches return a Resource
            // whose stream is copied to the target, and any name not ending in .doc goes through
            // the DOCX converter.
            if (name.endsWith(".pdf")) {
                office.toImageWithPDF(input, target);
            } else {
                Resource image = name.endsWith(".doc") ? office.toImageWithDOC(input) : office.toImageWithDOCX(input);
                try (InputStream in = image.getInputStream()) {
                    FileUtils.copyInputStreamToFile(in, target);
                }
            }
            // ImageIO.read returns null when no reader recognises the file, and the getWidth call
            // then throws NullPointerException.
            BufferedImage written = ImageIO.read(target);
            System.out.println("wrote " + target + ": " + written.getWidth() + " x " + written.getHeight() + " px");
        }
    }
}
