#!/usr/bin/env bash
# Builds the R classes of the app and of every AAR, and the resource table Robolectric reads,
# with Debian's aapt. Skipped when neither the app's res/ and manifest nor the AARs changed.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/generated-sources/r
stamp=$out/.stamp
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml target/aar -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  exit 0
fi
rm -rf "$out" && mkdir -p "$out"
res=(-S src/main/res)
packages=()
for dir in target/aar/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
  [ -n "$package" ] && packages+=("$package")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" --extra-packages "$extra" -F target/resources.ap_ "${assets[@]}" "${res[@]}"
config=target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$config"
{
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$PWD/target/resources.ap_"
  echo "android_custom_package=com.gallaza.constellation"
  [ -d src/main/assets ] && echo "android_merged_assets=$PWD/src/main/assets"
} > "$config/test_config.properties"
touch "$stamp"
