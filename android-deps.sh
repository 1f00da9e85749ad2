#!/bin/sh
# Puts the androidx AARs' classes on the class path (Maven can't) and makes their R classes with
# Debian's aapt, for Robolectric: run by pom.xml at initialize, skipped while its output is current.
set -e
out=target/android
[ "$out/done" -nt pom.xml ] && [ "$out/done" -nt android-deps.sh ] && exit 0
rm -rf "$out" && mkdir -p "$out/deps" "$out/gen" target/classes/com/android/tools
repo="$1"

# The closure of the aars profile, from the POMs alone; the highest version of each androidx artifact.
mvn -q -B -Dmaven.repo.local="$repo" -P aars org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree -DoutputFile="$out/tree.txt"
grep -o ' androidx[^: ]*:[^: ]*:[a-z]*:[^: ]*:' "$out/tree.txt" | awk -F: '{sub(/^ /, "", $1); print $1":"$2":"$4}' \
    | sort -t: -k1,2 -k3V | awk -F: '{v[$1":"$2]=$3} END {for (k in v) print k":"v[k]}' | sort > "$out/list.txt"

{
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
    while IFS=: read -r g a v; do
        type=jar
        grep -qs '<packaging>aar' "$repo/$(echo "$g" | tr . /)/$a/$v/$a-$v.pom" && type=aar
        echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$type</type>"
        echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
    done < "$out/list.txt"
    echo '</dependencies></project>'
} > "$out/flat.xml"
mvn -q -B -Dmaven.repo.local="$repo" -f "$out/flat.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
    -Dmdep.prependGroupId=true -DoutputDirectory="$PWD/$out/deps"

res="" packages=""
for f in "$out"/deps/*; do
    case "$f" in
    *.jar) unzip -qo "$f" -d target/classes ;;
    *.aar)
        d="${f%.aar}"
        unzip -qo "$f" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
        for lib in "$d"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d target/classes; done
        if [ -d "$d/res" ]; then
            # aapt v1 knows neither <id name=.../> nor API 31's android:lStar (its framework-res is API 29).
            find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/; /android:lStar/d' {} +
            res="$res -S $d/res"
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
        fi ;;
    esac
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $res -J "$out/gen" \
    --extra-packages "${packages#:}" -F "$out/resources.apk"
javac -nowarn -d target/classes $(find "$out/gen" -name '*.java')
cat > target/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.apk
android_custom_package=com.mineza.ustadapiconsumer
EOF
touch "$out/done"
