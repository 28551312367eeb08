#!/bin/bash
# Compila e roda todos os testes num cluster PostgreSQL descartável (porta 55432, esquema de
# src/main/sql/schema.sql carregado no banco "sinan"), com as janelas sob o Xvfb.
set -e
cd "$(dirname "$0")"
PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
PORTA=55432
DIR=$(mktemp -d /tmp/sinan-teste.XXXXXX)
comousuario() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
[ "$(id -u)" = 0 ] && chown postgres "$DIR"
comousuario "$PGBIN/initdb" -D "$DIR/dados" -U postgres -A trust >/dev/null
comousuario "$PGBIN/pg_ctl" -D "$DIR/dados" -o "-p $PORTA -k $DIR -c listen_addresses=localhost" -l "$DIR/log" -w start >/dev/null
trap 'comousuario "$PGBIN/pg_ctl" -D "$DIR/dados" -m immediate stop >/dev/null; rm -rf "$DIR"' EXIT
psql -q -h localhost -p $PORTA -U postgres -c "create database sinan"
psql -q -h localhost -p $PORTA -U postgres -d sinan -v ON_ERROR_STOP=1 -f src/main/sql/schema.sql
xvfb-run -a mvn -B verify
