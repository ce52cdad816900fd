#!/usr/bin/env bash
# Resource step (generate-sources): unpacks the pull-to-refresh apklib and androidx.test:monitor's
# AAR, then links src/main/res, the library's res and src/main/assets with Debian's aapt2 into
# target/resources.ap_, every id pinned to the app's own R.java. It writes only the library's R.
set -euo pipefail
T=target
rm -rf "$T/ptr" "$T/monitor" "$T/gen" "$T/res"
mkdir -p "$T/ptr" "$T/monitor" "$T/gen" "$T/res"
(cd "$T/ptr" && jar xf ../archives/library.apklib)
(cd "$T/monitor" && jar xf ../archives/monitor.aar classes.jar)
awk '/static final class/ {t=$5} /static final int [A-Za-z_0-9]+ = [0-9]+;/ {v=$7; sub(";","",v);
  if (v+0 >= 2130706432) printf "com.telsavik.gochuse:%s/%s = 0x%08x\n", t, $5, v}' \
  src/main/java/com/telsavik/gochuse/R.java > "$T/res/ids.txt"
aapt2 compile --dir "$T/ptr/res" -o "$T/res/ptr.zip"
aapt2 compile --dir src/main/res -o "$T/res/app.zip"
aapt2 link -o "$T/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --stable-ids "$T/res/ids.txt" -A src/main/assets \
  --auto-add-overlay -R "$T/res/ptr.zip" "$T/res/app.zip" \
  --java "$T/gen" --custom-package com.handmark.pulltorefresh.library
