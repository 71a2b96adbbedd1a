#!/usr/bin/env bash
# Writes R.java for the app and its libraries, and the resource table Robolectric reads
# (target/resources.ap_), with Debian's aapt against Debian's framework-res.apk.
# The ids stay constants: the app's ButterKnife annotations and switch cases need them.
set -euo pipefail
cd "$(dirname "$0")/.."
aar=target/aar
out=target/generated-sources/r
rm -rf "$out"; mkdir -p "$out"
libs=(appcompat-v7 recyclerview-v7 drag-sort-listview floatingactionbutton etsy-grid cropper facebook
      play-services-base play-services-basement)
res=(-S src/main/res)
for l in "${libs[@]}"; do
  [ -d "$aar/$l/res" ] && res+=(-S "$aar/$l/res")
done
packages=android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat
packages+=:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.mediacompat
packages+=:android.support.graphics.drawable:android.support.v4
packages+=:com.mobeta.android.dslv:com.melnykov.fab:com.etsy.android.grid:com.edmodo.cropper:com.facebook
packages+=:com.google.android.gms
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" -F target/resources.ap_
# The tree keeps its own Manifest.java.
rm -f "$out/com/fennovel/android/Manifest.java"
