/*
 * Writes documents to an index, reads the first one back by id, then searches by one field and
 * prints the hits. Arguments are the index, the field and the value, followed by id and JSON
 * pairs. The client is closed by try-with-resources when the run ends.
 */
package com.elnotia.boxes.examples.elastic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnotia.boxes.elastic.starter.restclient.Condition;
import com.elnotia.boxes.elastic.starter.restclient.IndexBuilder;
import com.elnotia.boxes.elastic.starter.restclient.options.SearchRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.elasticsearch.action.admin.indices.refresh.RefreshRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;

/**
 * Elasticsearch 示例: 参数 索引 字段 值 然后成对的 id JSON;
 * 写入文档, 读回第一个, 按字段查询并打印结果. 地址取 -Dboxes.elastic.endpoint, 默认 http://127.0.0.1:9200
 */
public class ElasticExample {

    public static void main(String[] args) throws Exception {
        String index = args[0];
        String endpoint = System.getProperty("boxes.elastic.endpoint", "http://127.0.0.1:9200");
        try (RestHighLevelClient client = new RestHighLevelClient(RestClient.builder(HttpHost.create(endpoint)))) {
            SearchRepository repository = new SearchRepository(client);
            List<IndexBuilder> documents = new ArrayList<>();
            // Pairs start at index 3, so "idx f v a {..} b {..}" gives two documents; a trailing
            // unpaired argument is ignored.
            for (int i = 3; i + 1 < args.length; i += 2) {
                documents.add(new IndexBuilder(index, "_doc", args[i], JSON.parseObject(args[i + 1])));
            }
            System.out.println("indexed " + documents.size() + ": " + repository.index(documents));
            // With no id and JSON pairs the list is empty, and get(0) throws
            // IndexOutOfBoundsException.
            System.out.println("read " + documents.get(0).getId() + ": " + repository.select(documents.get(0), JSONObject.class));
            // Refreshing makes the just-indexed documents visible to the following search, which
            // could otherwise miss them.
            client.indices().refresh(new RefreshRequest(index), RequestOptions.DEFAULT);
            List<JSONObject> found = repository.search(index, "_doc", Map.of(args[1], args[2]), Condition.AND, 1, 10, JSONObject.class);
            found.forEach(x -> System.out.println("found: " + x));
        }
    }
}
