#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the unpacked AARs on the class
# path (target/classes), rewrites the support-library references of the old libraries to AndroidX
# (as Gradle's Jetifier does), and makes R and the resource APK for Robolectric with Debian's aapt.
# Usage: build/prepare.sh <dir of the AARs> <jarjar jar>
set -euo pipefail
cd "$(dirname "$0")/.."
aars=$1 jarjar=$2 t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/res-fixed

# 1. AAR classes, once per AAR.
for a in "$aars"/*.aar; do
  [ -d "${a%.aar}" ] || unzip -qo "$a" -d "${a%.aar}"
done
for d in "$aars"/*/; do
  n=$(basename "$d"); stamp=$t/aar-stamps/$n
  [ -f "$stamp" ] && continue
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] || continue
    if [[ $n == efficientadapter-* ]]; then
      printf 'rule android.support.annotation.** androidx.annotation.@1\nrule android.support.v4.view.** androidx.viewpager.widget.@1\nrule android.support.v7.widget.** androidx.recyclerview.widget.@1\n' > $t/jetify.rules
      java -jar "$jarjar" process $t/jetify.rules "$j" $t/jetified.jar
      j=$t/jetified.jar
    fi
    unzip -qo "$j" -d $t/classes
  done
  mkdir -p $t/aar-stamps && touch "$stamp"
done

# 2. Resources: the app's first, then each library's. aapt is older than some of their syntax:
#    androidx.core's android:lStar is dropped, <id name=".."/> is written as <item type="id" .../>.
res=(-S src/main/res) pkgs=()
for d in "$aars"/*/; do
  n=$(basename "$d")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] || continue
  if grep -rlqE 'android:lStar|<id name=' "$d"res; then
    rm -rf $t/res-fixed/$n && cp -r "$d"res $t/res-fixed/$n
    grep -rlE 'android:lStar|<id name=' $t/res-fixed/$n |
      xargs sed -i -e '/android:lStar/d' -e 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g'
    res+=(-S $t/res-fixed/$n)
  else
    res+=(-S "${d}res")
  fi
done
app_pkgs=$(ls src/main/java/com/synero/module | sed 's/^/com.synero.module./' | tr '\n' ':')
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | tr '\n' ':')
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "${app_pkgs}${extra%:}"

# 3. Robolectric's view of the app.
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_

PROPS
