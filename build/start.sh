#!/usr/bin/env bash
# The start: builds the app, then launches its launcher activity under Robolectric against the
# event server's replacement (stubs/server), prints what the main screen shows and writes a PNG.
# Usage: bash build/start.sh [EVENT_ID | DEEP_LINK] [PNG]
set -e
cd "$(dirname "$0")/.."
bash build/prepare.sh
mvn -q -B test-compile dependency:build-classpath \
  -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test
java -Drobolectric.usePreinstrumentedJars=false ${START_OPTS:-} \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  com.alsadex.start.Start "${1:-}" "${2:-target/start.png}"
