#!/usr/bin/env bash
# Build step (generate-sources): unpacks the aars that maven-dependency-plugin copied into
# target/aars, puts their classes in target/classes, and links the app's and the aars' resources
# with Debian's aapt2 into target/resources.apk, which Robolectric loads. The app's resources get
# exactly the ids of the hand-written src/main/java/com/blogspot/lorlelix/R.java; R classes are
# generated for the aar packages only.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/flat $t/lstar $t/generated-sources/r
mkdir -p $t/aar $t/flat $t/lstar/res/values $t/classes $t/generated-sources/r

packages=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $t/flat/$name.zip
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt2 compile --dir src/main/res -o $t/app-res.zip

# framework-res.apk is API 29; androidx.core names android:attr/lStar (API 31). A tiny "android"
# package holding only that attribute, at its framework id, lets the link resolve it.
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' \
    > $t/lstar/AndroidManifest.xml
echo '<resources><public type="attr" name="lStar" id="0x01010647"/><attr name="lStar" format="float"/>
</resources>' > $t/lstar/res/values/attrs.xml
aapt2 compile --dir $t/lstar/res -o $t/lstar/res.zip
aapt2 link -x --manifest $t/lstar/AndroidManifest.xml \
    -o $t/lstar/lstar.apk $t/lstar/res.zip

# R.java's ids as aapt2 stable ids; style names have '.' where R.java has '_'.
awk '/static final class/ { type = $5 }
     /public static int/ { name = $4; id = $6; sub(/;/, "", id)
         if (type == "style") gsub(/_/, ".", name)
         printf "com.blogspot.lorlelix:%s/%s = 0x%08x\n", type, name, id }' \
    src/main/java/com/blogspot/lorlelix/R.java > $t/stable-ids.txt

first=${packages[0]}
extra=$(IFS=:; echo "${packages[*]:1}")
aapt2 link -o $t/resources.apk -I $fw -I $t/lstar/lstar.apk \
    --manifest src/main/AndroidManifest.xml --stable-ids $t/stable-ids.txt \
    --java $t/generated-sources/r --custom-package "$first" --extra-packages "$extra" \
    --auto-add-overlay $t/flat/*.zip -R $t/app-res.zip
