package com.elnotia.boxes.elastic.starter.restclient.options;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.elnotia.boxes.elastic.starter.restclient.IndexBuilder;
import com.elnotia.boxes.elastic.starter.restclient.IndicesOption;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.elasticsearch.action.DocWriteResponse;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.delete.DeleteRequest;
import org.elasticsearch.action.delete.DeleteResponse;
import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.action.update.UpdateResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.rest.RestStatus;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description <p><b>索引库读写操作类</b></p>
 */
public class IndicesRepository implements IndicesOption {

    private static final Logger log = LoggerFactory.getLogger(IndicesRepository.class);

    /**
     * Must be set, through the constructor or setClient, before any request. Every operation reads
     * it through getClient(), so a subclass that overrides getClient() supplies the client used
     * here.
     */
    private RestHighLevelClient client;

    /**
     * @description <p><b>获取SearchHits</b>
     * SearchResponse to SearchHits</p>
     * @param response SearchResponse
     * @return SearchHits
     */
    public SearchHits result(SearchResponse response) {
        // A null response yields null hits, which the list overload below turns into an empty
        // list.
        return Optional.ofNullable(response).map(x -> x.getHits()).orElse(null);
    }

    /**
     * @description <p><b>获取对象List</b>
     * （默认SearchResponse中的SourceAsJSON）
     * Object
     * SearchResponse to List<Object></p>
     * @param response SearchResponse
     * @param clazz Class
     * @return List<Object>
     */
    public <T> List<T> result(SearchResponse response, Class<T> clazz) {
        SearchHits searchHits = this.result(response);
        return this.result(searchHits, clazz);
    }

    /**
     * @description <p><b>获取对象List</b>
     * （默认SearchHits中的SourceAsJSON）
     * Object
     * SearchHits to List<Object></p>
     * @param searchHits SearchHits
     * @param clazz Class
     * @return List<Object>
     */
    public <T> List<T> result(SearchHits searchHits, Class<T> clazz) {
        // Never returns null. No hits gives an empty list, and hits whose source parses to null
        // are dropped, so the list can be shorter than the hit count.
        List<T> ts = Lists.newArrayList();
        if(null != searchHits) {
            SearchHit[] hits = searchHits.getHits();
            for(SearchHit hit:hits) {
                // Each hit's _source is mapped onto clazz with fastjson, the same library that
                // serialized it on write.
                T li = JSON.parseObject(hit.getSourceAsString(), clazz);
                if(null != li){
                    ts.add(li);
                }
            }
        }
        return ts;
    }

