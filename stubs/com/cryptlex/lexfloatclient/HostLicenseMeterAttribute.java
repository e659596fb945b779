// Stand-in for the HostLicenseMeterAttribute class of the Cryptlex LexFloatClient licensing SDK
// (com.cryptlex.lexfloatclient), which no registry serves. Only the SDK hands meters out; the
// stand-in reaches no licence server, so it never makes one (no meter, no allowed uses).
package com.cryptlex.lexfloatclient;

import java.math.BigInteger;

public class HostLicenseMeterAttribute {

	public String name;
	public long allowedUses;
	public BigInteger totalUses = BigInteger.ZERO;
	public BigInteger grossUses = BigInteger.ZERO;

	private HostLicenseMeterAttribute() {
	}
}
