# aapt: unpacks each AAR, links the app's res with every AAR's res into target/resources.ap_ and writes R for each package
AARS=$1; GEN=$2; OUT=$3
S=""; PK="xyz.hasnat.sweettoast"
for a in "$AARS"/*.aar; do
  d="${a%.aar}"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  if [ -d "$d/res" ]; then S="$S -S $d/res"; PK="$PK:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"; fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F "$OUT/resources.ap_" --extra-packages "$PK"
mkdir -p "$OUT/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.selnolix.androiid1\n' "$OUT/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$OUT/test-classes/com/android/tools/test_config.properties"
