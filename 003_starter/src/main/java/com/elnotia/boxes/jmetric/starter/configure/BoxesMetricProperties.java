package com.elnotia.boxes.jmetric.starter.configure;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

@Data
@ConfigurationProperties("spring.boxes.metric")
public class BoxesMetricProperties {

	private boolean enabled;

	private int initialDelay = 0;

	private int periodSeconds = 60;

	@NestedConfigurationProperty
	private BoxesMetricProperties.Pipeline pipeline = new BoxesMetricProperties.Pipeline();

	@NestedConfigurationProperty
	private BoxesMetricProperties.Collector collector = new BoxesMetricProperties.Collector();

	@Data
	@AllArgsConstructor
	@NoArgsConstructor
	public static class Pipeline {

		private boolean logger;

		private boolean system;

		private boolean falcon;

		private boolean elastic;

		private boolean mysql;

		@NestedConfigurationProperty
		private FalconMeta falconMeta = new FalconMeta();

		@NestedConfigurationProperty
		private ElasticMeta elasticMeta = new ElasticMeta();

		@Data
		@AllArgsConstructor
		@NoArgsConstructor
		public static class FalconMeta {

			private String url = "http://127.0.0.1:1988/v1/push";

			private String tags;

			private int step;

		}

		@Data
		@AllArgsConstructor
		@NoArgsConstructor
		public static class ElasticMeta {

			private String indexName = "metric";

			private String endpoints = "http://127.0.0.1:9200";

			private String username;

			private String password;

		}
	}

	@Data
	@AllArgsConstructor
	@NoArgsConstructor
	public static class Collector {

		private boolean jvm;

		private boolean method;

		private boolean tomcat;

	}
}
