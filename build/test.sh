#!/usr/bin/env bash
# The one test command (see README): installs what the build needs, builds, runs the tests.
set -e
cd "$(dirname "$0")/.."
need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
command -v unzip >/dev/null || need="$need unzip"
[ -x /usr/bin/ping ] || need="$need iputils-ping"
command -v openssl >/dev/null || need="$need openssl"
if [ -n "$need" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need
fi
bash build/stand-ins.sh start
trap 'bash build/stand-ins.sh stop' EXIT
mvn -B test "$@"
