#!/usr/bin/env bash
# Android resource step of the Maven build (aapt from Debian): puts the unpacked AARs' classes
# on the class path, makes R for the app, the maker's libraries and each AAR package, and packages
# resources, assets and manifest as the apk Robolectric loads.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/generated-res/raw" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
cp /usr/share/opencv4/haarcascades/haarcascade_frontalface_alt.xml "$T/generated-res/raw/"

packages=com.dravovo.mdroid:com.lormelia.coreocr:com.lormelia.core.bizhi:com.yalantis.ucrop
res=(-S "$B/src/main/res" -S "$T/generated-res")
for file in "$T"/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    aar="$T/aar/$name"
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/classes"
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        # aapt 1 reads <item type="id"> but not the newer <id> tag
        rm -rf "$T/aar-res/$name" && mkdir -p "$T/aar-res" && cp -r "$aar/res" "$T/aar-res/$name"
        find "$T/aar-res/$name" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$T/aar-res/$name")
    fi
done

aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M "$B/src/main/AndroidManifest.xml" "${res[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# assets go in by jar: aapt refuses file names such as 常用.txt
(cd "$B/src/main" && jar uf "$T/resources.ap_" assets)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_custom_package=com.lormelia.idphoto
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
PROPS
