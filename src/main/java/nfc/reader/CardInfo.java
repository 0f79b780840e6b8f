/*
 * Plain holder of an identity card's fields as strings: personal details, card number, issuing
 * organ and validity dates.
 */
package nfc.reader;

/**
 * 身份证信息：CardParser 写入，读卡界面读取
 */
public class CardInfo {
	public String name;
	public String gender;
	public String nation;
	public String birthday;
	public String address;
	public String idcardno;
	public String issuingorgan;
	public String validStart;
	public String validEnd;
}
