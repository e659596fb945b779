// Stand-in for the HardwareID class of the com.license4j licensing SDK (not served by any
// registry): an id of this machine made from its host name.
package com.license4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HardwareID {

	private HardwareID() {
	}

	public static String getHardwareIDFromHostName() {
		try {
			String host = InetAddress.getLocalHost().getHostName();
			return UUID.nameUUIDFromBytes(host.getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
