#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class path, copies the
# sources that are in the build (src/main/java less build/excluded-sources.txt) to target/src-in,
# compiles src/main/res with Debian's aapt into R classes and target/app.ap_, and writes the
# Robolectric test config.
set -euo pipefail
FRAMEWORK_RES=$1
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$ROOT/target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# 1. AARs: one folder each; classes.jar and libs/*.jar go into target/classes.
for a in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$T/classes" 2>/dev/null || [ $? -eq 11 ]; }
  done
  if [ -d "$d/res" ]; then
    # AAPT1 rejects <id name=".."/> and format= on android: attrs inside declare-styleable.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
  fi
done

# 2. Sources in the build.
rm -rf "$T/src-in"; mkdir -p "$T/src-in"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) > "$T/all-sources.txt"
grep -v -e '^#' -e '^$' build/excluded-sources.txt | sort > "$T/excluded.txt" || true
comm -23 "$T/all-sources.txt" "$T/excluded.txt" > "$T/included.txt"
tar -C src/main/java -cf - -T "$T/included.txt" | tar -C "$T/src-in" -xf -

# 3. Resources (and src/main/assets): every R package that the sources in the build name, and each AAR's own package.
RTYPES='(anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|layout|menu|mipmap|plurals|raw|string|style|styleable|xml)'
pkgs=$( { (cd "$T/src-in" && grep -rlE "(^|[^.A-Za-z0-9_])R\.$RTYPES\b" . | xargs -r grep -LE '^import +[a-zA-Z0-9_.]+\.R;?$' | sed -E 's#^\./##; s#/[^/]*$##; s#/#.#g');
          grep -rhoE '^import +[a-zA-Z0-9_.]+\.R(\.[a-z]+)?;?$' "$T/src-in" stubs 2>/dev/null | sed -E 's/^import +//; s/\.R(\.[a-z]+)?;?$//';
          for m in "$T"/aar/*/AndroidManifest.xml; do sed -n -E 's/.*package="([^"]+)".*/\1/p' "$m" | head -1; done; } \
        | grep -v '^com\.ai\.fly$' | sort -u | tr '\n' ':' | sed 's/:$//')
resdirs=()
for d in "$T"/aar/*/res; do
  case "$d" in *com.android.support.*|*android.arch.*|*androidx.test.*) continue;; esac
  resdirs+=(-S "$d")
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -S src/main/res "${resdirs[@]}" "${assets[@]}" -J "$T/generated-sources/r" --extra-packages "$pkgs" -F "$T/app.ap_"

# 4. Robolectric reads this.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.ai.fly
CFG

# 5. The certificate that the effect server stand-in (stubs/fly/backend/EffectServer.java) serves for the app's
# effect hosts and callme's sticker host; the test JVM trusts it (javax.net.ssl.trustStore in surefire's argLine).
# Made again when this script is newer (its names may have changed).
KEYTOOL=$(command -v keytool || echo "$(dirname "$(readlink -f "$(command -v java)")")/keytool")
[ "$T/effects.p12" -nt build/prepare.sh ] || { rm -f "$T/effects.p12"; "$KEYTOOL" -genkeypair -keystore "$T/effects.p12" \
  -storetype PKCS12 -storepass effects -keypass effects -alias effects -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=effects.example -ext SAN=dns:effects.example,dns:*.effects.example,dns:test.example >/dev/null 2>&1; }
