package d.b.a.a.g;

import d.b.a.a.f.c_2;
import d.b.a.a.f.e;

/**
 * Stand-in for the Baidu OCR SDK's ID-card result parser (obfuscated name d.b.a.a.g.j =
 * IDCardResultParser). It turns the card's words, one "key=value" line each with the keys the
 * card prints (姓名, 性别, 民族, 出生 as yyyyMMdd, 住址, 公民身份号码), into a result for the
 * requested side. Lines without "=" are skipped; a key that is absent leaves its word null.
 */
public class j {
    public final String side;

    public j(String side) {
        this.side = side;
    }

    public c_2 parse(String words) {
        c_2 result = new c_2();
        result.i = side;
        for (String line : words.split("\r?\n")) {
            int pos = line.indexOf('=');
            if (pos <= 0) {
                continue;
            }
            String key = line.substring(0, pos).trim();
            e word = new e(line.substring(pos + 1).trim());
            switch (key) {
                case "姓名": result.f = word; break;
                case "性别": result.g = word; break;
                case "民族": result.h = word; break;
                case "出生": result.e = word; break;
                case "住址": result.c = word; break;
                case "公民身份号码": result.d_4 = word; break;
                default: break;
            }
        }
        return result;
    }
}
