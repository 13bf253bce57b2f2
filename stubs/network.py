#!/usr/bin/env python3
# Stand-in for the internet behind the phone's ping (used by stubs/ping, inside its private network
# namespace): makes the TUN device tun0, routes every address through it, and answers each ICMP echo
# request that arrives there with an echo reply after a delay. Nothing leaves the machine.
# Settings (environment): PING_DELAY_MS (20), PING_JITTER_MS (0: no added random delay),
# PING_LOSS_PERCENT (0: no request is dropped). Prints "ready" once the network is up.
import fcntl, heapq, os, random, select, struct, subprocess, sys, time

delay = float(os.environ.get("PING_DELAY_MS", "20")) / 1000
jitter = float(os.environ.get("PING_JITTER_MS", "0")) / 1000
loss = float(os.environ.get("PING_LOSS_PERCENT", "0"))

tun = os.open("/dev/net/tun", os.O_RDWR)
fcntl.ioctl(tun, 0x400454CA, struct.pack("16sH", b"tun0", 0x1001))  # TUNSETIFF, IFF_TUN | IFF_NO_PI
for cmd in ("ip addr add 192.0.2.1/32 dev tun0", "ip link set tun0 up", "ip route add default dev tun0"):
    subprocess.run(cmd.split(), check=True)
# let loopback addresses (names that stubs/hosts points at this machine) travel through tun0 too
for key in ("all/route_localnet", "tun0/route_localnet", "all/rp_filter", "tun0/rp_filter"):
    with open("/proc/sys/net/ipv4/conf/" + key, "w") as f:
        f.write("0" if key.endswith("rp_filter") else "1")
print("ready", flush=True)


def checksum(data):
    if len(data) % 2:
        data += b"\0"
    s = sum(struct.unpack("!%dH" % (len(data) // 2), data))
    s = (s >> 16) + (s & 0xFFFF)
    s += s >> 16
    return ~s & 0xFFFF


def reply(packet):
    ihl = (packet[0] & 0x0F) * 4
    header = bytearray(packet[:ihl])
    header[12:16], header[16:20] = packet[16:20], packet[12:16]  # swap the addresses
    header[8] = 64  # ttl
    header[10:12] = b"\0\0"
    header[10:12] = struct.pack("!H", checksum(bytes(header)))
    icmp = bytearray(packet[ihl:])
    icmp[0] = 0  # echo reply
    icmp[2:4] = b"\0\0"
    icmp[2:4] = struct.pack("!H", checksum(bytes(icmp)))
    return bytes(header + icmp)


pending = []  # (time to answer, reply)
while True:
    timeout = max(0, pending[0][0] - time.monotonic()) if pending else None
    if select.select([tun], [], [], timeout)[0]:
        packet = os.read(tun, 65535)
        ihl = (packet[0] & 0x0F) * 4
        if packet[0] >> 4 == 4 and packet[9] == 1 and packet[ihl] == 8 and random.uniform(0, 100) >= loss:
            heapq.heappush(pending, (time.monotonic() + delay + random.uniform(0, jitter), reply(packet)))
    while pending and pending[0][0] <= time.monotonic():
        os.write(tun, heapq.heappop(pending)[1])
