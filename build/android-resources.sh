#!/usr/bin/env bash
# Puts the classes of the AAR dependencies on the class path (main AARs into target/classes, test
# ones into target/test-classes), packages src/main/res with the AARs' res/ through aapt into the
# resources file Robolectric reads, compiles the library R classes and writes Robolectric's
# test_config.properties. Run by Maven (antrun) after dependency:build-classpath.
set -euo pipefail
target=$1
framework_res=$2
base=$(pwd)
work=$target/aars
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/gen"

# Unpacks a jar into a folder, keeping its Kotlin module file under a name of its own.
unpack_jar() {
  local jar=$1 dest=$2 name=$3 tmp
  tmp=$(mktemp -d)
  unzip -qq -o "$jar" -d "$tmp" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class'
  if compgen -G "$tmp/META-INF/*.kotlin_module" > /dev/null; then
    for m in "$tmp"/META-INF/*.kotlin_module; do
      mv "$m" "$tmp/META-INF/$name-$(basename "$m")"
    done
  fi
  cp -r "$tmp"/. "$dest"/
  rm -rf "$tmp"
}

res_args=()
packages=()
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dest=$target/classes
  grep -qxF "$aar" <(tr ':' '\n' < "$target/aars-main.txt") || dest=$target/test-classes
  dir=$work/$name
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's# android:lStar="[^"]*"##g' {} +
    fi
    touch "$dir/.unpacked"
  fi
  if [ ! -f "$dir/.copied" ] || [ ! -f "$dest/.aars-$name" ]; then
    [ -f "$dir/classes.jar" ] && unpack_jar "$dir/classes.jar" "$dest" "$name"
    if [ -d "$dir/libs" ]; then
      for jar in "$dir"/libs/*.jar; do unpack_jar "$jar" "$dest" "$name-$(basename "$jar" .jar)"; done
    fi
    touch "$dir/.copied" "$dest/.aars-$name"
  fi
  if [ "$dest" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done < <(tr ':' '\n' < "$target/aars-all.txt")

extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$target/gen"
mkdir -p "$target/gen"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework_res" \
  -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
  -J "$target/gen" -F "$target/resources.ap_"

# The committed R.java of the app stays; its ids must be the ones aapt gave.
generated=$target/gen/com/lorrorix/glasses/R.java
grep -o '[A-Za-z0-9_]* = 0x[0-9a-f]*' "$base/src/main/java/com/lorrorix/glasses/R.java" | tr -d ' ' | while read -r id; do
  grep -qF "int $id;" "$generated" || { echo "resource id differs from R.java: $id"; exit 1; }
done

find "$target/gen" -name R.java ! -path '*/com/lorrorix/glasses/R.java' > "$target/library-r.txt"
javac -nowarn -d "$target/classes" @"$target/library-r.txt"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lorrorix.glasses
PROPS
