#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs copied to target/aars, puts their classes in
# target/classes, and makes R for the app and every library, and target/resources.ap_, in one aapt
# call so that the ids agree. Robolectric finds that apk through test_config.properties.
set -e
shopt -s nullglob
cd target
rm -rf aar gen && mkdir -p aar gen classes test-classes/com/android/tools
res=() packages=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$jar" -d classes; done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
rm -rf aars
# aapt v1 rejects these forms in the libraries' resources
find aar -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
  -e 's#<attr format="[^"]*"\s+(name="android:)#<attr \1#g' {} +
find aar -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -S ../src/main/res "${res[@]}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/resources.ap_" \
  "$(dirname "$PWD")/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
