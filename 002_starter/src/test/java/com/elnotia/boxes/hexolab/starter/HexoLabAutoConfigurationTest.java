package com.elnotia.boxes.hexolab.starter;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

@ExtendWith(OutputCaptureExtension.class)
class HexoLabAutoConfigurationTest {

  @Configuration
  @EnableHexoLab
  static class App {
  }

  @Test
  void enableHexoLabCopiesWebjarFilesKeepingFolders() throws Exception {
    File target = new File("src/main/resources/source/_posts/_webjars");
    FileUtils.deleteQuietly(target);
    try (ConfigurableApplicationContext ignored = SpringApplication.run(App.class)) {
      assertThat(FileUtils.readFileToString(new File(target, "hello.md"), StandardCharsets.UTF_8)).contains("hello hexolab");
      assertThat(FileUtils.readFileToString(new File(target, "notes/nested.md"), StandardCharsets.UTF_8)).isEqualTo("nested note\n");
    }
  }

  @Test
  void failedCopyIsLogged(CapturedOutput output) throws Exception {
    File notAFolder = File.createTempFile("hexolab", ".txt");
    HexoLabWebJarLoader.loadWebJars("classpath:META-INF/resources/webjars/hexolab/**", "META-INF/resources/webjars/hexolab/",
        notAFolder.getPath());
    notAFolder.deleteOnExit();
    assertThat(output.getOut().lines()).anyMatch(line -> line.contains("ERROR") && line.contains(notAFolder.getName()));
  }
}
