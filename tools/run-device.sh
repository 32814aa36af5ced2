#!/usr/bin/env bash
# Starts the signage server stand-in and runs the app on Robolectric as a device would (see
# stubs/device/host/DeviceHost.java). Type keys and clicks on standard input.
# Usage: tools/run-device.sh [seconds, 0 = until stopped] [port]
set -euo pipefail
cd "$(dirname "$0")/.."
seconds=${1:-0}
port=${2:-8787}
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt
cp="target/test-classes:target/classes:$(cat target/test-classpath.txt)"
mkdir -p target/server
javac -d target/server -cp "$cp" stubs/server/SignageServer.java
java -cp "target/server:$cp" SignageServer "$port" stubs/server/signage-data.json &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 1
java -Drobolectric.usePreinstrumentedJars=false -Ddevice.port="$port" -Ddevice.seconds="$seconds" \
  -cp "$cp" org.junit.runner.JUnitCore host.DeviceHost
