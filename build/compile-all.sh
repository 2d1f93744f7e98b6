#!/usr/bin/env bash
# Compiles the whole of src/main/java with stubs/java and the generated R, kept-out files
# included, and prints every error on one line (javac goes on to check method bodies and flow
# even where some files fail): file:line: message [symbol] [in location].
# Usage: bash build/compile-all.sh [regex]   (a regex keeps only the error lines that match it)
# It writes only to a folder of its own, so that several can run beside each other.
set -e
cd "$(dirname "$0")/.."
if [ ! -f target/classpath.txt ] || [ pom.xml -nt target/classpath.txt ]; then
  mvn -q -B generate-sources dependency:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=compile >/dev/null
fi
out=$(mktemp -d)
trap 'rm -rf "$out"' EXIT
bash build/aapt.sh target "$out/r" "$out/resources.ap_" > "$out/aapt.log" 2>&1 || { cat "$out/aapt.log"; exit 1; }
cp="$(cat target/classpath.txt)"
for j in target/aar/*/classes.jar target/aar/*/libs/*.jar; do [ -f "$j" ] && cp="$cp:$j"; done
find src/main/java $([ -d stubs/java ] && echo stubs/java) "$out/r" -name '*.java' > "$out/files"
javac -encoding UTF-8 -nowarn -Xmaxerrs 1000000 -Xmaxwarns 0 -XDshould-stop.ifError=FLOW -source 8 -target 8 \
  -d "$out/classes" -cp "$cp" -sourcepath "" @"$out/files" > "$out/log" 2>&1 || true
awk '
  /^[^ ].*\.java:[0-9]+: error: / { if (line != "") print line; line = $0; next }
  /^  symbol: / { if (line != "") { sub(/^  symbol: +/, ""); line = line " [" $0 "]" } next }
  /^  location: / { if (line != "") { sub(/^  location: +/, ""); line = line " [in " $0 "]" } next }
  END { if (line != "") print line }
' "$out/log" | grep -E -- "${1:-.}" || true
echo "errors: $(grep -cE '^[^ ].*\.java:[0-9]+: error: ' "$out/log")" >&2
