#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/libs, merges every library's classes
# into $1/android-libs.jar (the app's class path) and compiles each AAR's res/ with aapt2 into
# $1/res/<name>.zip; $1/res/packages lists the R packages that the app's link must generate.
set -euo pipefail
target=$1
rm -rf "$target/aar" "$target/res" "$target/merged"
mkdir -p "$target/aar" "$target/res" "$target/merged"
: > "$target/res/packages"
for aar in "$target"/libs/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$target/aar/$name"
done
for jar in "$target"/libs/*.jar "$target"/aar/*/classes.jar "$target"/aar/*/libs/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d "$target/merged"
done
rm -rf "$target/merged/META-INF"
(cd "$target/merged" && jar cf "$target/android-libs.jar" .)
for dir in "$target"/aar/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$target/res/$name.zip"
  fi
  # androidx/cardview/R.java is committed in src/main/java with fixed ids: no R is generated for it.
  if [ -s "$dir/R.txt" ] && [ "$name" != cardview ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$target/res/packages"
  fi
done
