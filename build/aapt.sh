#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into AAR_CLASSES, res and manifest beside each AAR),
# then makes R.java for the app and for the libraries that read their own R, and the resources apk
# that Robolectric reads through com/android/tools/test_config.properties.
# Usage: build/aapt.sh AAR_DIR AAR_CLASSES TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
aars=$1 classes=$2 target=$3 framework=$4
res=(-S src/main/res)
packages=()
mkdir -p "$classes"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || [ -f "$dir/AndroidManifest.xml" ]
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # The barcode scanner's R classes stand in the sources, with their ids pinned in res/values/public.xml.
  case "$package" in ""|me.dm7.barcodescanner.*) ;; *) packages+=("$package") ;; esac
done
rm -rf "$classes/META-INF"
out="$target/robolectric"
mkdir -p "$target/generated-sources/r" "$out/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$extra"
cat > "$out/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=cn.lorrono.mall
PROPS
