#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven resolved, since Maven puts none on a class path,
# and runs Debian's aapt, which writes R for this library and for each AAR package, and target/resources.ap_,
# the resource table Robolectric loads. The library's own AARs go to target/classes, the tests' to target/test-classes.
set -euo pipefail
t=target
rm -rf "$t/aar/x"
mkdir -p "$t/classes" "$t/test-classes" "$t/aar/x" "$t/generated-sources/r"
res=()
packages=com.evdatro.android.iap.view
for aar in "$t"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/x/$name
  unzip -qo "$aar" -d "$dir"
  out=$t/test-classes
  [ -f "$t/aar/main/$name.aar" ] && out=$t/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ "$out" = "$t/classes" ] && [ -d "$dir/res" ]; then
    # aapt v1 reads <id name="x"/> as an error ("Found tag id where item is expected")
    { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g'
    res+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done
rm -f "$t/classes/META-INF/MANIFEST.MF" "$t/test-classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$packages"
