#!/usr/bin/env bash
# Android preparation step, run by Maven (exec-maven-plugin, phase generate-sources):
#   args: BASEDIR TARGET APP_PACKAGE [FRAMEWORK_RES] [MORE_R_PACKAGES (colon-separated: packages whose code
#         names R without an import and so needs the app's R there too)]
#   needs: aapt (Debian package 'aapt'), framework res (Debian 'android-framework-res' = API 29 by default),
#          target/android/aars-main.txt and aars-all.txt (AAR paths, written by dependency:build-classpath)
# 1. unzips every AAR to target/aars/<group>.<artifact>-<version>/ and fixes aapt2-only syntax in its res
# 2. extracts each AAR's classes.jar (+ libs/*.jar) into target/android/classes-main (AARs of the app) or
#    target/android/classes-test (test-only AARs, e.g. androidx.test:monitor); the pom puts these two
#    directories on the kotlinc/javac/surefire class paths (Maven puts no AAR on a class path)
# 3. aapt (v1): R.java for the app package + every AAR package (--extra-packages) into
#    target/generated-sources/r, and the binary resource apk target/android/resources.apk
# 4. writes com/android/tools/test_config.properties (Robolectric: where the apk and manifest are)
set -euo pipefail
BASEDIR="$1"; TARGET="$2"; PKG="$3"
FRAMEWORK="${4:-/usr/share/android-framework-res/framework-res.apk}"
MORE_R="${5:-}"
AAPT="${AAPT:-aapt}"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing (apt-get install -y android-framework-res)" >&2; exit 1; }

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
OUT="$TARGET/android"; RDIR="$TARGET/generated-sources/r"; CFG="$TARGET/generated-test-config/com/android/tools"
CLASSES="$OUT/classes-main"; TEST_CLASSES="$OUT/classes-test"
rm -rf "$OUT/ids-res" "$OUT/resources.apk" "$RDIR" "$CLASSES" "$TEST_CLASSES"
mkdir -p "$OUT" "$RDIR" "$CFG" "$CLASSES" "$TEST_CLASSES" "$TARGET/aars"

unz() { # unz ZIP DIR
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$1"); fi
}
aar_dir() { # .../<group path>/<artifact>/<version>/<artifact>-<version>.aar -> target/aars/<group last>.<artifact>-<version>
  local f="$1"; local g; g=$(basename "$(dirname "$(dirname "$(dirname "$f")")")")
  echo "$TARGET/aars/$g.$(basename "$f" .aar)"
}
list() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }

MAIN_AARS=$(list "$OUT/aars-main.txt")
for f in $(list "$OUT/aars-all.txt"); do
  d=$(aar_dir "$f")
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unz "$f" "$d"
    if [ -d "$d/res" ]; then
      # aapt2-only syntax that aapt v1 rejects:
      #   <id name="x"/>                       -> <item type="id" name="x"/>
      #   <attr format=".." name="android:x"/>  -> <attr name="android:x"/> (re-declared framework attr)
      #   <dimen name="x">30%</dimen>           -> <item type="dimen" format="fraction" ...>
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
        s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
        s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
        s{<dimen\s+name="([^"]+)">\s*([-0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;'
      #   <macro name="m">v</macro> (material >= 1.7): inline every @macro/m, drop the definitions
      if grep -rqs '<macro ' "$d/res"; then
        find "$d/res" -name '*.xml' -print0 | xargs -0 perl -e '
          my (%m, %c);
          for my $f (@ARGV) { open(my $h, "<", $f) or die; local $/; $c{$f} = <$h>;
            while ($c{$f} =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs) { $m{$1} = $2 } }
          my $sub = sub { my $s = shift; $s =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge; $s };
          for (1..5) { $m{$_} = $sub->($m{$_}) for keys %m }
          for my $f (@ARGV) { my $o = $c{$f}; my $n = $o;
            $n =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>\s*\n?}{}gs; $n = $sub->($n);
            if ($n ne $o) { open(my $w, ">", $f) or die; print $w $n } }'
      fi
    fi
  fi
  dest="$TEST_CLASSES"; case " $(echo $MAIN_AARS) " in *" $f "*) dest="$CLASSES";; esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$dest"; done
done
rm -f "$CLASSES/META-INF/MANIFEST.MF" "$TEST_CLASSES/META-INF/MANIFEST.MF"

# resource dirs: the app first (wins), then the app's AARs; packages for --extra-packages
RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for f in $MAIN_AARS; do
  aar=$(aar_dir "$f")
  [ -f "$aar/AndroidManifest.xml" ] || continue
  p=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    RES_ARGS+=(-S "$aar/res")
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  fi
done
# aapt v1 resolves @id/x in xml attributes in file order; aapt2-era layouts reference ids declared
# later (@+id/x further down). Declare every @+id up front in a generated values file (lowest priority).
IDS="$OUT/ids-res/values"; mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i=1; i<${#RES_ARGS[@]}; i+=2)); do grep -rhoE '@\+id/[A-Za-z0-9_]+' "${RES_ARGS[$i]}" || true; done \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/ids.xml"
RES_ARGS+=(-S "$OUT/ids-res")
EXTRA=$( (printf '%s\n' "${PKGS[@]}"; tr ':' '\n' <<< "$MORE_R") | grep . | sort -u | paste -sd: -)

ASSETS=()
if [ -d "$BASEDIR/src/main/assets" ]; then ASSETS=(-A "$BASEDIR/src/main/assets"); fi

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$RDIR" --extra-packages "$EXTRA" \
  -F "$OUT/resources.apk"

cp "$MANIFEST" "$OUT/AndroidManifest.xml"
ASSETS_DIR="$OUT/assets"; mkdir -p "$ASSETS_DIR"; [ -d "$BASEDIR/src/main/assets" ] && ASSETS_DIR="$BASEDIR/src/main/assets"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_merged_assets=$ASSETS_DIR
android_resource_apk=$OUT/resources.apk
android_custom_package=$PKG
PROPS
echo "aapt: $(find "$RDIR" -name R.java | wc -l) R.java files, $(stat -c %s "$OUT/resources.apk")-byte resource apk"
