/*
 * Relays an NFC ID card session between the card and a decoding server over one socket, and posts
 * status tasks to a shared handler along the way. SearchCard picks IsoDep or NfcB, takes the
 * server address from static fields or saved preferences, and sends the card UID. It then loops:
 * readFrame takes one server frame, a command frame is passed to the card and the card's reply is
 * sent back, and any other frame ends the session and is returned as hex. ReportTask reads the
 * static keys and this reader's uid after a read.
 */
package app.idcard.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcB;
import android.os.Handler;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Random;

import nfc.reader.SocketClient;

/**
 * 读卡：在身份证(IsoDep/NfcB)与解码服务器(ip:port，由授权校验得到)之间转发指令。
 * 帧格式见 SocketClient.buildPacket：AA LEN LEN 01 00 命令 数据 校验。
 * 发 01+卡片UID 开始读卡；服务器回 02+指令时，把指令发给卡片并以 02+卡片应答回复；
 * 服务器回其他命令(AA AA AA 96 69 ...)即解码结果，整帧以十六进制返回。
 */
public class CardReader {
    /**
     * The field is static, so each new CardReader replaces the handler that every instance posts
     * to.
     */
    public static Handler handler;
    public static Random random = new Random();
    public static String appKey = "";
    public static String appSecret = "";
    public static String ip = "";
    public static String port = "";
    public static int retryCount = 0;

    public Context context;
    public int state;
    public int progress;
    public String text = "";
    public String uid = "";

    public CardReader(Handler handler, Context context, boolean debug) {
        CardReader.handler = handler;
        this.context = context;
    }

    public String SearchCard(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            handler.post(new UidFailedTask());
            return "";
        }
        IsoDep isoDep = IsoDep.get(tag);
        // NfcB is tried only when IsoDep is unavailable, so exactly one of the two is non-null
        // once the next check passes.
        NfcB nfcB = isoDep == null ? NfcB.get(tag) : null;
        if (isoDep == null && nfcB == null) {
            handler.post(new NfcUnsupportedTask());
            return "";
        }
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            // 本次授权校验尚未完成时，用上次校验保存的配置(AuthTask.savePref)
            SharedPreferences saved = context.getSharedPreferences("nfc_reader", Context.MODE_PRIVATE);
            ip = saved.getString("nfc_ip", "");
            port = saved.getString("nfc_port", "");
            SocketClient.deviceId = saved.getString("nfc_deviceId", SocketClient.deviceId);
        }
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            handler.post(new AuthCodeMissingTask());
            return "";
        }
        // This is the tag id in hex, for example bytes 0x1A 0x0B give "1A0B"; ReportTask later
        // sends this same value.
        uid = toHex(tag.getId());
        try {
            if (isoDep != null) isoDep.connect(); else nfcB.connect();
            Socket socket = SocketClient.getSocket(ip, port);
            OutputStream out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out.write(SocketClient.buildPacket("01", uid));
            for (int step = 0; ; step++) {
                byte[] frame = readFrame(in);
                // Byte 5 is the command byte that follows AA, the two length bytes, 01 and 00. A
                // frame shorter than six bytes throws here and ends in the failure branch.
                if (frame[5] != 0x02) {
                    // 解码结果，完整的身份证数据为1301字节
                    handler.post(frame.length >= 1301 ? new ReadSuccessTask() : new ReadFailedTask());
                    return toHex(frame);
                }
                // Strips the six header bytes and the trailing checksum byte, leaving only the
                // command meant for the card.
                byte[] command = Arrays.copyOfRange(frame, 6, frame.length - 1);
                byte[] reply = isoDep != null ? isoDep.transceive(command) : nfcB.transceive(command);
                handler.post(step == 0 ? new ReadingProgress38Task() : step == 1 ? new ReadingProgress59Task()
                        : step == 2 ? new ReadingProgress70Task() : new ReadingProgress85Task());
                out.write(SocketClient.buildPacket("02", toHex(reply)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 断开连接，下次读卡重新连接服务器
            try {
                SocketClient.socket.close();
            } catch (Exception ignored) {
            }
            handler.post(new ReadFailedTask());
            return "";
        } finally {
            try {
                if (isoDep != null) isoDep.close(); else nfcB.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] head = new byte[3];
        in.readFully(head);
        if (head[0] != (byte) 0xAA) {
            throw new IOException("bad frame");
        }
        // The total length is the big-endian 16-bit LEN plus the three head bytes: AA 00 05 makes
        // an 8-byte frame, so 5 more bytes are read into positions 3 to 7.
        byte[] frame = Arrays.copyOf(head, (((head[1] & 0xFF) << 8) | (head[2] & 0xFF)) + 3);
        in.readFully(frame, 3, frame.length - 3);
        return frame;
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xFF keeps negative bytes positive, so the byte 0xFF prints as "FF" and
            // not as a sign-extended value.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
