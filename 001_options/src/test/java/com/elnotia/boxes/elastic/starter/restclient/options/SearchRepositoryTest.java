package com.elnotia.boxes.elastic.starter.restclient.options;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elnotia.boxes.elastic.starter.restclient.Condition;
import com.elnotia.boxes.elastic.starter.restclient.IndexBuilder;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.http.HttpHost;
import org.elasticsearch.ElasticsearchStatusException;
import org.elasticsearch.action.admin.indices.refresh.RefreshRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SearchRepositoryTest {

    private static final String TYPE = "_doc";

    private static RestHighLevelClient client;
    private static SearchRepository repository;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Book {
        private String title;
        private String author;
        private int pages;
    }

    @BeforeAll
    static void connect() {
        client = new RestHighLevelClient(RestClient.builder(
                HttpHost.create(System.getProperty("boxes.elastic.endpoint", "http://127.0.0.1:9200"))));
        repository = new SearchRepository(client);
    }

    @AfterAll
    static void close() throws Exception {
        client.close();
    }

    private static String newIndex() {
        return "boxes-books-" + System.nanoTime();
    }

    private static void refresh(String index) throws Exception {
        client.indices().refresh(new RefreshRequest(index), RequestOptions.DEFAULT);
    }

    @Test
    void writesAndReadsOneDocument() throws Exception {
        String index = newIndex();
        assertThat(repository.index(new IndexBuilder(index, TYPE, "1", new Book("Dune", "Herbert", 412)))).isTrue();
        assertThat(repository.select(index, TYPE, "1", Book.class)).isEqualTo(new Book("Dune", "Herbert", 412));

        assertThat(repository.update(index, TYPE, "1", Map.of("pages", 500))).isTrue();
        assertThat(repository.select(new IndexBuilder(index, TYPE, "1", null), Book.class).getPages()).isEqualTo(500);

        assertThat(repository.upsert(index, TYPE, "2", new Book("Emma", "Austen", 300))).isTrue();
        assertThat(repository.upsert(new IndexBuilder(index, TYPE, "2", Map.of("pages", 320)))).isTrue();
        assertThat(repository.select(index, TYPE, "2", Book.class)).isEqualTo(new Book("Emma", "Austen", 320));

        assertThat(repository.delete(new IndexBuilder(index, TYPE, "1", null))).isTrue();
        assertThat(repository.select(index, TYPE, "1", Book.class)).isNull();
        assertThat(repository.delete(index, TYPE, "no-such-id")).isTrue();
    }

    @Test
    void updateOfMissingDocumentFails() throws Exception {
        String index = newIndex();
        repository.index(index, TYPE, "1", new Book("Dune", "Herbert", 412));
        assertThatThrownBy(() -> repository.update(index, TYPE, "missing", Map.of("pages", 1)))
                .isInstanceOf(ElasticsearchStatusException.class)
                .hasMessageContaining("document_missing_exception");
        assertThat(repository.update(List.of(
                new IndexBuilder(index, TYPE, "1", Map.of("pages", 1)),
                new IndexBuilder(index, TYPE, "missing", Map.of("pages", 1))))).isFalse();
    }

    @Test
    void bulkWritesAndSelectsByIds() throws Exception {
        String index = newIndex();
        List<IndexBuilder> books = List.of(
                new IndexBuilder(index, TYPE, "1", new Book("Dune", "Herbert", 412)),
                new IndexBuilder(index, TYPE, "2", new Book("Emma", "Austen", 300)),
                new IndexBuilder(index, TYPE, "3", new Book("Ulysses", "Joyce", 730)));
        assertThat(repository.index(books)).isTrue();
        refresh(index);
        List<Book> selected = repository.select(books.subList(0, 2), Book.class);
        assertThat(selected).extracting(Book::getTitle).containsExactlyInAnyOrder("Dune", "Emma");

        assertThat(repository.update(List.of(new IndexBuilder(index, TYPE, "1", Map.of("pages", 1))))).isTrue();
        assertThat(repository.upsert(List.of(new IndexBuilder(index, TYPE, "4", new Book("Beloved", "Morrison", 320))))).isTrue();
        assertThat(repository.select(index, TYPE, "1", Book.class).getPages()).isEqualTo(1);
        assertThat(repository.select(index, TYPE, "4", Book.class).getAuthor()).isEqualTo("Morrison");

        assertThat(repository.delete(books)).isTrue();
        refresh(index);
        assertThat(repository.select(books, Book.class)).isEmpty();
    }

    @Test
    void selectsEveryRequestedDocument() throws Exception {
        String index = newIndex();
        List<IndexBuilder> books = IntStream.rangeClosed(1, 12)
                .mapToObj(i -> new IndexBuilder(index, TYPE, String.valueOf(i), new Book("Book " + i, "Author", i)))
                .collect(Collectors.toList());
        repository.index(books);
        refresh(index);
        assertThat(repository.select(books, Book.class)).hasSize(12);
    }

    @Test
    void searchMatchesEveryOrAnyPhraseByPage() throws Exception {
        String index = newIndex();
        repository.index(List.of(
                new IndexBuilder(index, TYPE, "1", new Book("The Old Man and the Sea", "Hemingway", 127)),
                new IndexBuilder(index, TYPE, "2", new Book("The Sun Also Rises", "Hemingway", 251)),
                new IndexBuilder(index, TYPE, "3", new Book("The Sea", "Banville", 264)),
                new IndexBuilder(index, TYPE, "4", new Book("Emma", "Austen", 300))));
        refresh(index);
        Map<String, Object> fields = Map.of("title", "the sea", "author", "Hemingway");

        List<Book> all = repository.search(index, TYPE, fields, Condition.AND, 1, 10, Book.class);
        assertThat(all).extracting(Book::getTitle).containsExactly("The Old Man and the Sea");

        List<Book> any = repository.search(index, TYPE, fields, Condition.OR, 1, 10, Book.class);
        assertThat(any).extracting(Book::getTitle)
                .containsExactlyInAnyOrder("The Old Man and the Sea", "The Sun Also Rises", "The Sea");

        List<Book> first = repository.search(index, TYPE, fields, Condition.OR, 1, 2, Book.class);
        List<Book> second = repository.search(index, TYPE, fields, Condition.OR, 2, 2, Book.class);
        assertThat(first).hasSize(2);
        assertThat(second).hasSize(1);
        assertThat(repository.search(index, TYPE, fields, Condition.OR, 0, 2, Book.class)).isEqualTo(first);
        assertThat(first.stream().map(Book::getTitle).collect(Collectors.toList())).doesNotContain(second.get(0).getTitle());
    }
}
