package d.b.a.a.f;

/**
 * Stand-in for the Baidu OCR SDK's ID-card result (obfuscated name d.b.a.a.f.c_2 = IDCardResult):
 * i = side, d_4 = ID number, f = name, c = address, h = ethnic group, g = gender, e = birthday
 * (yyyyMMdd). A word the card did not show is null.
 */
public class c_2 {
    public String i;
    public e d_4;
    public e f;
    public e c;
    public e h;
    public e g;
    public e e;
}
