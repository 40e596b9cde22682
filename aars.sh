#!/usr/bin/env bash
# Build step: unpacks the AARs that Maven copied into $1/main and $1/test, puts their classes on the
# main and test class paths, and makes R and the resource APK with aapt from the app's and their
# resources.
# Usage: aars.sh AAR_DIR CLASSES TEST_CLASSES R_SOURCES MANIFEST RES FRAMEWORK_RES RESOURCE_APK
set -euo pipefail
aars=$1 classes=$2 test_classes=$3 r_sources=$4 manifest=$5 app_res=$6 framework_res=$7 apk=$8
mkdir -p "$classes" "$test_classes" "$r_sources"
res=()
pkgs=()
for kind in main test; do
  out=$classes
  if [ $kind = test ]; then out=$test_classes; fi
  for aar in "$aars"/$kind/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'; fi
    if [ $kind = main ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    fi
  done
done
aapt package -f -m --auto-add-overlay -J "$r_sources" -M "$manifest" -S "$app_res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$framework_res" -F "$apk"
