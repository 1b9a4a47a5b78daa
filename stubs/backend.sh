#!/usr/bin/env bash
# Starts the backend stand-in (stubs/backend.py) on ports 80 and 443 with a self-signed certificate
# for the https host names, which .backend/trust.p12 lets the app's JVM trust (see pom.xml).
# With a command after it, runs that command and then stops the stand-in; alone, it stays up.
set -euo pipefail
cd "$(dirname "$0")/.."
tls=.backend
if [ ! -f $tls/trust.p12 ]; then
  mkdir -p $tls
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=backend stand-in" \
    -addext "subjectAltName=DNS:songs.example,DNS:musicapp.example,DNS:djapp.example,DNS:backend.example,DNS:api.backend.example,DNS:admin.backend.example,DNS:api-host.example" \
    -keyout $tls/key.pem -out $tls/cert.pem 2>/dev/null
  keytool -importcert -noprompt -alias backend -file $tls/cert.pem -keystore $tls/trust.p12 \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
mkdir -p .backend
server=(python3 stubs/backend.py --cert $tls/cert.pem --key $tls/key.pem)
if [ $# -eq 0 ]; then exec "${server[@]}"; fi
"${server[@]}" > .backend/server.log 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
for _ in $(seq 50); do
  grep -q listening .backend/server.log 2>/dev/null && break
  kill -0 $pid 2>/dev/null || { cat .backend/server.log; exit 1; }
  sleep 0.1
done
"$@"
