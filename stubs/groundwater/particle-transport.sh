#!/bin/sh
# Stand-in for the external particle transport program that GroundWaterModelWrapper runs
# every tick (the real one can't be had): it prints that it ran and appends the same line to
# FERAL/FERAL_Data/Output/groundwater.log.
line="$(date '+%Y-%m-%d %H:%M:%S') particle transport run"
echo "$line"
echo "$line" >> "$(dirname "$0")/../../FERAL/FERAL_Data/Output/groundwater.log"
