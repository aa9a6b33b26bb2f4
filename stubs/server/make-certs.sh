#!/bin/sh
# Stand-in for the app's backend server: regenerates keystore.p12 (one key pair whose certificate
# names every host of the app's https URLs), truststore.p12 (that certificate) and hosts (all of
# those names on 127.0.0.1). Password of both stores: changeit.
set -e
cd "$(dirname "$0")"
PASS=changeit
HOSTS="app.service-host.example app.service.example app.sample-host.example app.sample.example
app.hubsample.example app.birdnest.example app.sparrowfeed.example api.feedhost.example
api.feed-host.example app.socialhub.example app.civicportal.example app.campusconnect.example
app.example service.example app.campus.example app.campus-portal.example app.campusly.example
app.albums.example api.app.example api.example app.harborlink.example app.shopapp.example
app.coinshop.example"
SAN=""
echo "# Stand-in for the app's backend server: every host of the app's https URLs on this machine (made by make-certs.sh)." > hosts
for h in $HOSTS; do
  SAN="${SAN:+$SAN,}dns:$h"
  echo "127.0.0.1 $h" >> hosts
done
rm -f keystore.p12 truststore.p12 server.cer
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=app.service-host.example" -ext "SAN=$SAN" \
  -storetype PKCS12 -keystore keystore.p12 -storepass $PASS -keypass $PASS
keytool -exportcert -alias server -keystore keystore.p12 -storepass $PASS -file server.cer
keytool -importcert -noprompt -alias server -file server.cer \
  -storetype PKCS12 -keystore truststore.p12 -storepass $PASS
rm -f server.cer
