/*
 * Sends a map as a UTF-8 form POST and returns the response body or a short status code. When
 * appkey and appsecret are both non-empty, a sign is computed as Base64 of SHA-1 over appkey, a
 * yyyyMMddHHmmss timestamp and appsecret. The sign goes out in an authentication header with the
 * timestamp, uniqueid and devicename. The codes are "0" for a connect timeout, "1" for any other
 * exception and "2" for a non-200 status or a body under 5 characters; otherwise the body is
 * returned.
 */
package app.idcard.parse;

import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 基于Apache HttpClient的POST请求.
 * 
 *
 */
public final class HttpPoster {
	
	/**
	 * 
	 * 发送post请求
	 * 
	 * @param url
	 * @param map
	 * @return 返回响应内容或者异常代码
	 */
	public static String post(String url, Map map, String appkey, String appsecret, String devicename, String uniqueid) {
		String responseString = "";    
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String sign = "";
		DefaultHttpClient httpclient = null;
		if (!TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(appsecret)) {
			String signSource = appkey + timestamp + appsecret;
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			byte[] dataBytes = md.digest(signSource.getBytes());  
			// Chunked Base64 ends each line with CRLF; the 20-byte digest encodes to 28
			// characters, so trim only removes that trailing break.
			dataBytes = Base64.encodeBase64(dataBytes, true);
			sign = new String(dataBytes).trim();
		}
		try {
			// Used only for the log: a map printed as {a=1, b=2} appears as ?a=1&b=2.
			Log.i("net", "post : url >> " + url + "; map >> " + ("?" + map.toString()).replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
			HttpPost httpPost = new HttpPost(url);
			List nvps = new ArrayList();
			if(map.size()>0){
				Set set = map.entrySet();
				Iterator it = set.iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					nvps.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
				} 
			}
			
			HttpEntity formEntity = new UrlEncodedFormEntity(nvps, "utf-8");  
			httpPost.setEntity(formEntity); 
			httpclient = new DefaultHttpClient();  
			httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,10000);// 连接超时时间
			httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000); //读取超时 
			httpPost.addHeader("Accept", "application/json");
			
			// This header is sent even when sign is empty, as "sign=;".
			httpPost.addHeader("authentication", "appkey=" + appkey + ";sign=" + sign + ";timestamp=" + timestamp + ";uniqueid=" + uniqueid + ";devicename=" + devicename);
			HttpResponse response;
			response = httpclient.execute(httpPost);
			// Any other status leaves responseString empty, which returns "2" below.
			if (response.getStatusLine().getStatusCode() == 200) {    
				HttpEntity responseEntity = response.getEntity();    
				responseString = EntityUtils.toString(responseEntity);
			}			
		} catch (ConnectTimeoutException e ) {

			// A read timeout is not a ConnectTimeoutException, so it ends in the generic branch as
			// "1".
			return "0";
		} catch (Exception e) {
			e.printStackTrace();
			return "1";
		} finally {
			// Runs on every return path, including the early "0" and "1".
			if (httpclient != null) httpclient.getConnectionManager().shutdown();
		}
		if (responseString==null||responseString.length()< 5) {
			return "2";
		} else {
			return responseString;
		}
	}
}
