/*
 * Posts one card-read report in the background. The report carries the reader's uid and
 * SocketClient's device id, along with CardReader's static app key and secret and this device's
 * info and hash. It must run after SearchCard has set uid, and it returns the server's reply
 * string.
 */
package app.idcard.task;

import android.os.AsyncTask;

import com.galvabex.rijie.R;

import app.helper.JsonUtils;
import app.idcard.parse.HttpPoster;
import nfc.reader.DeviceInfo;
import nfc.reader.SocketClient;

/**
 * 读卡成功后向授权服务上报本次读卡(卡片UID、设备号)
 */
public final class ReportTask extends AsyncTask<Void, Void, String> {
    public final CardReader reader;

    public ReportTask(CardReader reader) {
        this.reader = reader;
    }

    @Override
    public String doInBackground(Void[] params) {
        DeviceInfo deviceInfo = new DeviceInfo(reader.context);
        return HttpPoster.post(reader.context.getString(R.string.nfc_report_url),
                JsonUtils.mapOf("uid", reader.uid, "whiteId", SocketClient.deviceId),
                CardReader.appKey, CardReader.appSecret, deviceInfo.getDeviceInfo(), deviceInfo.getDeviceHash());
    }
}
