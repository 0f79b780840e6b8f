/*
 * Decodes a raw identity-card data block into a CardInfo. parseCardData cuts fixed byte ranges
 * from the block and passes each through swapBytePairs, so that decodeText can read it as UTF-16BE
 * text. nationName then turns the decoded nation code into a name. hexToBytes is a separate helper
 * for hex strings.
 */
package app.idcard.parse;

import nfc.reader.CardInfo;

/**
 * 卡数据的解析
 * 
 *
 */
public final class CardParser {
	
	/**
	 * Turns each two hex characters into one byte, so "0A1F" gives {0x0A, 0x1F}; null or empty
	 * input returns null, and an odd length or a non-hex character throws.
	 */
	public static byte[] hexToBytes(String str) {
		if (str == null || "".equals(str))
			return null;
		
		byte[] bytes = str.getBytes();
		int len = bytes.length;
		byte[] ret = new byte[len / 2];
		for (int i = 0; i < len; i += 2)
			ret[i / 2] = (byte) Integer.parseInt(new String(bytes, i, 2), 16);
		return ret;
	}
	
	// 原地交换每两个字节的顺序，之后按 UTF-16BE 解码
	public static byte[] swapBytePairs(byte[] data) {
		byte temp = 0;
		// An even index saves its byte and takes the next one; an odd index gets the saved byte,
		// so {0x2D, 0x4E} becomes {0x4E, 0x2D}. An odd length throws when the last even index
		// reads i + 1.
		for (int i = 0; i < data.length; i++) {
			if (i % 2 == 0) {
				temp = data[i];
				data[i] = data[i + 1]; 
			} else {
				data[i] = temp;
			}
		}
		return data;
	}
	
	/**
	 * An empty charset means UTF-16BE. trim also strips NUL and space padding from fixed-width
	 * fields; if both decode attempts fail, the first error is printed and an empty string is
	 * returned.
	 */
	public static String decodeText(byte[] data, String charset) {
		if ("".equals(charset)) charset = "UTF-16BE";
		try {
			return new String(data, charset).trim();
		} catch (Exception e) {
			try {
				return new String(data, charset);
			} catch (Exception e1) {
				e.printStackTrace();
				return "";
			}
		}
	}
	
