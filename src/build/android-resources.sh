#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into <build>/aar-files into
#   <build>/aar/<name>/...            (each AAR unpacked)
#   <build>/classes/...               (classes.jar + libs/*.jar of every AAR, so javac/surefire see them)
#   <build>/generated-sources/r/...   (R.java for the app and for every AAR package that has resources)
#   <build>/app.ap_                   (compiled resources + binary manifest, read by Robolectric)
#   <build>/generated-test-resources/com/android/tools/test_config.properties (tells Robolectric where app.ap_ is)
# Usage: android-resources.sh <project basedir> <project build dir> <app package>
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$2; APP_PKG=$3
mkdir -p "$OUT"; OUT=$(cd "$OUT" && pwd)
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "android-resources.sh: '$AAPT' not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-resources.sh: $FW missing; run: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. unpack every AAR (maven-dependency-plugin has no 'aar' unarchiver, so it only copies them)
EXP=$OUT/aar; rm -rf "$EXP"; mkdir -p "$EXP" "$OUT/classes"
shopt -s nullglob
for f in "$OUT"/aar-files/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "$EXP/$n"
  (cd "$EXP/$n" && jar xf "$f")
  # 2. their classes go straight into target/classes (javac, surefire and exec:java all read it)
  for j in "$EXP/$n/classes.jar" "$EXP/$n"/libs/*.jar; do
    [ -f "$j" ] && (cd "$OUT/classes" && jar xf "$j")
  done
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF"

# 3. one aapt run over the app's res and every AAR's res; R.java for each AAR package too
SDIRS=(); PKGS=()
for d in "$EXP"/*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt2-only shorthand <id name="x"/> -> aapt1's <item type="id" name="x"/>
  for v in "$d"/res/values*/*.xml; do sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$v"; done
  # API 31's android:lStar is not in the API 29 framework-res.apk: drop it from styleables (core >= 1.7)
  for v in "$d"/res/values*/*.xml; do sed -i -E '/<attr name="android:lStar"[[:space:]]*\/>/d' "$v"; done
  SDIRS+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
GEN=$OUT/generated-sources/r; rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${SDIRS[@]}" "${ASSETS[@]}" \
  -I "$FW" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$GEN" -F "$OUT/app.ap_"

# ...and give core's code the R field it expects, pointing at the app-namespace lStar of the same styleable
for r in $(grep -rl "ColorStateListItem_lStar" "$GEN" || true); do
  grep -q "ColorStateListItem_android_lStar" "$r" && continue
  sed -i -E 's#^([[:space:]]*)public static (final )?int ColorStateListItem_lStar ?= ?([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar = \3;#' "$r"
done

# aapt writes a Manifest.java beside every R.java when the manifest declares <permission>s:
# keep none for the libraries, and none for the app when its sources already have one
APP_DIR=${APP_PKG//.//}
find "$GEN" -name Manifest.java ! -path "$GEN/$APP_DIR/Manifest.java" -delete
if [ -f "$BASE/src/main/java/$APP_DIR/Manifest.java" ]; then rm -f "$GEN/$APP_DIR/Manifest.java"; fi

# 4. Robolectric's build-system API: binary resources from app.ap_, manifest from the source tree
TC=$OUT/generated-test-resources/com/android/tools; mkdir -p "$TC"
cat > "$TC/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/app.ap_
android_custom_package=$APP_PKG
PROPS
NAARS=$(ls "$EXP" | wc -l)
# the copy step refills aar-files on every build: dropping it keeps AARs of old versions out after a pom change
rm -rf "$OUT/aar-files"
echo "android-resources.sh: $NAARS AARs, R for ${#PKGS[@]} library packages, $OUT/app.ap_ ($(stat -c %s "$OUT/app.ap_") bytes)"
