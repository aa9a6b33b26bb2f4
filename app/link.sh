#!/usr/bin/env bash
# Makes the app's R and resource package with Debian's aapt2: compiles src/main/res, links it over
# the libraries' compiled resources (libs/unpack.sh) against framework-res.apk, and tells Robolectric
# where the result lies (com/android/tools/test_config.properties on the test class path).
# $1: the project's root; $2: this module's target directory.
set -euo pipefail
root=$1 target=$2 libs=$1/libs/target/res
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt2 compile --dir "$root/src/main/res" -o "$target/app-res.zip"
args=()
for zip in "$libs"/*.zip; do args+=(-R "$zip"); done
aapt2 link -o "$target/app.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$root/src/main/AndroidManifest.xml" --java "$target/generated-sources/r" \
  --extra-packages "$(paste -sd: "$libs/packages")" --auto-add-overlay -A "$root/src/main/assets" \
  --stable-ids "$root/app/stable-ids.txt" "${args[@]}" "$target/app-res.zip"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.mellano.app
PROPS
