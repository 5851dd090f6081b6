#!/usr/bin/env bash
# Called by the Maven build (generate-sources) with the target folder: unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class paths, makes R with Debian's aapt,
# and writes the resource package and config that Robolectric loads.
set -euo pipefail
t=$1
cd "$(dirname "$0")"
unpack() { # aar folder, classes folder
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    rm -rf "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}"
    unzip -qo "${a%.aar}/classes.jar" -d "$2"
  done
}
unpack "$t/aar/main" "$t/classes"
unpack "$t/aar/test" "$t/test-classes"

# aapt v1 rejects a format on the android: attributes that constraintlayout declares again.
sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/' "$t"/aar/main/constraintlayout-*/res/values/values.xml

mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S "$t"/aar/main/constraintlayout-*/res -S "$t"/aar/main/play-services-basement-*/res \
  -S "$t"/aar/main/play-services-base-*/res -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages androidx.constraintlayout.widget:com.google.android.gms.common:com.google.android.gms.base

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.ea.easmarthome
EOF
