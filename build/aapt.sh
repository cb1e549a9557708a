#!/usr/bin/env bash
# Unpacks each AAR dependency (its classes into target/classes, its res for aapt) and runs
# Debian's aapt to make R.java for the app and for each AAR package, and target/resources.ap_.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/aar" "$out/generated-sources/r"
res_args=()
packages=(com.google.android.gms com.brightcove.player)
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$j" ] && { unzip -qo "$j" -d "$out/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" -I "$framework" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
# The app keeps its own com.belsanor.android.Manifest (the same permission names).
rm -f "$out/generated-sources/r/com/belsanor/android/Manifest.java"
