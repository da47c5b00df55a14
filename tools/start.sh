#!/bin/bash
# Starts the app under Robolectric (its host here): launches the manifest's launcher activity
# through the real Application, once without a camera and once with the stand-in camera attached
# as a USB device, and prints what Home shows (see src/test/java/com/valsadex/useeplus/AppStartTest.java).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -E '^\[XScope\]|Tests run:|BUILD|ERROR'
