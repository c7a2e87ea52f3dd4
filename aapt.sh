#!/bin/sh
# Unzips the support AARs and builds R and the resource apk with Debian's aapt (run by Maven).
# $1: target folder, $2: folder for the generated R sources.
set -e
target=$1
gen=$2
mkdir -p "$gen" "$target/classes" "$target/test-classes" "$target/tmp"
res=""
packages=""
for aar in "$target"/aars/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        case ":$packages:" in
            *":$package:"*) ;;
            *) packages="${packages:+$packages:}$package" ;;
        esac
    fi
done
for aar in "$target"/aars-test/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/test-classes"
done
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" -J "$gen" -F "$target/resources.ap_"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
base=$(pwd)
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.veldedex.publicapost
EOF
