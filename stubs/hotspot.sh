#!/bin/bash
# Stands in for the phone's Wi-Fi hotspot: network namespace fvhd-hotspot whose wlan0 carries the
# phone's address (.1) and the camera stand-ins' (.2, .3). Run as root; does nothing when present.
set -e
ns=${FVHD_NS:-fvhd-hotspot}
ip -n $ns link show wlan0 >/dev/null 2>&1 && exit 0
ip netns list | grep -q "^$ns\b" || ip netns add $ns
ip -n $ns link set lo up
ip -n $ns link add wlan0 type veth peer name cam0
for host in 1 2 3; do
    ip -n $ns addr add 192.168.43.$host/24 brd + dev wlan0
done
ip -n $ns link set cam0 up
ip -n $ns link set wlan0 up
