/*
 * Starts a non-web Spring context with HexoLab enabled, closes it, then prints every file found
 * under the webjars target directory.
 */
package com.elnotia.boxes.examples.hexolab;

import com.elnotia.boxes.hexolab.starter.EnableHexoLab;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * HexoLab 示例: 把 classpath 上 hexolab webjar 的文件拷贝到工作目录, 并列出拷贝结果
 */
@SpringBootConfiguration
@EnableHexoLab
public class HexoLabExample {

    public static void main(String[] args) {
        new SpringApplicationBuilder(HexoLabExample.class).web(WebApplicationType.NONE).run(args).close();
        File target = new File("src/main/resources/source/_posts/_webjars");
        // The listing only sees files written while the context was running, so it must come after
        // run(...).close().
        FileUtils.listFiles(target, null, true).forEach(f -> System.out.println("copied: " + f.getPath()));
    }
}
