/*
 * Registers a Spring configuration whose bean method copies every hexolab webjar file on the
 * classpath into the local posts directory, using the shared loader.
 */
package com.elnotia.boxes.hexolab.starter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HexoLabAutoConfiguration {

  private static final Logger log = LoggerFactory.getLogger(HexoLabAutoConfiguration.class);

  private static final String LOAD_WEBJAR = "classpath:META-INF/resources/webjars/hexolab/**";

  private static final String LOAD_ORIGIN = "META-INF/resources/webjars/hexolab/";

  private static final String LOAD_TARGET = "src/main/resources/source/_posts/_webjars/";

  /**
   * Copying happens when Spring invokes this method while building the context; the list the
   * loader returns is ignored.
   */
  @Bean
  public static void hexolabFromResources() {
    HexoLabWebJarLoader.loadWebJars(LOAD_WEBJAR, LOAD_ORIGIN, LOAD_TARGET);
  }
}
