#!/usr/bin/env bash
# Android steps Maven has no plugin for: explodes the AARs that build-classpath listed (their
# classes into target/classes, or target/test-classes for test-only ones; their res for aapt),
# makes R with Debian's aapt (the app's R and a small R per library package), the resource apk
# that Robolectric reads, BuildConfig, and target/sources: src/main/java less the files in build/left-out.txt.
set -euo pipefail
target=$1 framework=$2 flavor=$3
cd "$(dirname "$0")/.."
aars="$target/aars" gen="$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$gen"

# 1. AARs
res_dirs=() packages=()
for aar in $(tr ':' '\n' < "$target/test-aars.txt"); do
  name=$(basename "$aar" .aar) dir="$aars/$name" out="$target/classes"
  grep -q "$aar" "$target/aars.txt" || out="$target/test-classes"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" "$out" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ -d "$dir/res" ]; then
      rm -rf "$dir"/res/*-v3?
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
      find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e \
        's{(<declare-styleable\b.*?</declare-styleable>)}{ (my $s = $1) =~ s/<attr\s+format="[^"]*"\s+(name="android:)/<attr $1/g; $s =~ s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; $s }gse' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# 2. The sources this build compiles
rm -rf "$target/sources" && mkdir -p "$target/sources" && cp -r src/main/java/. "$target/sources/"
{ grep -v '^\s*\(#\|$\)' build/left-out.txt || true; } | sed 's/\s*#.*//' | while read -r path; do
  rm -f "$target/sources/${path#src/main/java/}"
done

# 3. R and the resource apk
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_dirs[@]}" -J "$gen" -F "$target/resources.ap_"
app_r="$gen/io/norvotec/insurance/R.java"
sed -i 's/public static final class/public static class/' "$app_r"
types=$(sed -n 's/^    public static class \([a-z]*\) {/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$pkg" = io.norvotec.insurance ] && continue
  out="$gen/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends io.norvotec.insurance.R.$t {}"; done
    echo "}"; } > "$out"
done

# 4. BuildConfig, as the Android build writes it for the flavor built
cat > "$gen/io/norvotec/insurance/BuildConfig.java" <<JAVA
package io.norvotec.insurance;

public final class BuildConfig {
    public static final String FLAVOR = "$flavor";
}
JAVA
