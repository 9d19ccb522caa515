#!/usr/bin/env bash
# Makes R.java for the app, its other R packages and the libraries, the resources package
# (resources.ap_) and the test_config.properties that Robolectric reads.
# usage: aapt.sh <project root> <app target dir> <unpacked AARs dir>
set -euo pipefail
root=$1; target=$2; aars=$3
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$target/test-classes/com/android/tools"
libres=(); packages=(br.com.obnelia.old.batepapo br.com.obnelia.tutorial br.com.obnelia.tools.views
  br.com.obnelia.tools.uolads br.com.obnelia.tools.turing br.com.obnelia.tools.push br.com.obnelia.base
  com.viewpagerindicator)
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && libres+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${libres[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --custom-package br.com.obnelia.batepapo --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=br.com.obnelia.batepapo
PROPS
