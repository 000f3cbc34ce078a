/*
 * Inserts metrics into the metric table in one JDBC batch per call. The rows are staged as (key,
 * value text, millis) triples, and the batch setter adds the getHostIP() value to each row. The
 * single-value overload wraps its pair in a map. A pipeline built with the no-argument constructor
 * fails on first use.
 */
package com.elnotia.boxes.jmetric.starter.pipeline;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.elnotia.boxes.jmetric.starter.BoxesMetricCollector;
import com.elnotia.boxes.jmetric.starter.BoxesMetricPipeline;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.tuple.Triple;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <p>fileName    : MySQLPipeline
 * <p>description : MySQLPipeline
 */
@Slf4j
public class MySQLPipeline implements BoxesMetricPipeline {

    private static final String SQL = "insert into metric(host_name, metric_key, metric_val, create_time) values (?, ?, ?, ?)";

    private JdbcTemplate jdbcTemplate;

    public MySQLPipeline() {
    }

    public MySQLPipeline(final JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public void pipeline(final BoxesMetricCollector metricCollector, final String key, final Object value, final long milliseconds) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        pipeline(metricCollector, map, milliseconds);
    }

    @Override
    public void pipeline(final BoxesMetricCollector metricCollector, final Map<String, Object> metrics, final long milliseconds) {

        // The template is checked before the empty-map shortcut, so a missing template fails even
        // when there is nothing to write.
        if(null == this.jdbcTemplate) {
            throw new IllegalArgumentException("empty JdbcTemplate.");
        }

        if(MapUtils.isEmpty(metrics)) {
            return;
        }

        List<Triple<String, String, Long>> params = new ArrayList<>();
        Optional.ofNullable(metrics).orElse(Maps.newHashMap()).forEach((k, v) ->
                params.add(Triple.of(k, String.valueOf(v), milliseconds)));

        log.debug("mysql pipeline:{}", JSON.toJSON(params));

        try {

            jdbcTemplate.batchUpdate(SQL, new BatchPreparedStatementSetter() {

                @Override
                public void setValues(PreparedStatement ps, int i) throws SQLException {

                    Triple<String, String, Long> args = params.get(i);

                    ps.setString(1, getHostIP());
                    ps.setString(2, args.getLeft());
                    ps.setString(3, args.getMiddle());
                    ps.setTimestamp(4, new Timestamp(args.getRight()));

                }

                @Override
                public int getBatchSize() {
                    return params.size();
                }

            });

        } catch (Exception e){
            // SQL and connection errors are logged and swallowed, so the caller never sees them
            // and the rows are not retried.
            log.error(e.getLocalizedMessage(), e);
        }

    }
}
