/*
 * Runs a licensing check off the main thread. It gathers device identifiers through DeviceInfo and
 * posts them, with the static key and secret from NfcReader, to the auth URL taken from resources.
 * A "200" reply copies the returned ip, port and whiteId into CardReader and SocketClient statics
 * and saves them to the "nfc_reader" preferences. Any other code blanks those saved entries. The
 * resulting message reaches NfcReader.handler, so NfcReader's static context and handler must be
 * set before execute is called.
 */
package nfc.reader;

import android.content.Context;
import android.os.AsyncTask;

import com.galvabex.rijie.R;

import app.helper.JsonUtils;

import app.idcard.parse.HttpPoster;
import app.idcard.task.CardReader;

import org.json.JSONObject;

/**
 * 授权校验任务
 * @ClassName: AuthTask
 */
public final class AuthTask extends AsyncTask<Void, Void, String> {
	
	public AuthTask(NfcReader reader) {
	}

	@Override
	public String doInBackground(Void[] params) {
		DeviceInfo deviceInfo = null;
		// 设备基本标识信息
		String deviceBaseInfo = "";
		String deviceHash = "";
		// If reading device info fails, both strings stay empty and the request is still sent.
		try{
			//获取设备基本信息、手机串号等
			deviceInfo = new DeviceInfo(NfcReader.context);
			deviceBaseInfo = deviceInfo.getDeviceInfo();//设备基本标识信息
			deviceHash = deviceInfo.getDeviceHash();//设备号
		}catch(Exception e){}
		
		String response = "";
		response = HttpPoster.post(
				NfcReader.context.getString(R.string.nfc_auth_url), 
				JsonUtils.mapOf("memo2", "99"), 
				NfcReader.appKey,
				NfcReader.appSecret,
				deviceBaseInfo,
				deviceHash);
		String result = "";
		if(!response.equals("0")){
			response.equals("1");
		}
		if(response.length() > 0){
			try{
				JSONObject jsonObject = new JSONObject(response);
				// getString throws when code or message is absent, so a reply missing either one
				// ends up in the "异常" branch below.
				String code = jsonObject.getString("code");
				result = jsonObject.getString("message");
				// 校验成功
				if(code!=null && "200".equals(code)){
					String ip = jsonObject.getString("ip");
					String port = jsonObject.getString("port");
					String whiteId = jsonObject.getString("whiteId");
					// memo2 is optional; when it is missing, SocketClient.mode keeps its previous
					// value, initially "2".
					try{
						String memo2 = jsonObject.getString("memo2");
						SocketClient.mode = memo2;
					}catch(Exception e){}
					// These statics are set before the preferences are written, so a storage
					// failure still leaves the in-memory server settings usable.
					CardReader.ip = ip;
					CardReader.port = port;
					SocketClient.deviceId = whiteId;
					result = "授权码校验成功";
					try{
						savePref(NfcReader.context, 
								"nfc_ip", ip);
						savePref(NfcReader.context, 
								"nfc_port", port);
						savePref(NfcReader.context, 
								"nfc_deviceId", whiteId);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// 校验失败
				else{
					try{
						if(code!=null && (!"200".equals(code) || "400".equals(code))){
							savePref(NfcReader.context, 
									"nfc_ip", "");
							savePref(NfcReader.context, 
									"nfc_port", "");
							savePref(NfcReader.context, 
									"nfc_deviceId", "");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					if(result == null || "".equals(result)){
						result = "授权码校验失败，其他原因";
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				result = "授权码校验失败,异常";
			}
		}
		else{
			result = "授权码校验出现问题，请重试";
		}
		return result;
	}

	// 保存授权结果
	public static void savePref(Context context, String key, String value) {
		context.getSharedPreferences("nfc_reader", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);
		String msg = result;
		try{
			// doInBackground returns plain text, so parsing normally fails and msg stays the raw
			// result.
			JSONObject jsonObject = new JSONObject(result);
			msg = jsonObject.getString("message");
		}catch (Exception e){
			e.printStackTrace();
		}
		try{
			// The handler runs the runnable, which then sends message 999 carrying msg.
			MessageRunnable runnable = new MessageRunnable(msg);
			NfcReader.handler.post(runnable);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
