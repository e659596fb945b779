/*
 * Holds a named usage meter: uses counted so far, uses allowed, and the remaining count derived
 * from them.
 */
package unnamed;

import java.math.BigInteger;

public class LicenseMeter {

    private String name;
    private BigInteger totalUses;
    private long allowedUses;

    public LicenseMeter(String name, BigInteger totalUses, long allowedUses) {
        this.name = name;
        this.totalUses = totalUses;
        this.allowedUses = allowedUses;
    }

    public LicenseMeter(String name, int totalUses, int allowedUses) {
        this(name, BigInteger.valueOf(totalUses), allowedUses);
    }

    public String getName() {
        return name;
    }

    public BigInteger getTotalUses() {
        return totalUses;
    }


    public long getAllowedUses() {
        return allowedUses;
    }

    /**
     * remaining = allowed - total; for example, 100 allowed and 30 used gives 70, while 120 used
     * gives -20, as nothing clamps it. A null total counts as zero used.
     */
    public BigInteger getRemainingUses() {
        if (totalUses == null) {
            return BigInteger.valueOf(allowedUses);
        } else {
            return BigInteger.valueOf(allowedUses).subtract(totalUses);
        }
    }
}
