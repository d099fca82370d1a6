#!/usr/bin/env bash
# A local host for Lyra: the real MPD from Debian's mpd package, on 127.0.0.1 (port 6600, or
# MPD_PORT), with its own config and a generated music folder under stubs/mpd/. It is not a
# replacement: this script only installs, configures and starts it.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)/mpd"
port="${MPD_PORT:-6600}"
if ! command -v mpd >/dev/null || ! command -v sox >/dev/null || ! command -v oggenc >/dev/null; then
	apt-get update && apt-get install -y --no-install-recommends mpd mpc sox vorbis-tools
fi

# song ARTIST ALBUM TRACK TITLE DATE [GENRE]: a short tagged Ogg file in ARTIST/ALBUM/
song() {
	local file="$here/music/$1/$2/$3 $4.ogg"
	[ -f "$file" ] && return
	mkdir -p "$(dirname "$file")"
	sox -V1 -q -n -b 16 -e signed-integer -t wav - synth 2 sine $((200 + 40 * 10#$3)) \
		| oggenc -Q -a "$1" -l "$2" -N "$3" -t "$4" -d "$5" ${6:+-G "$6"} -o "$file" -
}
song "Aria Vale" "First Light" 01 "Dawn" 1984 Ambient
song "Aria Vale" "First Light" 02 "Noon" 1984 Ambient
song "Aria Vale" "Second Wind" 01 "Tide" 1992 Ambient
song "Brass Orchard" "Copper Days" 01 "Spark" 2003 Rock
song "Brass Orchard" "Copper Days" 02 "Ember" 2003

mkdir -p "$here/playlists"
cat > "$here/mpd.conf" <<EOF
music_directory    "$here/music"
playlist_directory "$here/playlists"
db_file            "$here/database"
log_file           "$here/log"
pid_file           "$here/pid"
state_file         "$here/state"
bind_to_address    "127.0.0.1"
port               "$port"
audio_output {
	type       "null"
	name       "null"
	mixer_type "software"
}
EOF
mpd "$here/mpd.conf"
echo "MPD runs on 127.0.0.1:$port. Stop it with: mpd --kill $here/mpd.conf"
