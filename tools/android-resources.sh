#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources).
#  1. unzips each AAR that maven-dependency-plugin copied to $TARGET/aar-files into $TARGET/aar/<g>/<a>/<v>/
#  2. unzips their classes.jar and libs/*.jar into $CLASSES (target/classes): on the compile + test class path
#  1a/1b. drop res folders the framework cannot link, rewrite 4 aapt2-only XML forms
#  3. aapt (Debian's aapt 1:10.0.0): src/main/res first, then every AAR's res/ as overlays ->
#     R.java for the app package and (--extra-packages) for every AAR package, and $TARGET/resources.ap_
# env: AAPT FRAMEWORK_RES APP_PACKAGE BASEDIR TARGET CLASSES MAX_RES_API
set -euo pipefail
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
BASEDIR=${BASEDIR:-$(pwd)}
TARGET=${TARGET:-$BASEDIR/target}
CLASSES=${CLASSES:-$TARGET/classes}
APP_PACKAGE=${APP_PACKAGE:?}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
# 1 + 2
rm -rf "$TARGET/aar"
mkdir -p "$TARGET/aar" "$CLASSES"
if [ -d "$TARGET/aar-files" ]; then
  while IFS= read -r aar; do
    rel=${aar#"$TARGET/aar-files/"}
    dir="$TARGET/aar/$(dirname "$rel")"
    mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$CLASSES"
    done
  done < <(find "$TARGET/aar-files" -name '*.aar' | LC_ALL=C sort)
  rm -rf "$CLASSES/module-info.class" "$CLASSES/META-INF/versions" "$CLASSES/META-INF/MANIFEST.MF"
fi
# 1a. resource folders for an API level above the framework's (-v30 and up with the API-29 framework-res)
#     reference attributes/colors aapt can't find (material 1.6 values-v31: @android:color/system_*). Drop them:
#     on SDK 35 Robolectric then uses the default folders (no dynamic colours).
if [ "${MAX_RES_API:-29}" -lt 99 ]; then
  find "$TARGET/aar" -type d -regextype posix-extended \
       -regex '.*/res/[^/]*-v([0-9]+)' | while IFS= read -r d; do
    v=${d##*-v}; [ "$v" -gt "${MAX_RES_API:-29}" ] && rm -rf "$d"; true
  done
fi
# 1b. aapt 1 can't read four things that aapt2 (which built the AARs) accepts; rewrite the unpacked copies:
#   <id name="x"/>                     -> <item type="id" name="x"/>
#   <attr format="f" name="android:y"/> -> <attr name="android:y"/>  (a format on an android: attr = redefinition)
#   <dimen name="d">30%</dimen>         -> <item name="d" type="dimen" format="fraction">30%</item>
find "$TARGET/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id ([^>]*)/>#<item type="id" \1/>#g' \
  -e 's#<id ([^>]*)></id>#<item type="id" \1/>#g' \
  -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' \
  -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
#   "@id/x" before the "@+id/x" that defines it (forward reference in a layout) -> "@+id/x"
find "$TARGET/aar" -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

# 3
args=(package -f -m --auto-add-overlay
      -M "$BASEDIR/src/main/AndroidManifest.xml"
      -I "$FRAMEWORK_RES")
[ -d "$BASEDIR/src/main/res" ] && args+=(-S "$BASEDIR/src/main/res")
[ -d "$BASEDIR/src/main/assets" ] && args+=(-A "$BASEDIR/src/main/assets")
pkgs=()
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
    [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && pkgs+=("$p")
  fi
done < <(find "$TARGET/aar" -mindepth 2 -name AndroidManifest.xml -not -path '*/res/*' | LC_ALL=C sort)
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | LC_ALL=C sort -u | paste -sd: -)")
fi
rm -rf "$TARGET/generated-sources/r"
mkdir -p "$TARGET/generated-sources/r"
args+=(-J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_")
printf '%q ' "$AAPT" "${args[@]}" > "$TARGET/aapt-command.txt"
"$AAPT" "${args[@]}"
# aapt writes one full R.java per package: the app's, plus an identical copy (same ids) for every --extra-packages
# one, ~80% javadoc each. Strip the app R's comments and un-final its nested classes, then replace every library R by
# a stub whose nested classes extend the app's (JVM field resolution walks up to the superclass): javac compiles one R.
app_r="$TARGET/generated-sources/r/${APP_PACKAGE//.//}/R.java"
perl -0777 -pi -e 's{/\*.*?\*/}{}gs; s{\n\s*\n}{\n}g; s/public static final class (\w+) \{/public static class $1 {/g' "$app_r"
types=$(sed -n 's/^ *public static class \([A-Za-z_]*\) {/\1/p' "$app_r")
find "$TARGET/generated-sources/r" -name R.java ! -path "$app_r" -print0 | while IFS= read -r -d '' r; do
  pkg=$(sed -n 's/^package \(.*\);/\1/p' "$r")
  { echo "package $pkg;"; echo "public final class R {"; echo "    private R() {}"
    for t in $types; do echo "    public static final class $t extends $APP_PACKAGE.R.$t { private $t() {} }"; done
    echo "}"; } > "$r"
done
