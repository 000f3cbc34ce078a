/*
 * Binds the settings under spring.boxes.office: an enabled switch read by the auto-configuration,
 * and nested PDF settings that OfficeTemplate passes on each time it renders a PDF to an image.
 */
package com.elnotia.boxes.office.starter;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

@Data
@RefreshScope
@ConfigurationProperties("spring.boxes.office")
public class OfficeProperties implements Serializable {

    /**
     * 是否开启默认配置
     */
    private boolean enabled = true;

    /**
     * PDF 相关配置
     */
    private PDF pdf = new PDF();

    /**
     * The template passes this dpi on its calls, so they render at 90 by default rather than
     * OfficePDF's own 105. A null watermark path means pages are rendered without a background
     * overlay.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class PDF implements Serializable {

        /**
         * PDF 生成图片时的分辨率 dpi
         * 默认为 90
         */
        private float dpi = 90F;

        /**
         * 水印文件
         */
        private String watermark;
    }
}
