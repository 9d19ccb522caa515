#!/bin/bash
# Builds the stand-in native library libBatePapoNative.so with the machine's gcc (any
# architecture gcc targets here: x86_64 or Arm). Usage: build-native.sh <java.home> <output dir>
set -e
JHOME="$1"
OUT="$2"
[ -f "$JHOME/include/jni.h" ] || JHOME="$(dirname "$JHOME")"
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -I"$JHOME/include" -I"$JHOME/include/linux" \
    -o "$OUT/libBatePapoNative.so" "$(dirname "$0")/src/main/c/BatePapoNative.c"
