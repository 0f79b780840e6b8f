/*
 * Builds the device identity strings used by the licensing request. It makes a digit fingerprint
 * from Build field lengths and a readable info string of brand, model, IMEI, fingerprint and
 * Android version. It also makes an uppercase hex MD5 hash. getImei and getAndroidId wrap platform
 * lookups and return empty text on failure. getDeviceHash prefers the IMEI and falls back to
 * joining all three identifiers. Only those two lookups use the stored Context.
 */
package nfc.reader;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @ClassName: DeviceInfo
 * @Description: 设备信息
 */
public class DeviceInfo{
	/**
	 * 上下文
	 */
	public Context context;
	
	/**
	 * 构造器
	 */
	public DeviceInfo(Context context){
		this.context = context;
	}

	/**
	 * 方法：获取终端唯一标识名
	 * @return "35" + 各项Build信息长度的个位数，异常时为 ""
	 */
	public static String getDeviceFingerprint() {
	    String fingerprint = "";
	    try{
	      // Each field adds only the last decimal digit of its length, so a 7-character BRAND
	      // gives "7" and a 12-character MODEL gives "2". On success the result is "35" plus 13
	      // digits.
	      String boardLen = String.valueOf(Build.BOARD.length() % 10);
	      String brandLen = String.valueOf(Build.BRAND.length() % 10);
	      String cpuLen = String.valueOf(Build.CPU_ABI.length() %10);
	      String devLen = String.valueOf(Build.DEVICE.length() % 10);
	      String displayLen = String.valueOf(Build.DISPLAY.length() % 10);
	      String hostLen = String.valueOf(Build.HOST.length() % 10);
	      String idLen = String.valueOf(Build.ID.length() % 10);
	      String manufLen = String.valueOf(Build.MANUFACTURER.length() % 10);
	      String modelLen = String.valueOf(Build.MODEL.length() % 10);
	      String prodLen = String.valueOf(Build.PRODUCT.length() % 10);
	      String tagsLen = String.valueOf(Build.TAGS.length() % 10);
	      String typeLen = String.valueOf(Build.TYPE.length() % 10);
	      String userLen = String.valueOf(Build.USER.length() % 10);
	      fingerprint = "35" + boardLen + brandLen + cpuLen + devLen + displayLen+ hostLen + idLen + manufLen + modelLen + prodLen+ tagsLen + typeLen + userLen;
	    }
	    catch (Exception ex){
	      ex.printStackTrace();
	    }
	    return fingerprint;
	  }
	
	/**
	 * 方法：获取设备基本标识信息
	 * @return brand + "_" + model + "_" + "_imei_" + imei + "@" + fingerprint + "@" + androidId + "_" + androidVersion
	 */
	public String getDeviceInfo(){
		String info = "";
		try{
			String brand = Build.BRAND; // 手机品牌
			String model = Build.MODEL; // 手机型号
			String androidVersion = Build.VERSION.RELEASE; // Android系统版本号
			info = brand + "_";
			info += model + "_";
			// 硬件串号
			String androidId = "";
			String imei = "";
			String fingerprint = "";
			try{
				imei = getImei();
				fingerprint = getDeviceFingerprint();
				androidId = getAndroidId();
			}catch (Exception e){
				e.printStackTrace();
			}
			// Empty parts keep their separators: brand "B", model "M", no IMEI, fingerprint F and
			// version "10" give "B_M__imei_@F@_10".
			info += "_imei_" + imei + "@" + fingerprint + "@" + androidId + "_";
			info += androidVersion;
			// '=' and ';' are stripped from the whole string, including the brand, model and
			// version values.
			info = info.replace("=", "").replace(";", "");
		}catch (Exception e){
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 方法：读取androidId，但不返回其值
	 * @return ""
	 */
	public final String getAndroidId() {
	    String androidID = "";
	    try{
	      Settings.Secure.getString(context.getContentResolver(), "android_id");
	    } catch (Exception ex) {
	      ex.printStackTrace();
	    }
	    return androidID;
	}
	  
	/**
	 * 方法：获取设备唯一标识码
	 * @return String
	 */
	public String getDeviceHash(){
		//设备唯一标识码:利用imei、android_id、finger_print等相结合而得到的
	    String deviceHash;  
	    try{
	      deviceHash = getImei();
	      // An IMEI that is null, empty or contains "0000" is replaced by IMEI + fingerprint +
	      // Android ID. A null IMEI is joined as the text "null".
	      if ((deviceHash == null) || ("".equals(deviceHash)) || (deviceHash.contains("0000"))){
	    	  deviceHash = getImei() + getDeviceFingerprint() + getAndroidId();
	      }
	    }catch (Exception e){
	      deviceHash = getImei() + getDeviceFingerprint() + getAndroidId();
	    }
	    // MD5 摘要
	    MessageDigest digest = null;  
	    byte[] input = deviceHash.getBytes();  
	    try{  
	      digest = MessageDigest.getInstance("MD5") ;  
	    } catch (NoSuchAlgorithmException e) {  
	      e.printStackTrace();  
	    }  
	    digest.update(input, 0, deviceHash.length());  
	    byte[] md5 = digest.digest();  
	    String digStr = new String();  
	    // Each digest byte is masked to 0..255 and written as two hex digits, with a leading 0 for
	    // values up to 0xf, so 0x0a becomes "0a". The 16 MD5 bytes give 32 characters.
	    for (int i = 0; i < md5.length; i++) {  
	      int value = 0xff & md5[i];
	      if (value <= 0xf)  
	        digStr += "0";  
	      digStr += Integer.toHexString(value);  
	    }  
	    return digStr.toUpperCase();  
	}
	  
	/**
	 * 方法：获取Imei(设备标识码)
	 * @return String
	 */
	public final String getImei(){ 
		// 设备标识码
	  String imei = "";
	  try{
	    // "phone" is the telephony service name. Any exception here, including a permission
	    // denial, leaves imei empty.
	    TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
	    imei = tm.getDeviceId();
	  } catch (Exception e) {
	    e.printStackTrace();
	  }
	  return imei;
	}

}
