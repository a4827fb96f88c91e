#!/usr/bin/env bash
# Does here what the Android Gradle plugin does on a developer's machine: unzips the aar and
# apklib libraries, puts their classes on the class path, runs aapt for R and the resource
# table Robolectric reads, and makes the replacement server's TLS key pair and hosts file.
# Run by Maven (exec-maven-plugin, generate-sources); argument: the stub server's loopback address.
set -euo pipefail
cd "$(dirname "$0")/.."
ip=${1:-127.0.0.1}
t=target
mkdir -p $t/aar $t/classes $t/test-aar-classes $t/generated-sources/r $t/tls

unpack() { # $1 archive, $2 where its classes go
  local d=$t/aar/$(basename "${1%.*}")
  [ -d "$d" ] && return 0
  unzip -q -o "$1" -d "$d"
  case "$1" in *.apklib) return 0 ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*' >/dev/null 2>&1
  done
  return 0
}
for f in $t/aars/main/*; do unpack "$f" $t/classes; done
for f in $t/aars/all/*.aar; do
  [ -f $t/aars/main/$(basename "$f") ] || unpack "$f" $t/test-aar-classes
done

# R for the app and for each library with resources (com.caltevia.uikit's live in our res/)
pkgs=com.caltevia.uikit; res=()
for f in $t/aars/main/*; do
  d=$t/aar/$(basename "${f%.*}")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_

# every host name the app uses maps to the stub server's address
sed "s/^127\.0\.0\.1\b/$ip/" stubs/hosts > $t/hosts

# one key pair for all https hosts (a wildcard does not cover two labels)
if [ ! -f $t/tls/server.p12 ] || [ stubs/hosts -nt $t/tls/server.p12 ]; then
  rm -f $t/tls/*
  san=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
    -ext "SAN=$san" -keystore $t/tls/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias stub -keystore $t/tls/server.p12 -storepass changeit -file $t/tls/server.cer
  keytool -importcert -alias stub -file $t/tls/server.cer -keystore $t/tls/truststore.p12 \
    -storetype PKCS12 -storepass changeit -noprompt
fi
