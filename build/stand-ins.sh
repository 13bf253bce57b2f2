#!/usr/bin/env bash
# Starts (start) or stops (stop) the stand-ins of stubs/ for the tests and the start command:
# links /system/bin/ping to the ping stand-in, makes the stand-ins' TLS certificate (keytool; the
# test JVM trusts target/tls/truststore.p12) and runs the web stand-ins (stubs/web.py) on loopback.
set -e
cd "$(dirname "$0")/.."
tls=target/tls
stop() { [ -f target/web.pid ] && kill "$(cat target/web.pid)" 2>/dev/null; rm -f target/web.pid; }
if [ "$1" = stop ]; then stop; exit 0; fi
mkdir -p /system/bin && ln -sfn "$PWD/stubs/ping" /system/bin/ping
if [ ! -f $tls/server.pem ]; then
  rm -rf $tls && mkdir -p $tls
  keytool -genkeypair -alias web -keyalg RSA -keysize 2048 -validity 30 -dname "CN=Ping Toolkit stand-ins" \
    -ext "SAN=dns:checkip.amazonaws.com,dns:ipapi.co,dns:api.sendinblue.com,dns:ipv4.ikoula.testdebit.info" \
    -keystore $tls/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
  keytool -exportcert -rfc -alias web -keystore $tls/server.p12 -storepass changeit -file $tls/cert.pem 2>/dev/null
  keytool -importcert -noprompt -alias web -file $tls/cert.pem -keystore $tls/truststore.p12 \
    -storetype PKCS12 -storepass changeit 2>/dev/null
  openssl pkcs12 -in $tls/server.p12 -passin pass:changeit -nodes -out $tls/server.pem 2>/dev/null
fi
stop
python3 stubs/web.py $tls/server.pem target/outbox > target/web.log 2>&1 &
echo $! > target/web.pid
for _ in $(seq 50); do grep -q ready target/web.log && exit 0; sleep 0.2; done
cat target/web.log; exit 1
