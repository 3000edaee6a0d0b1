#!/bin/sh
# Unpacks the support-library AARs that Maven copied to target/aars into the class folders and
# makes R and the resource package with aapt, then tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
T=$(pwd)/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/generated-sources/aapt"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"
RES=""
PKGS=""
for aar in "$T"/aars/*.aar; do
    n=$(basename "$aar" .aar)
    d="$T/aar-unpacked/$n"
    unzip -q -o "$aar" -d "$d"
    case $n in androidx.test.*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x "META-INF/*" >/dev/null 2>&1
    done
    case $n in androidx.test.*) continue ;; esac
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
PKGS=$(echo $PKGS | tr ' ' '\n' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res $RES \
    --extra-packages "$PKGS" -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.fennebex.kantana.fennebex1
PROPS
