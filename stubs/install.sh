#!/bin/bash
# Stand-in installer for Linux: run as root. Makes the stand-ins executable, links the ones the
# app calls by absolute path (/usr/bin/osascript, /usr/libexec/PlistBuddy, /usr/bin/sips,
# /usr/bin/open) to this folder, and apt-installs what the stand-ins need (procps, python3).
set -e
[ "$(/usr/bin/id -u)" = 0 ] || { echo "install.sh: run as root" >&2; exit 1; }
dir=$(cd "$(dirname "$0")" && pwd)
chmod +x "$dir"/osascript "$dir"/open "$dir"/PlistBuddy "$dir"/sips "$dir"/top "$dir"/ps "$dir"/pmset \
  "$dir"/netstat "$dir"/id "$dir"/ioreg "$dir"/scutil "$dir"/license-server.py "$dir"/install.sh
echo "made the stand-ins in $dir executable"
link() {  # link DEST NAME: point DEST at $dir/NAME, never overwriting a real program file
  local dest=$1 src=$dir/$2
  if [ -L "$dest" ] && [ "$(readlink "$dest")" = "$src" ]; then echo "$dest already -> $src"; return; fi
  if [ -L "$dest" ]; then echo "note: $dest was a link to $(readlink "$dest"); replacing it (dev/CI box)"
  elif [ -e "$dest" ]; then echo "warning: $dest is a real file, not ours; left alone"; return; fi
  mkdir -p "$(dirname "$dest")"; ln -sf "$src" "$dest"; echo "linked $dest -> $src"
}
link /usr/bin/osascript osascript
link /usr/libexec/PlistBuddy PlistBuddy
link /usr/bin/sips sips
link /usr/bin/open open
need=()
[ -x /bin/ps ] || [ -x /usr/bin/ps ] || need+=(procps)
[ -x /usr/bin/python3 ] || need+=(python3)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends "${need[@]}"
  echo "installed: ${need[*]}"
else echo "packages: procps and python3 already present"; fi
echo "done; run the app with:  . $dir/env.sh  (puts the stand-ins first on PATH)"
