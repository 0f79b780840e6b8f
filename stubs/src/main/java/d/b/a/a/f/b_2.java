package d.b.a.a.f;

import java.io.File;

/**
 * Stand-in for the Baidu OCR SDK's ID-card request parameters (obfuscated name d.b.a.a.f.b_2 =
 * IDCardParams): a = detect direction, b = card side ("front"/"back"), c = image file, d = JPEG
 * quality.
 */
public class b_2 {
    public boolean a;
    public String b;
    public File c;
    public int d;
}
