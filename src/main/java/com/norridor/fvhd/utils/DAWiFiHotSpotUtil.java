package com.norridor.fvhd.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Finds the phone's Wi-Fi hotspot by its interface: one that is up and named like a hotspot
 * interface (wlan0, ap0). Addresses of any other interface are never used.
 */
public class DAWiFiHotSpotUtil {

	/**
	 * IPv4 address on the hotspot interface, or null when the hotspot is down.
	 */
	public static InetAddress getSelfIpAddress() {
		InterfaceAddress address = findHotSpotAddress();
		return address != null ? address.getAddress() : null;
	}

	/**
	 * Broadcast address of the hotspot network that address belongs to, or null.
	 */
	public static InetAddress getBroadcast(InetAddress address) {
		InterfaceAddress hotSpotAddress = findHotSpotAddress();
		if (hotSpotAddress != null && hotSpotAddress.getAddress().equals(address)) {
			return hotSpotAddress.getBroadcast();
		}
		return null;
	}

	public static boolean isHotSpotNetworkAvailable(Context context) {
		return findHotSpotAddress() != null;
	}

	/**
	 * The tethering phone takes the lowest address of its hotspot network (192.168.43.1) and
	 * hands higher ones to the cameras, so with several addresses the lowest is the phone's.
	 */
	private static InterfaceAddress findHotSpotAddress() {
		InterfaceAddress hotSpotAddress = null;
		try {
			for (NetworkInterface netInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				String name = netInterface.getName();
				if (!netInterface.isUp() || !(name.startsWith("wlan") || name.startsWith("ap"))) {
					continue;
				}
				for (InterfaceAddress address : netInterface.getInterfaceAddresses()) {
					if (address.getAddress() instanceof Inet4Address
							&& (hotSpotAddress == null || Integer.compareUnsigned(toInt(address), toInt(hotSpotAddress)) < 0)) {
						hotSpotAddress = address;
					}
				}
			}
		} catch (SocketException e) {
			// No interface list means no hotspot to use.
		}
		return hotSpotAddress;
	}

	private static int toInt(InterfaceAddress address) {
		return DAByteConversionUtil.readIntegerFromBuffer(address.getAddress().getAddress(), 0);
	}
}
