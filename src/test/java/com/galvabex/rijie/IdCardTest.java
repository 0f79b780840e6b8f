/*
 * Tests ID card reading through NFC on the post detail, blacklist and home screens, with IsoDep
 * replaced by CardChip and a CardServer on port 18090 that holds one registered card for the whole
 * class. A read is checked by its results: an order and worker record on the back end, filled
 * dialog fields, or a toast, each polled with idleUntil. Every screen opened through open() is
 * torn down after its test. Other tests drive the photo recognition path with a picture and a
 * cached idcard.txt, and check CardParser, NfcReader.decodeFrame and the frame helpers with
 * hand-built bytes.
 */
package com.galvabex.rijie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galvabex.rijie.activity.IndexActivity;
import com.galvabex.rijie.activity.oo.OODetailActivity;
import com.galvabex.rijie.activity.worker.BlacklistActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.idcard.parse.CardParser;
import app.idcard.task.CardReader;
import app.dialog.BlacklistDialog;
import nfc.reader.CardInfo;
import nfc.reader.NfcReader;
import nfc.reader.SocketClient;
import stub.CardServer;
import stub.Records;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Reading an ID card: NFC chain (IsoDep <-> card server stand-in) on three screens, photo recognition, CardParser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IdCardTest.CardChip.class)
public class IdCardTest extends AppTestBase {
    /**
     * KNOWN matches the UID "11223344" given to addCard; UNKNOWN is not registered.
     */
    static final byte[] KNOWN = {0x11, 0x22, 0x33, 0x44}, UNKNOWN = {0x55, 0x66, 0x77, 0x08};
    /**
     * The registered card's number, used to look up the worker record after a read.
     */
    static final String ID = "110101199001020011";
    static CardServer cards;
    /**
     * Every controller from open(), so closeScreens() can tear each one down.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();
    String token;

    /** The card chip: answers GET CHALLENGE (00 84 00 00 08) with 8 random bytes and 90 00. */
    @Implements(IsoDep.class)
    public static class CardChip extends ShadowIsoDep {
        /**
         * A new Random per call makes the eight challenge bytes differ between calls.
         */
        @Implementation
        protected byte[] transceive(byte[] apdu) {
            // Any other command gets status 6D 00, so the chip itself answers only the challenge.
            if (!Arrays.equals(apdu, new byte[]{0, (byte) 0x84, 0, 0, 8})) return new byte[]{0x6D, 0x00};
            byte[] reply = new byte[10];
            new Random().nextBytes(reply);
            reply[8] = (byte) 0x90;
            reply[9] = 0;
            return reply;
        }
    }

    /**
     * Runs once per class; the same server and its card serve every test until stopCardServer().
     */
    @BeforeClass
    public static void startCardServer() throws IOException {
        cards = new CardServer();
        cards.start(18090);
        cards.apps.addAll(List.of("YOUR_APP_KEY=YOUR_APP_SECRET", "YOUR_APP_ID=YOUR_APP_SECRET", "YOUR_APP_ID=YOUR_APP_KEY"));
        // The gender "1" and nation code "01" given here come back as "1" and "汉族" in the worker
        // record.
        cards.addCard("11223344", "李四", "1", "01", "19900102", "北京市东城区某路1号", ID, "北京市公安局东城分局", "20100101", "20300101");
    }

    @AfterClass
    public static void stopCardServer() {
        cards.stop();
    }

    /**
     * Runs before every test, so each screen built later finds NFC present and enabled.
     */
    @Before
    public void nfcOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /** Screens of one test stop listening for NFC_MESSAGE before the next test. */
    @After
    public void closeScreens() {
        // The list belongs to this instance, so each test tears down only the screens it opened.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
    }

