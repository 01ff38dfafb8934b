#!/usr/bin/env bash
# Stand-in (not part of the program): prepares the local replacement of the internet hosts that the app
# fetches from (see stubs/java/stubs/StubServer.java). Idempotent; run from anywhere. It makes, under
# target/stubs/:
#   server.p12      key and self-signed certificate naming every stand-in host (keytool)
#   truststore.p12  that certificate alone, for -Djavax.net.ssl.trustStore
#   hosts           every stand-in host, localhost and this machine's name at 127.0.0.1,
#                   for -Djdk.net.hosts.file (which replaces all name resolution)
#   HaloTV-4.4-lite.apk   the update offered, packaged by Debian's aapt from the app's manifest and
#                   resources with a higher version, and update.properties (its version, read back by aapt)
#   app.p12, app.crt  the stand-in key this build is signed with: the update is signed with it (jarsigner),
#                   and the TV stand-in reports its certificate as the installed app's signature
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stubs
pw=stand-in
version_name=4.4
version_code=203
hosts=(updates.example launcher-site.example announcements.example api.github.com github.com
  raw.githubusercontent.com cn.bing.com www.bing.com cdn.bimg.cc photo-catalog.example cdn.example
  icons.example geocoding-api.open-meteo.com api.open-meteo.com)
mkdir -p "$out"

want=$(printf '127.0.0.1 %s\n' localhost "$(hostname)" "${hosts[@]}")
if [ ! -s "$out/server.p12" ] || [ ! -s "$out/truststore.p12" ] || [ "$(cat "$out/hosts" 2>/dev/null)" != "$want" ]; then
  rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.crt" "$out/hosts"
  san=$(printf 'dns:%s,' "${hosts[@]}")
  keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=Stand-in servers" \
    -ext "SAN=${san%,}" -storetype PKCS12 -keystore "$out/server.p12" -storepass "$pw" -keypass "$pw" 2>/dev/null
  keytool -exportcert -rfc -alias stand-in -keystore "$out/server.p12" -storepass "$pw" -file "$out/server.crt" 2>/dev/null
  keytool -importcert -noprompt -alias stand-in -file "$out/server.crt" -storetype PKCS12 \
    -keystore "$out/truststore.p12" -storepass "$pw" 2>/dev/null
  printf '%s\n' "$want" > "$out/hosts"
fi

if [ ! -s "$out/app.p12" ] || [ ! -s "$out/app.crt" ]; then
  rm -f "$out/app.p12" "$out/app.crt" "$out"/HaloTV-*-lite.apk
  keytool -genkeypair -alias app -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=Stand-in app key" \
    -storetype PKCS12 -keystore "$out/app.p12" -storepass "$pw" -keypass "$pw" 2>/dev/null
  keytool -exportcert -rfc -alias app -keystore "$out/app.p12" -storepass "$pw" -file "$out/app.crt" 2>/dev/null
fi

apk="$out/HaloTV-$version_name-lite.apk"
if [ ! -s "$apk" ] || [ ! -s "$out/update.properties" ] ||
   [ -n "$(find src/main/AndroidManifest.xml src/main/res src/main/assets -newer "$apk" -print -quit 2>/dev/null)" ]; then
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -M src/main/AndroidManifest.xml -S src/main/res "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --version-code "$version_code" \
    --version-name "$version_name" --replace-version -F "$apk.part"
  jarsigner -keystore "$out/app.p12" -storepass "$pw" -digestalg SHA-256 -sigalg SHA256withRSA "$apk.part" app >/dev/null
  mv "$apk.part" "$apk"
  badging=$(aapt dump badging "$apk" | head -1)
  code=$(sed -n "s/.* versionCode='\([0-9]*\)'.*/\1/p" <<<"$badging")
  name=$(sed -n "s/.* versionName='\([^']*\)'.*/\1/p" <<<"$badging")
  [ "$code" = "$version_code" ] && [ "$name" = "$version_name" ] || { echo "certs.sh: $apk has $badging" >&2; exit 1; }
  printf 'file=%s\nversionCode=%s\nversionName=%s\n' "$(basename "$apk")" "$code" "$name" > "$out/update.properties"
fi
