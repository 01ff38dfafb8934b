#!/usr/bin/env bash
# Stand-in for the TV (not part of the program): builds the app, then starts HomeActivity under
# Robolectric with the stand-in apps installed and reads typed commands on standard input
# (see stubs/java/tv/TvSession.java). Run from the project's root: bash stubs/start.sh
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests process-test-classes </dev/null >&2
# The stand-in internet hosts (stubs/java/stubs/StubServer.java), started in-process when stubs.server is set.
bash stubs/certs.sh >&2
# The TV's wall clock (stubs/java/tv/WallClock.java) as a Java agent: a jar whose manifest names it.
printf 'Premain-Class: tv.WallClock\n' > target/stubs/wall-clock.mf
jar cfm target/stubs/wall-clock.jar target/stubs/wall-clock.mf
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -javaagent:target/stubs/wall-clock.jar \
  -Dstubs.server=true -Dstubs.tamper="${STUBS_TAMPER:+true}" -Dstubs.root="$PWD" -Djdk.net.hosts.file=target/stubs/hosts \
  -Djavax.net.ssl.trustStore=target/stubs/truststore.p12 -Djavax.net.ssl.trustStorePassword=stand-in \
  -Djavax.net.ssl.trustStoreType=PKCS12 \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt):target/monitor/classes.jar" \
  tv.TvSession