    <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so it is ready for new
        // intents.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c;
    }

    /**
     * Signs in with a company named after the mobile, publishes a post and opens its detail with
     * the ooid and company extras.
     */
    ActivityController<OODetailActivity> detail(String mobile) {
        token = signIn(mobile, "公司" + mobile).prefs.getString("apptoken", "");
        String ooid = publishPost(token);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OODetailActivity.class).putExtra("ooid", ooid).putExtra("company", "电子厂");
        return open(OODetailActivity.class, i);
    }

    /** Holds the card to the phone until done; the first tap after install can end before the reader's
     *  authorisation (AuthTask) has answered, which reads nothing, so the card is then tapped once more. */
    static void tap(ActivityController<?> c, byte[] uid, BooleanSupplier done) {
        // At most two taps: a failed wait after the second tap is rethrown. Each tap makes a new
        // mock tag with the given UID and only ISO_DEP.
        for (int i = 0; ; i++) {
            Tag tag = Tag.createMockTag(uid, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
            c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
            try {
                idleUntil(done);
                return;
            } catch (AssertionError e) {
                if (i == 1) throw e;
            }
        }
    }

    Records.Order orderOf(String ooid) {
        // Returns null until an order for the post exists, which is what the waits poll for.
        synchronized (backend) {
            return backend.orders.values().stream().filter(o -> o.ooid.equals(ooid)).findFirst().orElse(null);
        }
    }

    /**
     * Counts reads of the registered card, 0 before any read.
     */
    static int reads() {
        return cards.reads.getOrDefault("11223344", 0);
    }

    @Test
    public void detailScreenUploadsCardAndAddsOrder() {
        OODetailActivity a = detail("13900000001").get();
        // The order, the worker record and its photo URL are awaited together because each comes
        // from a separate upload.
        tap(screens.get(0), KNOWN, () -> orderOf(a.ooId) != null && backend.workers.containsKey(ID) && !backend.workers.get(ID).idcardInfo.photourl.isEmpty());
        Records.Order order = orderOf(a.ooId);
        assertEquals(ID, order.idcardno);
        assertEquals("李四", order.name);
        Records.IDCard card = backend.workers.get(ID).idcardInfo;
        assertEquals("1", card.gender);
        assertEquals("汉族", card.nation);
        assertEquals("北京市东城区某路1号", card.address);
        assertEquals("北京市公安局东城分局", card.issuingorgan);
        // Valid dates are joined with "-" and the birthday is reformatted: 19900102 becomes
        // 1990-01-02.
        assertEquals("20100101-20300101", card.validtime);
        assertEquals("1990-01-02", card.birthday);
        idleUntil(() -> a.orders.size() == 1); // OO_ORDER_ADD reloads the detail
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blacklistScreenFillsOpenDialogFromCard() {
        signIn("13900000002", null);
        ActivityController<BlacklistActivity> c = open(BlacklistActivity.class, new Intent(RuntimeEnvironment.getApplication(), BlacklistActivity.class));
        c.get().findViewById(R.id.layout_add).performClick();
        BlacklistDialog dialog = c.get().blacklistDialog;
        assertTrue(dialog.isShowing());
        // The read fills the open dialog's ID field; the "身份证信息读取中" toast is shown while reading.
        tap(c, KNOWN, () -> ID.equals(dialog.idCardInput.getText().toString()));
        assertTrue(ShadowToast.showedToast("身份证信息读取中"));
        assertEquals("李四", dialog.nameInput.getText().toString());
    }

    @Test
    public void indexScreenReadsCard() {
        signIn("13900000003", "公司13900000003");
        ActivityController<IndexActivity> c = open(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        int before = reads();
        tap(c, KNOWN, () -> reads() > before); // a full read is reported to the card service
        assertEquals("身份证信息读取中", ShadowToast.getTextOfLatestToast());
        assertFalse(cards.authentication.contains("appsecret")); // the secret only signs
    }

    @Test
    public void unreadCardsShowTheirToastAndAddNothing() throws IOException {
        OODetailActivity a = detail("13900000004").get();
        idle();
        // Without idcard.txt the recognition finds no card words, so no order is added.
        new File(a.getCacheDir(), "idcard.txt").delete();
        pickPhoto(a); // a picture without readable card words: the OCR error only closes the progress
        idle();
        assertEquals("photo", a.inputMode);
        assertNull(orderOf(a.ooId));
        // An unregistered card shows "读取身份证信息失败" on this screen.
        tap(screens.get(0), UNKNOWN, () -> "读取身份证信息失败".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertNull(orderOf(a.ooId));

        ActivityController<BlacklistActivity> c = open(BlacklistActivity.class, new Intent(RuntimeEnvironment.getApplication(), BlacklistActivity.class));
        c.get().findViewById(R.id.layout_add).performClick();
        // The blacklist screen shows "读取失败5" for the same card and leaves the ID field empty.
        tap(c, UNKNOWN, () -> "读取失败5".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", c.get().blacklistDialog.idCardInput.getText().toString());
    }

    /** Picks a picture through the "photo" way (request 201); the OCR stand-in reads the card's words beside it. */
    void pickPhoto(OODetailActivity a) throws IOException {
        // Opens the other-input popup and chooses photo, then answers the captured pick request
        // with a 64x40 JPEG.
        a.otherLayout.performClick();
        a.popupWindow.getContentView().findViewById(R.id.layout_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File image = new File(a.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    @Test
    public void photoWayRecognisesCardAndAddsOrder() throws IOException {
        OODetailActivity a = detail("13900000005").get();
        idle(); // the OCR token fetched in onCreate
        // The number ends in lowercase x and is stored uppercase; "女" is stored as gender "2" and
        // 19851203 as 1985-12-03.
        Files.write(new File(a.getCacheDir(), "idcard.txt").toPath(), ("姓名=王五\n性别=女\n民族=回\n出生=19851203\n住址=某省某市某路2号\n"
                + "公民身份号码=11010119851203002x\n").getBytes(StandardCharsets.UTF_8));
        pickPhoto(a);
        assertEquals("photo", a.inputMode);
        idleUntil(() -> orderOf(a.ooId) != null && backend.workers.containsKey("11010119851203002X")
                && "1985-12-03".equals(backend.workers.get("11010119851203002X").idcardInfo.birthday));
        assertEquals("王五", orderOf(a.ooId).name);
        assertEquals("2", backend.workers.get("11010119851203002X").idcardInfo.gender);
    }

    /** A large picture is handed to the OCR as a copy whose shorter side is cut to 1280 px. */
    @Test
    public void photoWayShrinksLargePictures() throws IOException {
        OODetailActivity a = detail("13900000015").get();
        idle();
        new File(a.getCacheDir(), "idcard.txt").delete();
        File image = new File(a.getCacheDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(2600, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Called directly with a 2600x3000 picture: the shorter side 2600 becomes 1280, so the
        // copy is about 1280x1477.
        a.recognizeImage("front", image.getAbsolutePath());
        File[] copies = a.getCacheDir().listFiles((dir, name) -> name.matches("[0-9]+")); // the OCR reads it later
        assertEquals(1, copies.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copies[0].getPath(), bounds);
        assertEquals(1280, Math.min(bounds.outWidth, bounds.outHeight));
        // Lets the pending recognition finish before the screen is torn down.
        idle();
    }

    /**
     * Pads the nine fields to widths summing to 110 characters, encodes them as UTF-16LE (220
     * bytes) and zero-fills to 256. Fewer than nine fields throws; a value wider than its width is
     * not cut and shifts every later field.
     */
    static byte[] text(String... fields) {
        int[] widths = {15, 1, 2, 8, 35, 18, 15, 8, 8};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < widths.length; i++) sb.append(String.format("%-" + widths[i] + "s", fields[i]));
        return Arrays.copyOf(sb.toString().getBytes(StandardCharsets.UTF_16LE), 256);
    }

    @Test
    public void cardParserDecodesFields() {
        // Nation code "98" maps to its name, and "长期" passes through unchanged as the end date.
        CardInfo info = CardParser.parseCardData(text("赵六", "2", "98", "20000229", "上海市某路3号", "310101200002290028", "上海市公安局", "20200101", "长期"));
        assertEquals("赵六", info.name);
        assertEquals("女", info.gender);
        assertEquals("外国血统中国籍人士", info.nation);
        assertEquals("上海市某路3号", info.address);
        assertEquals("310101200002290028", info.idcardno);
        assertEquals("上海市公安局", info.issuingorgan);
        assertEquals("20200101", info.validStart);
        assertEquals("长期", info.validEnd);
        assertEquals("", CardParser.parseCardData(text("甲", "1", "57", "19900101", "", "", "", "", "")).nation); // unknown nation code
        assertNull(CardParser.parseCardData(new byte[100])); // a cut-off text block
    }

    @Test
    public void frameChecks() throws IOException {
        // Only decodeFrame is used, so no card is read by this reader.
        NfcReader reader = new NfcReader(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), "k", "s", true);
        // frame[15] and frame[17] are the high bytes of the lengths 0x0100 (256 text bytes) and
        // 0x0400 (1024 photo bytes); the text starts at offset 19.
        byte[] frame = new byte[1301]; // outer header, AA AA AA 96 69, len, SW, text 0100, photo 0400, text, photo, checks
        frame[15] = 1;
        frame[17] = 4;
        System.arraycopy(text("钱七", "1", "01", "19700101", "某地", "110101197001010010", "某局", "20000101", "20200101"), 0, frame, 19, 256);
        // 1301 bytes give 2602 hex characters; keeping 2600 drops the last byte.
        String hex = CardReader.toHex(frame);
        assertEquals("110101197001010010", reader.decodeFrame(hex).idcardno);
        assertNull(reader.decodeFrame(hex.substring(0, 2600))); // shorter than a full record
        byte[] packet = SocketClient.buildPacket("02", "9000");
        // Worked sum: 00 + 06 + 01 + 00 + 02 + 90 + 00 = 0x99, and LEN = 9 - 3 = 6.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0, 6, 1, 0, 2, (byte) 0x90, 0, (byte) 0x99}, packet); // LEN = size - 3, SUM of bytes 1..n-2
        // readFrame returns a well-formed frame byte for byte.
        assertArrayEquals(packet, CardReader.readFrame(new DataInputStream(new ByteArrayInputStream(packet))));
        try {
            // The first byte 0x55 is not AA, so readFrame throws IOException.
            CardReader.readFrame(new DataInputStream(new ByteArrayInputStream(new byte[]{0x55, 0, 1, 0})));
            fail("a frame not starting with AA is refused");
        } catch (IOException expected) {
        }
    }
}
