#!/usr/bin/env bash
# The one command: ./build.sh            build + all tests (what CI runs)
#                  ./build.sh run        start the program under Robolectric, screenshot to target/screenshot.png
#                                        (-Dlaunch.activity=CLASS -Dlaunch.out=FILE to choose)
#                  ./build.sh <mvn args> anything else goes to Maven as is
set -euo pipefail
cd "$(dirname "$0")"

# Debian's aapt package brings /usr/bin/aapt2; android-framework-res brings the API 29 framework-res.apk.
need=()
command -v aapt2 >/dev/null 2>&1 || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
# Debian's mosquitto: the MQTT broker the app connects to (127.0.0.1:1883)
[ -x /usr/sbin/mosquitto ] || need+=(mosquitto)
if [ ${#need[@]} -gt 0 ]; then
  echo "build.sh: installing ${need[*]} with apt-get" >&2
  SUDO=""; [ "$(id -u)" = 0 ] || SUDO="sudo"
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${need[@]}" >/dev/null
fi

MVN=(mvn -B -ntp)
case "${1:-test}" in
  test) [ $# -gt 0 ] && shift; exec "${MVN[@]}" test "$@" ;;
  run)  shift; exec "${MVN[@]}" test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false "$@" ;;
  *)    exec "${MVN[@]}" "$@" ;;
esac
