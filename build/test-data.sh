#!/usr/bin/env bash
# Test data: a photo with a frontal face, taken from Debian's python3-skimage package
# (downloaded and unpacked, not installed) into target/test-data/.
set -euo pipefail
T=$1
[ -f "$T/test-data/astronaut.png" ] && exit 0
tmp=$(mktemp -d)
cd "$tmp"
apt-get download python3-skimage >/dev/null 2>&1 || { apt-get update -qq && apt-get download python3-skimage >/dev/null; }
dpkg -x python3-skimage_*.deb x
mkdir -p "$T/test-data"
cp "$(find x -name astronaut.png | head -1)" "$T/test-data/astronaut.png"
rm -rf "$tmp"
