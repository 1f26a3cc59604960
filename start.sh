#!/usr/bin/env bash
# Starts the backend stand-in and runs the app under Robolectric the way the launcher does.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8083}
java stubs/server/ApiServer.java "$port" & server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 3
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dapi.redirect="http://127.0.0.1:$port" \
  -DtrimStackTrace=false -Dsurefire.useFile=false
