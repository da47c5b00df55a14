#!/bin/bash
# Installs what the build needs (Debian's aapt, android-framework-res and unzip) when missing, then
# builds the app and runs its Robolectric tests.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    SUDO=""
    [ "$(id -u)" = 0 ] || SUDO=sudo
    $SUDO apt-get update
    DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y aapt android-framework-res unzip
fi
mvn -B test "$@"
