#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes), links the app's
# and the AARs' resources with aapt into target/resources.ap_ and R, and points Robolectric at them.
set -e
T=$PWD/target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=() PKGS=()
for aar in $T/aars/*.aar; do
    d=${aar%.aar}
    rm -rf $d && unzip -q -o $aar -d $d
    [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*'
    if [ -d $d/res ]; then
        # aapt (v1) knows no <id> tag in values files
        find $d/res -name '*.xml' -path '*values*' -exec sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' {} +
        RES+=(-S $d/res)
        PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    --auto-add-overlay --extra-packages $EXTRA \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' $T/resources.ap_ $PWD/src/main/AndroidManifest.xml \
    > $T/test-classes/com/android/tools/test_config.properties
