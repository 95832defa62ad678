#!/bin/sh
# Builds the native stand-ins into the folder given as $1 (e.g. target/native), for java.library.path.
set -e
out=${1:?usage: build.sh OUTPUT_DIR}
src=$(cd "$(dirname "$0")" && pwd)
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
build() { gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$1.so" "$src/$2" $3; }
build WeCoachJni wecoach_jni.c -lm
build WeCoachHeartrate heartrate.c
build WeCoachHeartrate2 heartrate.c -DHR_SUFFIX=2
build WeCoachUniversalAlg universal.c
build WeCoachBalance balance.c
for lib in gnustl_shared bd_etts bdtts; do build $lib empty.c; done
