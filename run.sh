#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window (240x320 device).
# Usage: ./run.sh [other.jad] [more MicroEmulator options]
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B package -DskipTests
M2=${M2_REPO:-$HOME/.m2/repository}/org/microemu
CP=$M2/microemulator/2.0.4/microemulator-2.0.4.jar:$M2/microemu-device-large/2.0.4/microemu-device-large-2.0.4.jar:target/classes
JAD=cod7_2012_j2me.jad
case "${1:-}" in *.jad) JAD=$1; shift ;; esac
# No sound card (e.g. under Xvfb): give Java Sound a null ALSA device so Players can be created.
if [ ! -e /dev/snd ]; then
  mkdir -p target/home
  printf 'pcm.!default { type null }\nctl.!default { type hw card 0 }\n' > target/home/.asoundrc
  export HOME=$PWD/target/home
fi
exec java -cp "$CP" org.microemu.app.Main cod7_2012_j2me --propertiesjad "$JAD" \
  --device org/microemu/device/large/device.xml --logCallLocation false "$@"
