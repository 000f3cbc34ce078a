/*
 * Declares the read, write and lookup operations on an Elasticsearch index, each offered in three
 * input shapes: a list of IndexBuilder, a single IndexBuilder, or raw index, type, id and source.
 * Each shape comes in two styles. The boolean and typed select methods give a result ready for
 * callers, while the *Index variants give back the client's own response object. List forms use
 * BulkResponse and SearchResponse, and single-document forms use IndexResponse, DeleteResponse,
 * UpdateResponse and GetResponse.
 */
package com.elnotia.boxes.elastic.starter.restclient;

import java.util.List;

import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.delete.DeleteResponse;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.update.UpdateResponse;

/**
 * @description <p><b>索引库读写操作</b>
 * boolean 结果：false=失败，true=成功</p>
 */
public interface IndicesOption {

    /**
     * Batch write over every builder in the list; the boolean covers the list as a whole, not each
     * document.
     */
    boolean index(List<IndexBuilder> indexBuilders) throws Exception;

    boolean delete(List<IndexBuilder> indexBuilders) throws Exception;

    boolean update(List<IndexBuilder> indexBuilders) throws Exception;

    boolean upsert(List<IndexBuilder> indexBuilders) throws Exception;

    <T> List<T> select(List<IndexBuilder> indexBuilders, Class<T> clazz) throws Exception;

    /**
     * Batch variants return one BulkResponse, so per-item outcomes must be read from its items.
     */
    BulkResponse createIndex(List<IndexBuilder> indexBuilders) throws Exception;

    BulkResponse deleteIndex(List<IndexBuilder> indexBuilders) throws Exception;

    BulkResponse updateIndex(List<IndexBuilder> indexBuilders) throws Exception;

    BulkResponse upsertIndex(List<IndexBuilder> indexBuilders) throws Exception;

    /**
     * The list form of select returns a SearchResponse, while the single-document forms return a
     * GetResponse.
     */
    SearchResponse selectIndex(List<IndexBuilder> indexBuilders) throws Exception;

    boolean index(IndexBuilder indexBuilder) throws Exception;

    boolean delete(IndexBuilder indexBuilder) throws Exception;

    boolean update(IndexBuilder indexBuilder) throws Exception;

    boolean upsert(IndexBuilder indexBuilder) throws Exception;

    <T> T select(IndexBuilder indexBuilder, Class<T> clazz) throws Exception;

    boolean index(String index, String type, String id, Object source) throws Exception;

    boolean delete(String index, String type, String id) throws Exception;

    boolean update(String index, String type, String id, Object source) throws Exception;

    boolean upsert(String index, String type, String id, Object source) throws Exception;

    <T> T select(String index, String type, String id, Class<T> clazz) throws Exception;

    IndexResponse createIndex(IndexBuilder indexBuilder) throws Exception;

    DeleteResponse deleteIndex(IndexBuilder indexBuilder) throws Exception;

    UpdateResponse updateIndex(IndexBuilder indexBuilder) throws Exception;

    /**
     * Upsert shares UpdateResponse with update, so callers tell created from updated by the
     * response itself.
     */
    UpdateResponse upsertIndex(IndexBuilder indexBuilder) throws Exception;

    GetResponse selectIndex(IndexBuilder indexBuilder) throws Exception;

    IndexResponse createIndex(String index, String type, String id, Object source) throws Exception;

    DeleteResponse deleteIndex(String index, String type, String id) throws Exception;

    UpdateResponse updateIndex(String index, String type, String id, Object source) throws Exception;

    UpdateResponse upsertIndex(String index, String type, String id, Object source) throws Exception;

    GetResponse selectIndex(String index, String type, String id) throws Exception;
}
