#!/bin/bash
# Android steps that Maven has no plugin for here: unpack the AARs (and the
# apklib) onto the class paths, make R and resources.ap_ with aapt, and point
# Robolectric at the manifest and the resources.
set -e
base="$1"
t="$base/target"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/generated-sources/apklib"
app_packages="com.uc108.mobile.gamecenter.accountmodule:com.uc108.mobile.gamecenter.friendmodule:com.uc108.mobile.gamecenter.profilemodule:com.uc108.mobile.gameaggregation:com.uc108.mobile.gamelibrary:com.uc108.mobile.basecontent:com.cymevo.m.hallhomemodule:com.cymevo.m.widgets"
packages="$app_packages"
res_args=()

unpack() { # archive, folder
    if [ ! -d "$2" ]; then mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi
}
manifest_package() {
    grep -o 'package="[^"]*"' "$1/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/'
}

for f in "$t"/aars/main/*.aar "$t"/aars/main/*.apklib; do
    [ -e "$f" ] || continue
    d="$t/aar/$(basename "$f")"
    unpack "$f" "$d"
    if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && jar xf "$d/classes.jar"); fi
    if [ -d "$d/src" ]; then
        # the apklib's own sources (its libs/ hold an old support-v4, which support 28 replaces);
        # a method that android-all made public may not be narrowed
        cp -r "$d/src/." "$t/generated-sources/apklib/"
        sed -i 's/private boolean hasDividerBeforeChildAt/public boolean hasDividerBeforeChildAt/' \
            "$t/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java"
        # its CirclePageIndicator has no loop mode: stubs/ gives the one the app uses
        rm -f "$t/generated-sources/apklib/com/viewpagerindicator/CirclePageIndicator.java"
    else
        for j in "$d"/libs/*.jar; do [ -e "$j" ] && (cd "$t/classes" && jar xf "$j"); done
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        packages="$packages:$(manifest_package "$d")"
    fi
done
for f in "$t"/aars/test/*.aar; do
    [ -e "$f" ] || continue
    d="$t/aar/test-$(basename "$f")"
    unpack "$f" "$d"
    if [ -f "$d/classes.jar" ]; then (cd "$t/test-classes" && jar xf "$d/classes.jar"); fi
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    -J "$t/generated-sources/r" \
    --extra-packages "$packages" \
    -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.uc108.mobile.gamecenter
PROPS
