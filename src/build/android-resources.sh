#!/usr/bin/env bash
# Build step, run by Maven at generate-sources with the build directory as its argument.
# Unpacks the AndroidX AARs that dependency:copy-dependencies left in <target>/aars, puts their
# classes.jar contents on the compile classpath (the output folder), those of the AARs that only
# the tests use (<target>/test-aars, Robolectric's) in the test output folder, and compiles the app's
# resources with those of the AARs through Debian's aapt into R sources and resources.ap_.
set -euo pipefail
target=$1
res_args=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ]; then
    # aapt v1 reads no <id> tag in values files, only <item type="id">.
    find "$dir/res" -path '*/values*/*.xml' \
      -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
  fi
done
for aar in "$target"/test-aars/*.aar; do
  if [ ! -f "$target/aars/$(basename "$aar")" ]; then
    unzip -qo "$aar" classes.jar -d "$target/test-aar"
    unzip -qo "$target/test-aar/classes.jar" -d "$target/test-classes"
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" \
  --custom-package com.normetec.prismandroid \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
