#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied, puts their classes on the class path (target/classes, and
# target/test-classes for the test-only AAR) and links the library's resources with theirs using
# Debian's aapt: writes R for every package that the code names and the resource apk that
# Robolectric loads.
set -eu
aars=$1 target=$2
root=$(cd "$(dirname "$0")/../.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
packages=com.prilavel.media:com.vc.videochat
res=()
mkdir -p "$target/classes" "$target/test-classes"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  classes=$target/classes
  [ "$(basename "$dir")" = monitor ] && classes=$target/test-classes
  (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
  [ -d "$dir/res" ] || continue
  # Debian's aapt reads ids declared as <item type="id">, not the shorter <id> tag
  find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  res+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" -I "$framework" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.prilavel.sdk
PROPS
