/*
 * Runs paged phrase searches against one index and type and maps the hits to objects through the
 * inherited result helpers. A field-to-value map becomes a bool query whose clauses are all
 * required (AND) or alternatives (OR). The class keeps its own client field and overrides
 * getClient and setClient, so inherited IndicesRepository methods called on this object send their
 * requests through this client too.
 */
package com.elnotia.boxes.elastic.starter.restclient.options;

import com.google.common.collect.Maps;
import com.elnotia.boxes.elastic.starter.restclient.Condition;
import com.elnotia.boxes.elastic.starter.restclient.SearchOption;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description <p><b>索引库查询操作类</b></p>
 */
public class SearchRepository extends IndicesRepository implements SearchOption {

    private static final Logger log = LoggerFactory.getLogger(SearchRepository.class);

    /**
     * Separate from the parent's client field; the overridden accessors below read and write only
     * this one.
     */
    private RestHighLevelClient client;

    /**
     * @description <p><b>查询</b><p/>
     * @param index 索引
     * @param type 类型
     * @param fields 字段
     * @param condition 条件
     * @param page 页码
     * @param size 数量
     * @return List
     * @throws Exception Exception
     */
    @Override
    public <T> List<T> search(String index, String type, Map<String, Object> fields, Condition condition, int page, int size, Class<T> clazz) throws Exception {
        SearchHits searchHits = this.search(index, type, fields, condition, page, size);
        return this.result(searchHits, clazz);
    }

    /**
     * @description <p><b>查询SearchHits</b></p>
     * @param index 索引
     * @param type 类型
     * @param fields 字段
     * @param condition 条件
     * @param page 页码
     * @param size 数量
     * @return SearchHits
     * @throws Exception Exception
     */
    public SearchHits search(String index, String type, Map<String, Object> fields, Condition condition, int page, int size) throws Exception {
        SearchSourceBuilder searchSourceBuilder = SearchSourceBuilder.searchSource();
        // If condition is neither AND nor OR, no query is set and only the paging below shapes the
        // search.
        if(Condition.AND == condition){
            BoolQueryBuilder builder = QueryBuilders.boolQuery();
            // A null map is treated as empty, which leaves the bool query with no clauses.
            Optional.ofNullable(fields).orElse(Maps.newHashMap()).forEach(
                    (k, v) -> builder.must(QueryBuilders.matchPhraseQuery(k, v)));
            searchSourceBuilder.query(builder);
        }
        if(Condition.OR == condition){
            BoolQueryBuilder builder = QueryBuilders.boolQuery();
            Optional.ofNullable(fields).orElse(Maps.newHashMap()).forEach(
                    (k, v) -> builder.should(QueryBuilders.matchPhraseQuery(k, v)));
            searchSourceBuilder.query(builder);
        }
        //构造分页
        searchSourceBuilder.from((Math.max(Math.abs(page), 1) - 1) * Math.abs(size)).size(Math.abs(size));
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.indices(index).types(type);
        searchRequest.source(searchSourceBuilder);
        log.debug(searchRequest.toString());
        // The inherited result returns null when the response is null, and the list overload then
        // yields an empty list.
        return this.result(this.getClient().search(searchRequest, RequestOptions.DEFAULT));
    }

    /**
     * Inherited methods reach the client through this accessor, so this override points them at
     * this class's field.
     */
    @Override
    public RestHighLevelClient getClient() {
        return client;
    }

    @Override
    public void setClient(RestHighLevelClient client) {
        this.client = client;
    }

    public SearchRepository() { }

    public SearchRepository(RestHighLevelClient client) {
        this.client = client;
    }
}
