#!/bin/sh
# Run by the pom before compiling: unpacks the AARs that Maven copied to target/aar, puts their
# classes in target/classes, rewrites the aapt2-only forms that aapt 1 refuses, then has aapt make
# R (target/r) and the resource apk that Robolectric loads (target/res.apk).
set -e
t=$PWD/target
rm -rf $t/aar/x
mkdir -p $t/aar/x $t/classes/com/android/tools $t/r
res=
pkgs=
for a in $t/aar/*.aar; do
    d=$t/aar/x/$(basename $a .aar)
    unzip -qo $a -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
    [ -d $d/res ] && res="$res -S $d/res"
    [ -s $d/R.txt ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
find $t/aar/x -path '*/res/values*/*.xml' | xargs sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g'
find $t/aar/x -path '*/res/layout*/*.xml' | xargs sed -i 's#"@id/#"@+id/#g'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} -J $t/r -F $t/res.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' $PWD/src/main/AndroidManifest.xml $t/res.apk \
    > $t/classes/com/android/tools/test_config.properties
