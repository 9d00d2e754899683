#!/bin/sh
# Called by pom.xml at generate-sources, after maven-dependency-plugin has copied
# every AAR to target/aar/<scope>/. Unpacks the AARs' classes onto the class path,
# links all resources with aapt (R classes for the app and each library package),
# and tells Robolectric where the manifest and the resource apk are.
set -e
cd "$(dirname "$0")"
T=target
RES=""
PKGS=""
rm -rf $T/aar-x
for aar in $T/aar/*/*.aar; do
  [ -e "$aar" ] || continue
  scope=$(basename "$(dirname "$aar")")
  d=$T/aar-x/$(basename "$aar" .aar)
  mkdir -p $d
  unzip -q -o "$aar" -d $d
  out=$T/classes
  [ "$scope" = test ] && out=$T/test-classes
  mkdir -p $out
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -e "$j" ] && unzip -q -o "$j" -d $out
  done
  [ "$scope" = test ] && continue
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    # aapt 1 knows <item type="id" name="x"/> but not aapt2's <id name="x"/>
    grep -rl '<id ' $d/res | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    RES="$RES -S $d/res"
  fi
  # every library whose R.txt is not empty has code that reads its own R class
  if [ -s $d/R.txt ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n 1)"
  fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "${PKGS#:}" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
