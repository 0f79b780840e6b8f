/*
 * Entry point for reading cards. The constructor stores context, handler and credentials in
 * statics shared with AuthTask and CardReader, creates the CardReader and starts the licensing
 * check. Because these are statics, the latest construction overwrites earlier ones. readCard
 * polls the reader for a hex frame and starts a ReportTask once a frame of at least 2602
 * characters arrives. decodeFrame turns such a frame into CardInfo.
 */
package nfc.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import app.idcard.parse.CardParser;
import app.idcard.task.CardReader;
import app.idcard.task.ReportTask;

public class NfcReader {
	
	public String storagePath = Environment.getExternalStorageDirectory().getPath();
	public String cachePath = storagePath + "/mobilereader";
	public static Context context;
	public static CardReader reader;
	public static Handler handler;
	public static String appKey = "";
	public static String appSecret = "";
	
	public CardInfo decodeFrame(String hexString){
		CardInfo cardInfo = null;
		if(hexString.length() >= 2602){
			byte[] buffer = CardParser.hexToBytes(hexString);
			try{
				// The length is read as a big-endian 16-bit value from bytes 15 and 16, and the
				// content starts at byte 19. A length that runs past the buffer throws, leaving
				// the result null.
				int len = ((buffer[15] & 0xFF) << 8) | (buffer[16] & 0xFF);
				byte[] content = new byte[len];
	        	for (int i = 0; i < content.length; i++) {
	        		content[i] = buffer[i + 19];
	        	}	
	        	cardInfo = CardParser.parseCardData(content);
			}catch(Exception e){}
		}
		return cardInfo;
	}
	
	
	
	public String readCard(Intent intent) {
		String result = "";
		// CardReader reads the credentials from its own statics, so they are copied on every read.
		CardReader.appKey = NfcReader.appKey;
		CardReader.appSecret = NfcReader.appSecret;
		String hexFrame = "";
		try{
			CardReader.retryCount = 0;
			reader.state = 1;
			hexFrame = reader.SearchCard(intent);
			// up to 6 more attempts until a full frame has been read
			for(int i = 0; i < 6; i++){
				// retryCount is reset before the first call and incremented before each check, so
				// it is 1 when the first search already returns a full frame. At most 7 searches
				// run, 150 ms apart.
				CardReader.retryCount++;
				if(hexFrame != null && hexFrame.length() >= 2602){
					break;
				}
				try{
					Thread.sleep(150L);
				}catch(Exception e){
					e.printStackTrace();
				}
				hexFrame = reader.SearchCard(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if(hexFrame != null){
			result = hexFrame;
		}
		try{
			// A short or empty result is still returned, but only full-length frames are reported.
			if(result.length() >= 2602){
				new ReportTask(reader).execute(new Void[0]);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 构造器，并启动授权校验
	 */
	public NfcReader(Context context, Handler handler, String appKey,
			String appSecret, boolean debug) {
		NfcReader.context = context;
		NfcReader.appKey = appKey;
		NfcReader.appSecret = appSecret;
		NfcReader.reader = new CardReader(handler, context,debug);
		NfcReader.handler = handler;
		// The check runs asynchronously, so readCard may run before CardReader.ip and port are
		// filled in.
		new AuthTask(this).execute(new Void[0]);
	}
}
