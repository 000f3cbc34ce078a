#!/usr/bin/env bash
# Installs (when missing) and starts the services the tests need, on this machine, on loopback:
# LibreOffice (office starter), MariaDB with database/user boxes/boxes and the metric schema (jmetric starter),
# Elasticsearch 7.15.2 single-node on 127.0.0.1:9200 (elastic options, jmetric starter). Safe to run twice.
set -euo pipefail
cd "$(dirname "$0")/.."
SERVICES="$PWD/target/services"
mkdir -p "$SERVICES"

packages=()
command -v soffice >/dev/null || packages+=(libreoffice-writer-nogui)
command -v mariadbd >/dev/null || packages+=(mariadb-server)
command -v unzip >/dev/null || packages+=(unzip)
command -v curl >/dev/null || packages+=(curl)
if [ ${#packages[@]} -gt 0 ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${packages[@]}"
fi

# MariaDB
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    service mariadb start </dev/null >/dev/null 2>&1 || (mysqld_safe --user=mysql </dev/null >/dev/null 2>&1 &)
    for _ in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS boxes;
    CREATE USER IF NOT EXISTS 'boxes'@'localhost' IDENTIFIED BY 'boxes';
    CREATE USER IF NOT EXISTS 'boxes'@'127.0.0.1' IDENTIFIED BY 'boxes';
    GRANT ALL ON boxes.* TO 'boxes'@'localhost';
    GRANT ALL ON boxes.* TO 'boxes'@'127.0.0.1';"
mariadb boxes < 003_starter/src/main/resources/jmetric-mysql.sql

# Elasticsearch (refuses to run as root: runs as user elastic)
ES_HOME="$SERVICES/elasticsearch-7.15.2"
if ! curl -s http://127.0.0.1:9200 >/dev/null; then
    [ -f "$SERVICES/elasticsearch-7.15.2.zip" ] || mvn -B -q dependency:copy \
        -Dartifact=org.elasticsearch.distribution.integ-test-zip:elasticsearch:7.15.2:zip -DoutputDirectory="$SERVICES"
    [ -d "$ES_HOME" ] || unzip -q "$SERVICES/elasticsearch-7.15.2.zip" -d "$SERVICES"
    id elastic >/dev/null 2>&1 || useradd --system --no-create-home --shell /usr/sbin/nologin elastic
    chown -R elastic "$ES_HOME"
    JAVA_HOME="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}"
    su elastic -s /bin/bash -c "ES_JAVA_HOME='$JAVA_HOME' ES_JAVA_OPTS='-Xms512m -Xmx512m' '$ES_HOME/bin/elasticsearch' -d \
        -E discovery.type=single-node -E network.host=127.0.0.1 -E http.port=9200 -p '$ES_HOME/es.pid'" \
        </dev/null >"$SERVICES/elasticsearch.out" 2>&1
    for _ in $(seq 120); do curl -s http://127.0.0.1:9200 >/dev/null && break; sleep 1; done
fi
curl -s "http://127.0.0.1:9200/_cluster/health?wait_for_status=yellow&timeout=60s" >/dev/null
echo "services: LibreOffice $(command -v soffice), MariaDB up, Elasticsearch up on 127.0.0.1:9200"
