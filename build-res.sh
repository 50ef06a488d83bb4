#!/bin/sh
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin copied
# every AAR dependency to target/aar/.  Puts the AARs' classes on the class
# path (target/classes), compiles all resources with aapt v1 into target/resources.ap_,
# generates R.java for the app and every library package (target/r), tells
# Robolectric where the manifest and resources are, and makes the self-signed
# localhost certificate of the speed-test server stand-in.
set -e
FW=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf $T/r && mkdir -p $T/r $T/classes $T/test-classes/com/android/tools
RES="-S src/main/res"; PKGS=""
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -s $d/R.txt ]; then
    if [ -d $d/res ]; then
      # aapt v1 does not know aapt2's <id name="x"/> shorthand
      find $d/res -name '*.xml' -path '*/values*' -exec sed -i -e 's/<id /<item type="id" /g' -e 's#</id>#</item>#g' {} +
      RES="$RES -S $d/res"
    fi
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -I $FW -M src/main/AndroidManifest.xml $RES \
  -J $T/r -F $T/resources.ap_ --extra-packages "${PKGS#:}"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cyveto.wifispeed.internet.speed.meter.speedtest
P
rm -f $T/localhost.p12
keytool -genkeypair -alias localhost -keyalg RSA -dname CN=localhost -ext SAN=dns:localhost \
  -validity 3650 -storetype PKCS12 -keystore $T/localhost.p12 -storepass changeit
