package sdses.id2piclib;

/**
 * Stand-in for the ID-card photo decoder library (native WLT-to-bitmap decoder), which is not
 * available. It decodes nothing: for a 1024-byte WLT block it fills the output with a plain grey
 * placeholder picture of the decoder's size (102 x 126 pixels, 3 bytes each) and returns 1 (OK);
 * any other input returns 0 and leaves the output untouched.
 */
public class wltToBmpInterface {
    public static int wltToBmp(String pkgTag, byte[] wlt, byte[] bmp) {
        if (wlt == null || wlt.length != 1024 || bmp == null || bmp.length < 102 * 126 * 3) {
            return 0;
        }
        java.util.Arrays.fill(bmp, 0, 102 * 126 * 3, (byte) 0x90);
        return 1;
    }
}
