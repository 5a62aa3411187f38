/*
 * The bank login's settings for the ZZB direct connection, filled by EBConfigBuilder from the
 * settings of one bank login.
 */
package kd.ebg.receipt.banks.zzb.dc.service.receipt;

public class ZzbDcCommConfig {

    /** The userPassword sent with each request to the front proxy. */
    private String cipher;

    public String getCipher() {
        return cipher;
    }
}
