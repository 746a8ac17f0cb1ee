#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts it can't do itself (see pom.xml):
# unpacks the AARs that dependency:copy-dependencies left in target/aar, puts their classes on the
# class paths, and runs aapt over the app's and the libraries' resources to make R and the
# resource APK that Robolectric reads. Usage: build-android.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
target=target

unpack() { # unpack <aar folder> <classes folder>
  local dir=$1 out=$2
  for aar in "$dir"/*/*.aar; do
    [ -e "$aar" ] || continue
    local d; d=$(dirname "$aar")
    if [ ! -e "$d/.unpacked" ]; then
      unzip -qqo "$aar" -d "$d/x"
      touch "$d/.unpacked"
    fi
    if [ -f "$d/x/classes.jar" ]; then
      unzip -qqo "$d/x/classes.jar" -d "$out"
    fi
  done
  rm -rf "$out/META-INF"
}

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

res=(-S src/main/res)
packages=()
for d in "$target"/aar/main/*/x; do
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
