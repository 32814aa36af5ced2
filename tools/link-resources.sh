#!/usr/bin/env bash
# Does what Android's build does before compiling, with Debian's aapt: unpacks the AARs that Maven
# copied to target/aar (classes.jar onto the class path, res/ into the link), links the app's
# resources with theirs into one R class per package and the resource package Robolectric loads,
# writes BuildConfig, and tells Robolectric where the manifest and resources are.
# Usage: tools/link-resources.sh <api timeout in seconds>
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
gen=$t/generated-sources/android
rm -rf "$t/aar-x" "$gen"
mkdir -p "$t/aar-x" "$gen/com/elsavio/skoopsignage" "$t/classes" "$t/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then
    (cd "$t/classes" && jar xf "$dir/classes.jar")
  fi
  # material's resources need a newer framework than Debian's; nothing here inflates them.
  case "$name" in material-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt (1) knows ids only in their long form
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$t/resources.ap_"

cat > "$gen/com/elsavio/skoopsignage/BuildConfig.java" <<JAVA
package com.elsavio.skoopsignage;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.elsavio.skoopsignage";
  public static final long API_TIMEOUT = ${1:-10}L;
}
JAVA

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.elsavio.skoopsignage
PROPS

# R and BuildConfig are compiled here, so that the Kotlin compiler reads them as classes.
find "$gen" -name '*.java' > "$t/generated-sources.txt"
javac -nowarn -d "$t/classes" @"$t/generated-sources.txt"
