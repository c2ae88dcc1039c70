#!/usr/bin/env bash
# Starts the program with the macOS stand-ins: `./run.sh` opens the window, `./run.sh --scan PATH`,
# `./run.sh --test-trash` and `./run.sh --folder PATH` as in the README. stubs/ goes first on PATH,
# the license stand-in answers on 127.0.0.1, and java.io.tmpdir lies deep enough for isTrashAllowed.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -f target/classpath.txt ] || [ -n "$(find src/main -newer target/classpath.txt -name '*.kt' | head -1)" ]; then
  mvn -q -B compile org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
  touch target/classpath.txt
fi
. stubs/env.sh
port=${LICENSE_PORT:-18555}
server=""
if ! (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
  python3 stubs/license-server.py "$port" 2>/dev/null & server=$!
  sleep 0.5
fi
mkdir -p /tmp/evsadex/tmp "$HOME/.Trash"
status=0
java -Duser.home="$HOME" -Djava.io.tmpdir=/tmp/evsadex/tmp -Devsadex.licenseServer="http://127.0.0.1:$port" -Dskiko.renderApi=SOFTWARE \
  -cp "target/classes:$(cat target/classpath.txt)" com.sytenia.app.evsadex.MainKt "$@" || status=$?
[ -z "$server" ] || kill "$server"
exit $status
