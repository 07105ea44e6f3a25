#!/usr/bin/env bash
# Unpacks the support library AARs and makes R and the resource file with Debian's aapt.
# Usage: resources.sh <build dir>
set -e
cd "$(dirname "$0")/.."
out=$1
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes" "$out/test-classes/com/android/tools" "$out/aars/x"
res_args=() pkgs=()
for kind in main test; do
  dest=$out/classes; [ $kind = test ] && dest=$out/test-classes
  for aar in "$out"/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    x=$out/aars/x/$(basename "$aar" .aar)
    if [ ! -d "$x" ]; then
      unzip -qo "$aar" -d "$x"
      for jar in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -e "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$dest" || [ $? = 11 ]; }
      done
    fi
    if [ -d "$x/res" ] && [ -n "$(ls "$x/res")" ]; then
      res_args+=(-S "$x/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done
mkdir -p src/main/assets
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" \
  -A src/main/assets ${extra:+--extra-packages "$extra"} -J "$gen" -F "$out/resources.ap_"
abs=$(cd "$out" && pwd)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$abs/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.veldavel.xsprite_pro
PROPS
