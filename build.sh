#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that dependency:copy-dependencies left in
# target/aars, links all resources with aapt2 into target/resources.ap_ and R, and makes the key
# and trust store of the stand-in portal server (stubs/portal).
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP=com.telredor.adminportal
rm -rf $T/aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/classes $T/generated-sources/r $T/portal
flats=() packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p $T/aar/$name
    (cd $T/aar/$name && jar xf "../../aars/$name.aar")
    for jar in $T/aar/$name/classes.jar $T/aar/$name/libs/*.jar; do
        [ -f "$jar" ] && (cd $T/classes && jar xf "../aar/$name/${jar#$T/aar/$name/}")
    done
    if [ -n "$(ls -A $T/aar/$name/res 2>/dev/null)" ]; then
        aapt2 compile --dir $T/aar/$name/res -o $T/flat/$name.zip
        flats+=(-R $T/flat/$name.zip)
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$name/AndroidManifest.xml)
        # the given src/main/java/androidx/core/R.java is androidx.core's R
        [ "$package" = androidx.core ] || packages+=("$package")
    fi
done
rm -f $T/classes/META-INF/MANIFEST.MF
aapt2 compile --dir src/main/res -o $T/flat/app.zip
# Resources keep the ids that the given androidx.core R and the code's raw sound id name.
awk -v app=$APP '/static final class/ { type = $5 }
    / static final int [A-Za-z0-9_]+ = [0-9]+;/ && type != "styleable" {
        name = $5; if (type == "style") gsub("_", ".", name)
        printf "%s:%s/%s = 0x%x\n", app, type, name, $7 }' src/main/java/androidx/core/R.java > $T/stable-ids.txt
echo "$APP:raw/notification_sound = 0x7f0e0000" >> $T/stable-ids.txt
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --stable-ids $T/stable-ids.txt \
    "${flats[@]}" -R $T/flat/app.zip ${extra:+--extra-packages $extra} \
    --java $T/generated-sources/r -o $T/resources.ap_
if [ ! -f $T/portal/trust.p12 ]; then
    keytool -genkeypair -alias portal -keyalg RSA -validity 3650 -dname CN=appx.campus-portal.example \
        -ext san=dns:appx.campus-portal.example -keystore $T/portal/server.p12 -storepass changeit
    keytool -exportcert -alias portal -keystore $T/portal/server.p12 -storepass changeit -file $T/portal/portal.cer
    keytool -importcert -noprompt -alias portal -file $T/portal/portal.cer -keystore $T/portal/trust.p12 -storepass changeit
fi
