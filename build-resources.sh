#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml). Unpacks the AAR libraries that copy-dependencies put in
# target/aar: their classes go on the class path (main or test), and their res/ folders join the
# app's in one aapt run, which writes R for the app and each library and the resource APK that
# Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
t=target
res=(-S src/main/res)
packages=com.jfeinstein.jazzyviewpager
for scope in main test; do
	classes=$t/classes
	[ $scope = test ] && classes=$t/test-classes
	mkdir -p "$classes"
	for aar in $t/aar/$scope/*.aar; do
		dir=${aar%.aar}
		rm -rf "$dir"
		unzip -qo "$aar" -d "$dir"
		unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
		if [ $scope = main ]; then
			[ -d "$dir/res" ] && res+=(-S "$dir/res")
			packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
		fi
	done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
	-J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$packages"
