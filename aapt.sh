#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes on the class path (target/classes), and has Debian's aapt make R
# for the app and for each AAR with resources, plus the resource file Robolectric reads.
set -euo pipefail
t=target; fw=/usr/share/android-framework-res/framework-res.apk
res=(-S src/main/res); pk=()
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $t/classes; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 can't read some newer forms: rewrite them to older equivalents.
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
      -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res"); pk+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
rm -rf $t/classes/META-INF/versions $t/classes/module-info.class
mkdir -p $t/r
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -I $fw "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -J $t/r -F $t/resources.ap_
c=$t/test-classes/com/android/tools; mkdir -p $c
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" "android_merged_assets=$PWD/src/main/assets" \
  "android_resource_apk=$PWD/$t/resources.ap_" android_custom_package=com.alrevio.news > $c/test_config.properties
