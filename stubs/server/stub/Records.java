// Stand-in for the app's HTTP back end, which cannot be had: the records the stub keeps in memory.
// Field names are the JSON keys the app's Gson models read; transient fields stay on the server.
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Records {

    public static class User {
        public int staffid, photoid, rijieid;
        public int state = -1; // staff_state: -1 no company, 0 asked to join, 1 member
        public String mobile, name, photourl = "", ctime;
        public transient String passwd;
    }

    public static class Rijie {
        public String rijieid, name, pic = "", mobile, staffid, vipdate = "", ctime, statestr;
        public int staffnum, maxnum = 20, state, logophotoid, certphotoid;
        public String logophotourl = "", certphotourl = "";
        public transient String invitecode;
    }

    public static class OO {
        public String ooid, company, channel, price, gathertime, worktime, intro, infos = "{}", searchstr = "";
        public int recommend, stop, type, estaffid, filled, staffid, timetotime, orderNum;
        public String typestr, estaff, timestr, staff, ctime;
        public List<Order> orderList = new ArrayList<>();
        public transient String scope;
        public transient Map<String, Map<String, String>> shifts = new LinkedHashMap<>();
    }

    public static class Order {
        public String searchstr = "", orderid, name, idcardno, ooid, channel, company, price, supplier = "", staff;
        public int gender, state, staffid, paystaffid, expaystaffid, paystate, expaystate, paytype, expaytype, type;
        public boolean isBlacklist, isWorkerBlacklist;
        public double profit, paynum, expaynum;
        public String paystaff = "", expaystaff = "", day, payphotoids = "", profitphotoids = "", ctime;
        public List<Photo> payPhotoList = new ArrayList<>(), profitPhotoList = new ArrayList<>();
        public String statestr, paystr = "", expaystr = "", typestr, ctimestr, timestr, photourl = "", mobile = "";
        public transient String scope;
    }

    public static class Photo {
        public String photoid, ctime, mtime, title = "", photourl, photourl2;
        public int width, height;
        public transient byte[] data;
        public transient String mime;
    }

    public static class IDCard {
        public String name, gender = "", nation = "", birthday = "", address = "", idcardno, issuingorgan = "", validtime = "", photourl = ""; // empty until the card is read (idcard_upload)
        public int photoid;
    }

    public static class Worker {
        public int workerid;
        public String name, idcardno, photourl = "";
        public IDCard idcardInfo = new IDCard();
    }

    /** One blacklist entry: a company (scope) put a person on the list. */
    public static class Black {
        public String name, idcardno, reason, ctime, company;
        public transient String scope;
    }

    /** A crash log sent to /crash/file.php. */
    public static class Crash {
        public String staffid, filename;
        public byte[] data;
    }

    /** A multipart file part. */
    public static class Part {
        public String filename, mime;
        public byte[] data;
    }
}
