#!/usr/bin/env bash
# Builds the app, starts the stand-in back end on this machine and the app in its window against it.
# Settings: BACKEND_PORT (8089), BACKEND_DATA (~/.exceed-backend), EXCEED_STORAGE (~/.exceed).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
port="${BACKEND_PORT:-8089}"
java -cp "$cp" -Dbackend.port="$port" -Dbackend.data="${BACKEND_DATA:-$HOME/.exceed-backend}" stubs.server.BackEnd &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 1
java -cp "$cp" -Dexceed.server="http://127.0.0.1:$port/app/resources/mobile?" \
	-Dexceed.storage="${EXCEED_STORAGE:-$HOME/.exceed}" stubs.host.Launcher
