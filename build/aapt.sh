#!/usr/bin/env bash
# Compiles src/main/res (with the res/ of every unpacked AAR under BUILD_DIR/aar) with Debian's
# aapt into R.java under R_DIR, for the app package and every library package whose R is used,
# and into BUILD_DIR/resources.ap_.   Usage: build/aapt.sh BUILD_DIR R_DIR [APK]
set -e
cd "$(dirname "$0")/.."
T=$1; gen=$2; apk=${3:-$T/resources.ap_}
res_args=(); packages=()
[ -d src/main/res ] && res_args+=(-S src/main/res)
for dir in $T/aar/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
# packages whose R the app's own code imports
packages+=(com.renvotia.pisapplication)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" "${assets[@]}" -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$apk"
