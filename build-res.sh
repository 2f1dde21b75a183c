#!/usr/bin/env bash
# Run by Maven before compiling. Unpacks the support library AARs, puts their classes.jar on the
# class path (test-only AARs in target/test-aar-classes, which surefire adds), and links the app's resources with theirs
# through Debian's aapt: R for the app and for each AAR package, and the resource apk
# (target/app.ap_) that Robolectric loads, assets included.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-aar-classes"
res=()
pkgs=()
for aar in "$t"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$t/aar/$name"
	unzip -qo "$aar" -d "$dir"
	case "$name" in
		androidx.*) classes="$t/test-aar-classes" ;;
		*) classes="$t/classes" ;;
	esac
	if [ -f "$dir/classes.jar" ]; then
		unzip -qo "$dir/classes.jar" -d "$classes"
	fi
	[ "$classes" = "$t/classes" ] || continue
	if [ -d "$dir/res" ]; then
		res+=(-S "$dir/res")
	fi
	if [ -s "$dir/R.txt" ]; then
		pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$t/generated-sources/r" -F "$t/app.ap_" --extra-packages "$extra"