	/**
	 * Codes 1 to 56, 97 and 98 have names, and "01" parses to 1. Any other number, or unparsable
	 * text (which leaves the index at 0), returns an empty string.
	 */
	public static String nationName(String nationCode) {
		String nation = "";
		int nationIndex = 0;
		try {
			nationIndex = Integer.parseInt(nationCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (nationIndex) {
		case 1:
			nation = "汉族";break;
		case 2:
			nation = "蒙古族";break;
		case 3:
			nation = "回族";break;
		case 4:
			nation = "藏族";break;
		case 5:
			nation = "维吾尔族";break;
		case 6:
			nation = "苗族";break;
		case 7:
			nation = "彝族";break;
		case 8:
			nation = "壮族";break;
		case 9:
			nation = "布依族";break;
		case 10:
			nation = "朝鲜族";break;
		case 11:
			nation = "满族";break;
		case 12:
			nation = "侗族";break;
		case 13:
			nation = "瑶族";break;
		case 14:
			nation = "白族";break;
		case 15:
			nation = "土家族";break;
		case 16:
			nation = "哈尼族";break;
		case 17:
			nation = "哈萨克族";break;
		case 18:
			nation = "傣族";break;
		case 19:
			nation = "黎族";break;
		case 20:
			nation = "傈僳族";break;
		case 21:
			nation = "佤族";break;
		case 22:
			nation = "畲族";break;
		case 23:
			nation = "高山族";break;
		case 24:
			nation = "拉祜族";break;
		case 25:
			nation = "水族";break;
		case 26:
			nation = "东乡族";break;
		case 27:
			nation = "纳西族";break;
		case 28:
			nation = "景颇族";break;
		case 29:
			nation = "柯尔克孜族";break;
		case 30:
			nation = "土族";break;
		case 31:
			nation = "达斡尔族";break;
		case 32:
			nation = "仫佬族";break;
		case 33:
			nation = "羌族";break;
		case 34:
			nation = "布朗族";break;
		case 35:
			nation = "撒拉族";break;
		case 36:
			nation = "毛南族";break;
		case 37:
			nation = "仡佬族";break;
		case 38:
			nation = "锡伯族";break;
		case 39:
			nation = "阿昌族";break;
		case 40:
			nation = "普米族";break;
		case 41:
			nation = "塔吉克族";break;
		case 42:
			nation = "怒族";break;
		case 43:
			nation = "乌孜别克族";break;
		case 44:
			nation = "俄罗斯族";break;
		case 45:
			nation = "鄂温克族";break;
		case 46:
			nation = "德昂族";break;
		case 47:
			nation = "保安族";break;
		case 48:
			nation = "裕固族";break;
		case 49:
			nation = "京族";break;
		case 50:
			nation = "塔塔尔族";break;
		case 51:
			nation = "独龙族";break;
		case 52:
			nation = "鄂伦春族";break;
		case 53:
			nation = "赫哲族";break;
		case 54:
			nation = "门巴族";break;
		case 55:
			nation = "珞巴族";break;
		case 56:
			nation = "基诺族";break;
		case 97:
			nation = "其他";break;
		case 98:
			nation = "外国血统中国籍人士";break;
		}
		return nation;
	}
	
	/**
	 * Fields lie back to back: name 0–29, gender 30–31, nation 32–35, birth date 36–51, address
	 * 52–121, ID number 122–157, issuing organ 158–187 and validity 188–219, so card needs at
	 * least 220 bytes. Any exception returns null, never a partly filled object.
	 */
	public static CardInfo parseCardData(byte[] card) {
		CardInfo info = null;
		try {
			info = new CardInfo();
			
			byte[] data = new byte[30];
			for (int i = 0; i < 30; i++)
				data[i] = card[i];
			
			info.name = decodeText(swapBytePairs(data), "UTF-16BE");
			
			data = new byte[2];
			for (int i = 0; i < 2; i++)
				data[i] = card[i + 30];
			
			info.gender = decodeText(swapBytePairs(data), "UTF-16BE");
			// Only "1" gives 男; anything else, empty text included, gives 女.
			info.gender = info.gender.equals("1") ? "男" : "女";
			
			data = new byte[4];
			for (int i = 0; i < 4; i++)
				data[i] = card[i + 32];
			
			info.nation = CardParser.nationName(decodeText(swapBytePairs(data), "UTF-16BE"));
			
			data = new byte[16];
			// Offsets are written as a base minus 14: 50 - 14 = 36, right after the nation bytes
			// 32–35.
			for (int i = 0; i < 16; i++)
				data[i] = card[i + 50 - 14];
			
			String birth = decodeText(swapBytePairs(data), "UTF-16BE"); // yyyyMMdd
			// Slices 0–4, 4–6 and 6 onward become year, month and day; text under six characters
			// makes substring throw, and the whole result becomes null.
			info.birthday = birth.substring(0, 4) + "年" + birth.substring(4, 6) + "月" + birth.substring(6) + "日";
			
			data = new byte[70];
			for (int i = 0; i < 70; i++)
				data[i] = card[i + 66 - 14];
			
			info.address = decodeText(swapBytePairs(data), "UTF-16BE");
			
			data = new byte[36];
			for (int i = 0; i < 36; i++)
				data[i] = card[i + 136 - 14];
			
			info.idcardno = decodeText(swapBytePairs(data), "UTF-16BE");
			
			data = new byte[30];
			for (int i = 0; i < 30; i++)
				data[i] = card[i + 172 - 14];
			
			info.issuingorgan = decodeText(swapBytePairs(data), "UTF-16BE");
			
			data = new byte[16];
			for (int i = 0; i < 16; i++)
				data[i] = card[i + 202 - 14];
			
			info.validStart = decodeText(swapBytePairs(data), "UTF-16BE");
			
			data = new byte[16];
			for (int i = 0; i < 16; i++)
				data[i] = card[i + 218 - 14];
			
			info.validEnd = decodeText(swapBytePairs(data), "UTF-16BE");
			
		} catch (Exception e) {
			info = null;
		}
		return info;
	}

}
