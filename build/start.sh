#!/usr/bin/env bash
# The start command (see README): runs Ping Toolkit's main screen in its host for N seconds
# (default 20), with the stand-ins up, and prints what the screen shows.
exec bash "$(dirname "$0")/test.sh" -q -Dtest=Start -Dstart.seconds="${1:-20}"
