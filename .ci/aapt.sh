#!/usr/bin/env bash
# Unpacks every AAR Maven resolved (classes into target/classes, res/assets aside) and makes R with one aapt call.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/aar $t/classes $t/generated-sources/r
IFS=: read -ra aars < $t/aars.txt || true
res=(-S src/main/res -S stubs/res); assets=(-A src/main/assets); pkgs=(com.yunkanghuigu.wisebreeding com.dalmetro.user.libdev com.netease.nim.uikit com.lxj.xpopup com.baidu.ocr.ui)
for a in "${aars[@]}"; do
  d=$t/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' {} + 2>/dev/null || true
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x "META-INF/*" >/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x "META-INF/*" >/dev/null || true; done
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
# The app keeps its own checked-in Manifest.java (permission names).
rm -f $t/generated-sources/r/com/rendanix/user/Manifest.java