    /**
     * @description <p><b>获取批量操作结果</b></p>
     * @param bulkResponse BulkResponse
     * @return 结果
     */
    public boolean result(BulkResponse bulkResponse) {
        // Elasticsearch reports a bulk as OK even when single items fail, so hasFailures() is
        // checked as well. One failed item makes the whole batch false, although the other items
        // were still applied.
        if(null != bulkResponse && RestStatus.OK == bulkResponse.status() && !bulkResponse.hasFailures()) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * @description <p><b>执行索引操作</b>
     * （支持批量）
     * （默认创建索引）
     * 执行BulkResponse的result
     * （false=失败，true=成功）</p>
     * @param indexBuilders 索引数据
     * @return Boolean
     * @throws Exception Exception
     */
    @Override
    public boolean index(List<IndexBuilder> indexBuilders) throws Exception {
        return this.result(this.createIndex(indexBuilders));
    }

    /**
     * @description <p><b>执行删除操作</b>
     * （支持批量）
     * 执行BulkResponse的result
     * （false=失败，true=成功）</p>
     * @param indexBuilders 索引数据
     * @return Boolean
     * @throws Exception Exception
     */
    @Override
    public boolean delete(List<IndexBuilder> indexBuilders) throws Exception {
        return this.result(this.deleteIndex(indexBuilders));
    }

    /**
     * @description <p><b>执行更新操作</b>
     * （支持批量）
     * 执行BulkResponse的result
     * （false=失败，true=成功）</p>
     * @param indexBuilders 索引数据
     * @return Boolean
     * @throws Exception Exception
     */
    @Override
    public boolean update(List<IndexBuilder> indexBuilders) throws Exception {
        // A builder whose document does not exist fails its item and makes the result false;
        // upsert creates missing documents instead.
        return this.result(this.updateIndex(indexBuilders));
    }

    /**
     * @description <p><b>执行创建/更新操作</b>
     * （支持批量）
     * 执行BulkResponse的result
     * （false=失败，true=成功）</p>
     * @param indexBuilders 索引数据
     * @return Boolean
     * @throws Exception Exception
     */
    @Override
    public boolean upsert(List<IndexBuilder> indexBuilders) throws Exception {
        return this.result(this.upsertIndex(indexBuilders));
    }

    /**
     * @description <p><b>执行查询操作</b>
     * （支持批量）
     * 执行SearchResponse的result</p>
     * @param indexBuilders 索引数据
     * @param clazz Class
     * @return List
     * @throws Exception Exception
     */
    @Override
    public <T> List<T> select(List<IndexBuilder> indexBuilders, Class<T> clazz) throws Exception {
        return this.result(this.selectIndex(indexBuilders), clazz);
    }

    /**
     * @description <p><b>执行索引操作</b>
     * （支持批量）
     * （默认创建索引）
     * 执行BulkResponse</p>
     * @param indexBuilders 索引数据
     * @return BulkResponse
     * @throws Exception Exception
     */
    @Override
    public BulkResponse createIndex(List<IndexBuilder> indexBuilders) throws Exception {
        // A null list throws NullPointerException before anything is sent. Each IndexRequest
        // replaces any document with the same id, and the source is sent as fastjson-serialized
        // JSON.
        BulkRequest bulkRequest = new BulkRequest();
        Optional.ofNullable(indexBuilders).orElseThrow(NullPointerException::new).forEach(
                x -> bulkRequest.add(
                        new IndexRequest(
                                x.getIndex(),
                                x.getType(),
                                x.getId())
                                .source(JSON.toJSONString(x.getSource()), XContentType.JSON)));
        log.debug(bulkRequest.getDescription());
        return this.getClient().bulk(bulkRequest, RequestOptions.DEFAULT);
    }

    /**
     * @description <p><b>执行删除操作</b>
     * （支持批量）
     * 执行BulkResponse</p>
     * @param indexBuilders 索引数据
     * @return BulkResponse
     * @throws Exception Exception
     */
    @Override
    public BulkResponse deleteIndex(List<IndexBuilder> indexBuilders) throws Exception {
        // A null list throws NullPointerException. Only index, type and id are used; any source on
        // the builders is ignored.
        BulkRequest bulkRequest = new BulkRequest();
        Optional.ofNullable(indexBuilders).orElseThrow(NullPointerException::new).forEach(
                x -> bulkRequest.add(
                        new DeleteRequest(
                                x.getIndex(),
                                x.getType(),
                                x.getId())));
        log.debug(bulkRequest.getDescription());
        return this.getClient().bulk(bulkRequest, RequestOptions.DEFAULT);
    }

    /**
     * @description <p><b>执行更新操作</b>
     * （支持批量）
     * 执行BulkResponse</p>
     * @param indexBuilders 索引数据
     * @return BulkResponse
     * @throws Exception Exception
     */
    @Override
    public BulkResponse updateIndex(List<IndexBuilder> indexBuilders) throws Exception {
        // Each item is a partial update: fields of the serialized source are merged into the
        // stored document, which must already exist.
        BulkRequest bulkRequest = new BulkRequest();
        Optional.ofNullable(indexBuilders).orElseThrow(NullPointerException::new).forEach(
                x -> bulkRequest.add(
                        new UpdateRequest(
                                x.getIndex(),
                                x.getType(),
                                x.getId())
                                .doc(JSON.toJSONString(x.getSource()), XContentType.JSON)));
        log.debug(bulkRequest.getDescription());
        return this.getClient().bulk(bulkRequest, RequestOptions.DEFAULT);
    }

    /**
     * @description <p><b>执行创建/更新操作</b>
     * （支持批量）
     * 执行BulkResponse</p>
     * @param indexBuilders 索引数据
     * @return BulkResponse
     * @throws Exception Exception
     */
    @Override
    public BulkResponse upsertIndex(List<IndexBuilder> indexBuilders) throws Exception {
        // docAsUpsert makes the same serialized source serve as the merge when the id exists and
        // as the new document when it does not.
        BulkRequest bulkRequest = new BulkRequest();
        Optional.ofNullable(indexBuilders).orElseThrow(NullPointerException::new).forEach(
                x -> bulkRequest.add(
                        new UpdateRequest(
                                x.getIndex(),
                                x.getType(),
                                x.getId()).docAsUpsert(true)
                                .doc(JSON.toJSONString(x.getSource()), XContentType.JSON)));
        log.debug(bulkRequest.getDescription());
        return this.getClient().bulk(bulkRequest, RequestOptions.DEFAULT);
    }

    /**
     * @description <p><b>执行查询操作</b>
     * （支持批量）
     * 执行SearchResponse</p>
     * @param indexBuilders 索引数据
     * @return SearchResponse
     * @throws Exception Exception
     */
    @Override
    public SearchResponse selectIndex(List<IndexBuilder> indexBuilders) throws Exception {
        // Throws NullPointerException on a null list before the query is built.
        Optional.ofNullable(indexBuilders).orElseThrow(NullPointerException::new);
        //构造条件
        SearchSourceBuilder searchSourceBuilder = SearchSourceBuilder.searchSource();
        // All ids are matched against all listed indices and types as one set, not pair by pair.
        // size equals the number of builders, so at most that many hits come back, and an empty
        // list asks for none.
        searchSourceBuilder.query(QueryBuilders
                .boolQuery()
                .must(
                        QueryBuilders.termsQuery(
                                "_id", indexBuilders.stream().map(x -> x.getId()).collect(Collectors.toList()))))
                .size(indexBuilders.size());
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.indices(indexBuilders.stream().map(x -> x.getIndex()).collect(Collectors.toList()).toArray(new String[0]));
        searchRequest.types(indexBuilders.stream().map(x -> x.getType()).collect(Collectors.toList()).toArray(new String[0]));
        searchRequest.source(searchSourceBuilder);
        log.debug(searchRequest.toString());
        return this.getClient().search(searchRequest, RequestOptions.DEFAULT);
    }

    /**
     * @description <p><b>执行索引操作</b>
     * （默认创建索引）
     * 执行IndexResponse的result
     * （false=失败，true=成功）</p>
     * @param indexBuilder 索引数据
     * @return Boolean
     * @throws Exception Exception
     */
    @Override
    public boolean index(IndexBuilder indexBuilder) throws Exception {
        // A null builder throws NullPointerException from its getter; the same holds for the other
        // single-builder overloads.
        return this.index(
                indexBuilder.getIndex(),
                indexBuilder.getType(),
                indexBuilder.getId(),
                indexBuilder.getSource());
    }

    /**
     * @description <p><b>执行删除操作</b>
     * 执行DeleteResponse的result
     * （false=失败，true=成功）</p>
     * @param indexBuilder 索引数据
     * @return Boolean
     * @throws Exception Exception
     */
    @Override
    public boolean delete(IndexBuilder indexBuilder) throws Exception {
        return this.delete(
                indexBuilder.getIndex(),
                indexBuilder.getType(),
                indexBuilder.getId());
    }

    /**
     * @description <p><b>执行更新操作</b>
     * 执行UpdateResponse的result
     * （false=失败，true=成功）</p>
     * @param indexBuilder 索引数据
     * @return Boolean
     * @throws Exception Exception
     */
    @Override
    public boolean update(IndexBuilder indexBuilder) throws Exception {
        return this.update(indexBuilder.getIndex(),
                indexBuilder.getType(),
                indexBuilder.getId(),
                indexBuilder.getSource());
    }

    /**
     * @description <p><b>执行创建/更新操作</b>
     * 执行UpdateResponse的result
     * （false=失败，true=成功）</p>
     * @param indexBuilder 索引数据
     * @return Boolean
     * @throws Exception Exception
     */
    @Override
    public boolean upsert(IndexBuilder indexBuilder) throws Exception {
        return this.upsert(indexBuilder.getIndex(),
                indexBuilder.getType(),
                indexBuilder.getId(),
                indexBuilder.getSource());
    }

    /**
     * @description <p><b>执行查询操作</b>
     * 执行GetResponse的result</p>
     * @param indexBuilder 索引数据
     * @return 对象（不存在时为null）
     * @throws Exception Exception
     */
    @Override
    public <T> T select(IndexBuilder indexBuilder, Class<T> clazz) throws Exception {
        return this.select(indexBuilder.getIndex(),
                indexBuilder.getType(),
                indexBuilder.getId(),
                clazz);
    }

    /**
     * @description <p><b>执行索引操作</b>
     * （默认创建索引）
     * 执行IndexResponse的result
     * （false=失败，true=成功）</p>
     * @param index 索引
     * @param type 类型
     * @param id 唯一键
     * @param source 数据
     * @return Boolean
     * @throws Exception Exception
     */
    @Override
    public boolean index(String index, String type, String id, Object source) throws Exception {
        IndexResponse indexResponse = createIndex(index, type, id, source);
        log.debug(indexResponse.toString());
        // CREATED and UPDATED both count as success, because an index request replaces an existing
        // document with the same id.
        if(null != indexResponse
                && DocWriteResponse.Result.CREATED == indexResponse.getResult()
                || DocWriteResponse.Result.UPDATED == indexResponse.getResult()) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * @description <p><b>执行删除操作</b>
     * 执行DeleteResponse的result
     * （false=失败，true=成功）</p>
     * @param index 索引
     * @param type 类型
     * @param id 唯一键
     * @return Boolean
     * @throws Exception Exception
     */
    @Override
    public boolean delete(String index, String type, String id) throws Exception {
        DeleteResponse deleteResponse = deleteIndex(index, type, id);
        log.debug(deleteResponse.toString());
        // NOT_FOUND counts as success, so deleting a document that is already absent reports true.
        if(null != deleteResponse
                && DocWriteResponse.Result.DELETED == deleteResponse.getResult()
                || DocWriteResponse.Result.NOT_FOUND == deleteResponse.getResult()) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * @description <p><b>执行更新操作</b>
     * 执行UpdateResponse的result
     * （false=失败，true=成功）</p>
     * @param index 索引
     * @param type 类型
     * @param id 唯一键
     * @return Boolean
     * @throws Exception Exception
     */
    @Override
    public boolean update(String index, String type, String id, Object source) throws Exception {
        UpdateResponse updateResponse = updateIndex(index, type, id, source);
        log.debug(updateResponse.toString());
        // NOOP counts as success; Elasticsearch returns it when merging leaves the stored document
        // unchanged.
        if(null != updateResponse
                && DocWriteResponse.Result.UPDATED == updateResponse.getResult()
                || DocWriteResponse.Result.NOOP == updateResponse.getResult()) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * @description <p><b>执行创建/更新操作</b>
     * 执行UpdateResponse的result
     * （false=失败，true=成功）</p>
     * @param index 索引
     * @param type 类型
     * @param id 唯一键
     * @param source 数据
     * @return Boolean
     * @throws Exception Exception
     */
    @Override
    public boolean upsert(String index, String type, String id, Object source) throws Exception {
        UpdateResponse updateResponse = upsertIndex(index, type, id, source);
        log.debug(updateResponse.toString());
        // NOOP, UPDATED and CREATED all count as success, covering unchanged, merged and newly
        // created documents.
        if(null != updateResponse
                && DocWriteResponse.Result.NOOP == updateResponse.getResult()
                || DocWriteResponse.Result.UPDATED == updateResponse.getResult()
                || DocWriteResponse.Result.CREATED == updateResponse.getResult()) {
            log.debug(updateResponse.getResult().toString());
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * @description <p><b>执行查询操作</b>
     * 执行GetResponse的result</p>
     * @param index 索引
     * @param type 类型
     * @param id 唯一键
     * @return 对象（不存在时为null）
     * @throws Exception Exception
     */
    @Override
    public <T> T select(String index, String type, String id, Class<T> clazz) throws Exception {
        GetResponse getResponse = selectIndex(index, type, id);
        log.debug(getResponse.toString());
        // Returns null when the document does not exist; otherwise its _source is mapped onto
        // clazz with fastjson.
        if(null != getResponse && getResponse.isExists()){
            return JSON.parseObject(getResponse.getSourceAsString(), clazz);
        }
        return null;
    }

    /**
     * @description <p><b>执行索引操作</b>
     * （默认创建索引）
     * 执行IndexResponse</p>
     * @param indexBuilder 索引数据
     * @return IndexResponse
     * @throws Exception Exception
     */
    @Override
    public IndexResponse createIndex(IndexBuilder indexBuilder) throws Exception {
        return this.createIndex(indexBuilder.getIndex(),
                indexBuilder.getType(),
                indexBuilder.getId(),
                indexBuilder.getSource());
    }

    /**
     * @description <p><b>执行删除操作</b>
     * 执行DeleteResponse</p>
     * @param indexBuilder 索引数据
     * @return DeleteResponse
     * @throws Exception Exception
     */
    @Override
    public DeleteResponse deleteIndex(IndexBuilder indexBuilder) throws Exception {
        return this.deleteIndex(indexBuilder.getIndex(),
                indexBuilder.getType(),
                indexBuilder.getId());
    }

    /**
     * @description <p><b>执行更新操作</b>
     * 执行UpdateResponse</p>
     * @param indexBuilder 索引数据
     * @return UpdateResponse
     * @throws Exception Exception
     */
    @Override
    public UpdateResponse updateIndex(IndexBuilder indexBuilder) throws Exception {
        return this.updateIndex(indexBuilder.getIndex(),
                indexBuilder.getType(),
                indexBuilder.getId(),
                indexBuilder.getSource());
    }

    /**
     * @description <p><b>执行创建/更新操作</b>
     * 执行UpdateResponse</p>
     * @param indexBuilder 索引数据
     * @return UpdateResponse
     * @throws Exception Exception
     */
    @Override
    public UpdateResponse upsertIndex(IndexBuilder indexBuilder) throws Exception {
        return this.upsertIndex(indexBuilder.getIndex(),
                indexBuilder.getType(),
                indexBuilder.getId(),
                indexBuilder.getSource());
    }

    /**
     * @description <p><b>执行查询操作</b>
     * 执行GetResponse</p>
     * @param indexBuilder 索引数据
     * @return GetResponse
     * @throws Exception Exception
     */
    @Override
    public GetResponse selectIndex(IndexBuilder indexBuilder) throws Exception {
        return this.selectIndex(indexBuilder.getIndex(),
                indexBuilder.getType(),
                indexBuilder.getId());
    }

    /**
     * Indexes one document, replacing any with the same id. The source is serialized with
     * fastjson, so field names follow fastjson's rules.
     */
    @Override
    public IndexResponse createIndex(String index, String type, String id, Object source) throws Exception {
        IndexRequest indexRequest = new IndexRequest(index, type, id).
                source(JSON.toJSONString(source), XContentType.JSON);
        log.debug(indexRequest.toString());
        return this.getClient().index(indexRequest, RequestOptions.DEFAULT);
    }

    /**
     * @description <p><b>执行删除操作</b>
     * 执行DeleteResponse</p>
     * @param index 索引
     * @param type 类型
     * @param id 唯一键
     * @return DeleteResponse
     * @throws Exception Exception
     */
    @Override
    public DeleteResponse deleteIndex(String index, String type, String id) throws Exception {
        DeleteRequest deleteRequest = new DeleteRequest(index, type, id);
        log.debug(deleteRequest.toString());
        return this.getClient().delete(deleteRequest, RequestOptions.DEFAULT);
    }

    /**
     * Partial update: the serialized source is merged into the existing document. Without
     * docAsUpsert, a missing document is an error, not a create.
     */
    @Override
    public UpdateResponse updateIndex(String index, String type, String id, Object source) throws Exception {
        UpdateRequest updateRequest = new UpdateRequest(index, type, id)
                .doc(JSON.toJSONString(source), XContentType.JSON);
        log.debug(updateRequest.toString());
        return this.getClient().update(updateRequest, RequestOptions.DEFAULT);
    }

    /**
     * docAsUpsert lets the same serialized source create the document when the id is absent and
     * merge into it otherwise.
     */
    @Override
    public UpdateResponse upsertIndex(String index, String type, String id, Object source) throws Exception {
        UpdateRequest updateRequest = new UpdateRequest(index, type, id)
                .docAsUpsert(true)
                .doc(JSON.toJSONString(source), XContentType.JSON);
        log.debug(updateRequest.toString());
        return this.getClient().update(updateRequest, RequestOptions.DEFAULT);
    }

    /**
     * A missing document comes back with isExists() false rather than as an exception.
     */
    @Override
    public GetResponse selectIndex(String index, String type, String id) throws Exception {
        GetRequest getRequest = new GetRequest(index, type, id);
        log.debug(getRequest.toString());
        return this.getClient().get(getRequest, RequestOptions.DEFAULT);
    }

    public RestHighLevelClient getClient() {
        return client;
    }

    public void setClient(RestHighLevelClient client) {
        this.client = client;
    }

    public IndicesRepository() { }

    public IndicesRepository(RestHighLevelClient client) {
        this.client = client;
    }
}
