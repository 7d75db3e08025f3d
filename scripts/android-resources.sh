#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes), runs Debian's
# aapt over the app's and the AARs' resources (R.java into target/generated-sources/r, the resource
# APK that Robolectric reads into target/turkey_arb.apk), and makes the stand-in server's
# certificate. Called by pom.xml; argument 1 is the key store password.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r
packages=()
resdirs=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes
  done
  if [ -d "$d/res" ]; then
    # aapt v1 does not read three forms that aapt2 writes.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    resdirs+=(-S "$d/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/turkey_arb.apk

# The stand-in server's key, naming the app's three hosts, and a trust store holding its certificate.
c=$t/stub-certs
if [ ! -f $c/trust.p12 ]; then
  mkdir -p $c
  keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=apps-info.example \
    -ext SAN=dns:apps-info.example,dns:appdata-host.example,dns:notify-config.example \
    -keystore $c/server.p12 -storetype PKCS12 -storepass "$1" -keypass "$1"
  keytool -exportcert -alias stand-in -keystore $c/server.p12 -storepass "$1" -file $c/server.cer
  keytool -importcert -noprompt -alias stand-in -file $c/server.cer -keystore $c/trust.p12 -storetype PKCS12 -storepass "$1"
fi
