#!/usr/bin/env bash
# android-prep.sh <basedir> <build dir> <extra R packages, colon separated>
# Explodes the AARs Maven copied into <build dir>/aar-files onto the class path, then runs aapt over
# the app's and the AARs' resources: R for every package named, and resources.ap_ for Robolectric.
set -euo pipefail
BASEDIR=$1; TARGET=$2; EXTRA=${3:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "ERROR: run 'apt-get install -y aapt android-framework-res' first" >&2; exit 1; }
unz() { local rc=0; unzip -qo "$@" 2> >(grep -v "not matched" >&2) || rc=$?; [ $rc = 0 ] || [ $rc = 1 ] || [ $rc = 11 ]; }  # 11: a pattern matched nothing
rm -rf "$TARGET/aar"; mkdir -p "$TARGET/aar" "$TARGET/classes" "$TARGET/test-classes"
res=(-S "$BASEDIR/src/main/res")      # leftmost -S wins: the app overrides libraries
pkgs=$EXTRA
for f in "$TARGET"/aar-files/*/*.aar; do
  [ -e "$f" ] || continue
  scope=$(basename "$(dirname "$f")"); d="$TARGET/aar/$(basename "$f" .aar)"
  unz "$f" classes.jar 'libs/*.jar' AndroidManifest.xml R.txt 'res/*' -d "$d"
  out="$TARGET/classes"; [ "$scope" = test ] && out="$TARGET/test-classes"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unz "$j" -x 'META-INF/*' -d "$out"; fi
  done
  [ "$scope" = test ] && continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then           # library code refers to <its package>.R
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs=${pkgs:+$pkgs:}$p ;; esac
  fi
done
opt=(); [ -d "$BASEDIR/src/main/assets" ] && opt+=(-A "$BASEDIR/src/main/assets")
[ -n "$pkgs" ] && opt+=(--extra-packages "$pkgs")
gen="$TARGET/generated-sources/r"; rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" "${res[@]}" "${opt[@]}" -J "$gen" \
  --output-text-symbols "$TARGET" -F "$TARGET/resources.ap_"
