package com.elnotia.boxes.hexolab.starter;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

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
}
