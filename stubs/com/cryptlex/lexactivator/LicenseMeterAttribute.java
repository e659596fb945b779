// Stand-in for the LicenseMeterAttribute class of the Cryptlex LexActivator licensing SDK
// (com.cryptlex.lexactivator), which no registry serves. Only the SDK hands meters out; the
// stand-in licenses nothing, so it never makes one (no meter, no allowed uses).
package com.cryptlex.lexactivator;

import java.math.BigInteger;

public class LicenseMeterAttribute {

	public String name;
	public long allowedUses;
	public BigInteger totalUses = BigInteger.ZERO;
	public BigInteger grossUses = BigInteger.ZERO;

	private LicenseMeterAttribute() {
	}
}
