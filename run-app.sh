#!/bin/sh
# Run an activity of the app under Robolectric from main() and write PNG screens.
# usage: ./run-app.sh [activityClass [outDir [steps]]]   (steps: see src/test/java/com/ralmebex/main/RunApp.java)
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/test.cp)" \
  com.ralmebex.main.AppMain "$@"
