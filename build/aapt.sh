#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path and makes
# R and the resources apk from the app's resources and theirs in one aapt run.
# $1: the framework-res.apk to link against; $2: the output folder (target by default).
set -euo pipefail
framework=$1 out=${2:-target}
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aar-res"
res=() packages=com.teldavex.core
for file in target/aars/*.aar; do
    name=$(basename "$file" .aar)
    aar=$out/aar-res/$name
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    dest=$out/classes
    case $name in monitor|espresso-idling-resource) dest=$out/test-classes ;; esac
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$dest"
    if [ -d "$aar/res" ]; then
        # aapt v1 takes ids in values only as <item type="id"/>
        find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$aar/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" --custom-package com.teldavex.common --extra-packages "$packages" \
    -J "$out/generated-sources/r" -F "$out/resources.apk"
