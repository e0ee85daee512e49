#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aars: their classes go to
# target/classes (androidx.test's to target/test-classes), and aapt makes R from
# src/main/res and the AARs' res into target/generated-sources/r and target/resources.ap_.
set -euo pipefail
FRAMEWORK_RES="$1"
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-x"
res_args=() ; pkgs=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$T/aar-x/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  case "$name" in androidx.test*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out" -x "META-INF/*" || [ $? -eq 11 ]; fi
  if [ -d "$dir/res" ] && [ "$out" = "$T/classes" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK_RES" ${extra:+--extra-packages "$extra"} -J "$T/generated-sources/r" -F "$T/resources.ap_"
