#!/bin/sh
# Builds the WinPerf stand-in (WinPerf.c) into libWinPerf.so beside it, when missing or older than
# its source. The JDK's headers are found from the javac on the PATH.
set -e
cd "$(dirname "$0")"
[ libWinPerf.so -nt WinPerf.c ] && exit 0
JDK="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" -o libWinPerf.so WinPerf.c
