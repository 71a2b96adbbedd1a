#!/usr/bin/env bash
# Makes the stand-in server's TLS key and certificate for every host name in stubs/server/hosts
# (target/stub-tls/server.p12), and a trust store holding only that certificate (trust.p12).
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/stub-tls
[ -f "$dir/trust.p12" ] && [ "$dir/trust.p12" -nt stubs/server/hosts ] && exit 0
rm -rf "$dir"; mkdir -p "$dir"
san=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/server/hosts)
keytool -genkeypair -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub server" -ext "SAN=$san,ip:127.0.0.1" 2>/dev/null
keytool -exportcert -keystore "$dir/server.p12" -storepass changeit -alias stub -file "$dir/stub.cer" 2>/dev/null
keytool -importcert -noprompt -keystore "$dir/trust.p12" -storetype PKCS12 -storepass changeit \
  -alias stub -file "$dir/stub.cer" 2>/dev/null
