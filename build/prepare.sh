#!/usr/bin/env bash
# Fetches what Maven Central does not serve: React Native's Android AAR, which the npm
# package react-native carries as a small Maven folder (versions before 0.71).
set -e
cd "$(dirname "$0")/.."
repo=target/npm-maven
if [ ! -f "$repo/com/facebook/react/react-native/0.44.3/react-native-0.44.3.aar" ]; then
  tmp=$(mktemp -d)
  (cd "$tmp" && npm pack --silent react-native@0.44.3 >/dev/null)
  mkdir -p "$repo"
  tar xzf "$tmp"/react-native-0.44.3.tgz -C "$tmp" package/android
  cp -r "$tmp"/package/android/. "$repo"/
  rm -rf "$tmp"
fi
