/*
 * Extends LicenseMeter with a gross use count and can be built straight from either meter
 * attribute type of the licensing library, copying name, total, allowed and gross uses. It also
 * holds a static array of Settings5 objects shared by all callers, null until setMeterHolders is
 * called.
 */
package unnamed;

import com.cryptlex.lexactivator.LicenseMeterAttribute;
import com.cryptlex.lexfloatclient.HostLicenseMeterAttribute;

import java.math.BigInteger;

public class GrossLicenseMeter extends LicenseMeter {
    private BigInteger grossUses;

    /**
     * The setter stores the array it is given, so later changes to that array show through the
     * getter.
     */
    private static Settings5[] meterHolders = null;

    public GrossLicenseMeter(String name, BigInteger totalUses, long allowedUses, BigInteger grossUses) {
        super(name, totalUses, allowedUses);
        this.grossUses = grossUses;
    }

    public GrossLicenseMeter(LicenseMeterAttribute licenseMeterAttribute) {
        this(licenseMeterAttribute.name, licenseMeterAttribute.totalUses, licenseMeterAttribute.allowedUses, licenseMeterAttribute.grossUses);
    }

    public GrossLicenseMeter(HostLicenseMeterAttribute licenseMeterAttribute) {
        this(licenseMeterAttribute.name, licenseMeterAttribute.totalUses, licenseMeterAttribute.allowedUses, licenseMeterAttribute.grossUses);
    }

    public BigInteger getGrossUses() {
        return grossUses;
    }


    public static void setMeterHolders(Settings5[] holders) {
        meterHolders = holders;
    }

    public static Settings5[] getMeterHolders() {
        return meterHolders;
    }

}
