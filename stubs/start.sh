#!/usr/bin/env bash
# Stand-in for the TV (not part of the program): builds the app, then starts HomeActivity under
# Robolectric with the stand-in apps installed and reads typed commands on standard input
# (see stubs/java/tv/TvSession.java). Run from the project's root: bash stubs/start.sh
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests process-test-classes </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt):target/monitor/classes.jar" \
  tv.TvSession
