#!/usr/bin/env bash
# Starts the backend stand-in (in-process, port 8083) and runs the app under Robolectric the way the launcher does.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dport="${PORT:-8083}" -Dsurefire.useFile=false
