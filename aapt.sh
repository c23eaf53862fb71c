#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar and makes R and target/resources.ap_ with aapt.
set -e
top=$PWD
res=() pkgs=()
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  mkdir -p "$d" && (cd "$d" && jar xf "$top/$aar")
  case $aar in */androidx.test*) out=target/test-classes ;; *) out=target/classes ;; esac
  [ -f "$d/classes.jar" ] && mkdir -p $out && (cd $out && jar xf "$top/$d/classes.jar")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
mkdir -p target/generated-sources/r
extra=${pkgs[*]}
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "${extra// /:}" -J target/generated-sources/r -F target/resources.ap_
