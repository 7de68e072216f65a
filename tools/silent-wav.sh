#!/usr/bin/env bash
# Writes a 0.1 s silent WAV (8 kHz, 8-bit mono) to $1: the push notification sound
# (R.raw.np__incoming_push_message), made at build time instead of being kept in git.
set -e
mkdir -p "$(dirname "$1")"
{
  printf 'RIFF\x44\x03\x00\x00WAVEfmt \x10\x00\x00\x00\x01\x00\x01\x00\x40\x1f\x00\x00\x40\x1f\x00\x00\x01\x00\x08\x00data\x20\x03\x00\x00'
  head -c 800 /dev/zero | tr '\0' '\200'
} > "$1"
