/*
 * Copies files out of classpath webjar locations onto disk: loadJarsFile resolves an Ant-style
 * pattern to resources and drops directory entries, then loadWebJars strips a fixed path prefix
 * from each one and writes it under a target directory. Both methods log and swallow failures, so
 * a bad entry or an unresolvable pattern yields fewer copies rather than an exception.
 */
package com.elnotia.boxes.hexolab.starter;

import com.google.common.collect.Lists;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class HexoLabWebJarLoader {

  private static final Logger log = LoggerFactory.getLogger(HexoLabWebJarLoader.class);

  /**
   * Used only to resolve location patterns into resources; it is static and shared by all calls.
   */
  private static GenericApplicationContext context = new GenericApplicationContext();

  /**
   * 遍历jar包指定文件并复制到输出路径
   *
   * @param webjarPath 工程classpath下对应webjars路径
   * @param pathPrefix jar文件包中对应路径
   * @param distPath   目标地址
   * @return 空列表
   */
  public static List<URL> loadWebJars(String webjarPath, String pathPrefix, String distPath) {

    // 从JAR包中读取所有HexoLab文档
    List<Resource> resources = loadJarsFile(webjarPath);

    // 拷贝指定的文件至distPath
    for (Resource resource : resources) {
      String originPath = ((ClassPathResource) resource).getPath();
      // Example: path META-INF/resources/webjars/hexolab/a/b.md minus the prefix gives a/b.md,
      // written to distPath/a/b.md; the cast and this substring run outside the try.
      String targetPath = originPath.substring(pathPrefix.length());
      File targetFile = new File(distPath + "/" + targetPath);
      try {
        log.debug("[Origin] {}", URLDecoder.decode(resource.getURL().toString(), "UTF-8"));
        log.debug("[Target] {}", targetFile.getAbsolutePath());
        FileUtils.copyInputStreamToFile(resource.getInputStream(), targetFile);
      } catch (Exception e) {
        log.error(e.getLocalizedMessage(), e);
      }
    }
    return Lists.newArrayList();
  }

  public static List<Resource> loadJarsFile(String location) {
    log.debug("[Webjars Path]: {}", location);
    List<Resource> resources = Lists.newArrayList();
    try {
      Resource[] rs = context.getResources(location);
      List<Resource> list = ArrayUtils.isNotEmpty(rs) ? Arrays.asList(rs) : Lists.newArrayList();
      for (Resource r : list) {
        URL url = r.getURL();
        // Entries whose URL ends in a slash are directories, which have no content to copy.
        if (null != url && !url.toString().endsWith("/")) {
          resources.add(r);
        }
      }
      return resources;
    } catch (Exception e) {
      log.error(e.getLocalizedMessage(), e);
      return Lists.newArrayList();
    }
  }
}
