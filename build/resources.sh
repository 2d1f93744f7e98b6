#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml), with the build directory as argument.
# 1. Unpacks each AAR dependency: its classes go onto the class path (the build's classes
#    folder, which javac and Surefire both read), its res/ into the resource step.
# 2. Copies the compile set (src/main/java less build/excluded.txt) to compile-src,
#    so that javac's source path holds no file that is kept out.
# 3. Runs build/aapt.sh: R.java and the resources APK that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}

mkdir -p $T/aar $T/classes
for aar in $T/aar-files/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
    touch "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o -u "$jar" -x 'META-INF/*' -d $T/classes
  done
done

# the compile set
rm -rf $T/compile-src
cp -rp src/main/java $T/compile-src
grep -v '^ *#' build/excluded.txt | while read -r kept_out; do
  if [ -n "$kept_out" ]; then rm -rf "$T/compile-src/$kept_out"; fi
done

bash build/aapt.sh "$T" "$T/generated-sources/r"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.alsadex.carrefourpathologie
PROPS
