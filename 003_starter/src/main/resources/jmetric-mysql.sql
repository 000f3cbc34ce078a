-- MySQLPipeline 写入的指标表 (MySQL / MariaDB)
CREATE TABLE IF NOT EXISTS metric (
    id          BIGINT       NOT NULL AUTO_INCREMENT PRIMARY KEY,
    host_name   VARCHAR(64)  NOT NULL,
    metric_key  VARCHAR(255) NOT NULL,
    metric_val  VARCHAR(255) NOT NULL,
    create_time DATETIME(3)  NOT NULL
);
