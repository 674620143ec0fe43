#!/usr/bin/env bash
# Build step run by Maven (generate-sources), after the AARs are copied into target/aar:
# unpacks each, puts its classes.jar on the class path (target/classes), makes R.java with Debian's aapt
# for the app and every AAR that has resources, links the resource APK that Robolectric loads,
# and writes the test_config.properties that points Robolectric at it.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
res=()
packages=()
for file in target/aar/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$top/$file")
  [ -f "$aar/classes.jar" ] && (cd target/classes && jar xf "$top/$aar/classes.jar")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# Debian's framework-res.apk (API 29) has no android:lStar (API 31): drop it from androidx.core's
# ColorStateListItem, and below alias its index to core's own lStar attribute, which it reads next.
sed -i '/<attr name="android:lStar"\/>/d' target/aar/core-*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
find target/generated-sources/r -name R.java -exec sed -i \
  's/^\( *\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.live.vendorsapp
PROPS
