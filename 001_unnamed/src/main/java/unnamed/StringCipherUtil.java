package unnamed;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class StringCipherUtil {

	private static final String[] strings;

	static {
		// the string table is kept masked in two packed blobs
		String[] decoded = new String[7];
		int count = unpack("", '\u0005', 29, decoded, 0);
		unpack("", '\u0003', 61, decoded, count);
		strings = decoded;
	}

	// Each part is preceded by its length; every char is XOR-ed with the key and a position mask.
	private static int unpack(String packed, char firstLength, int key, String[] into, int count) {
		int packedLength = packed.length();
		char partLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			into[count++] = new String(chars).intern();
			if ((position += partLength) >= packedLength) {
				return count;
			}
			partLength = packed.charAt(position);
		}
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0: return 71;
			case 1: return 43;
			case 2: return 98;
			case 3: return 44;
			case 4: return 96;
			case 5: return 123;
			default: return 86;
		}
	}

	public static void main(String[] args){
		String toEncrypt = strings[4];
		String myKey = CipherUtil.getDefaultKey();
		try {
			System.out.println(myKey.getBytes(strings[3]).length*8);
		} catch (UnsupportedEncodingException e) {
			Log.logger.debug(Log.stackTraceOf(e));
		}

		String encryptedData = encrypt(null, null, toEncrypt);

		String decData = decrypt(null, null, encryptedData);

		System.out.println(decData);
	}


	public static String encrypt(String key, String initVector, String value) {

		try {	
			if(key == null){key = CipherUtil.getDefaultKey();}

			if(initVector == null){initVector = CipherUtil.getDefaultIv();}
			IvParameterSpec iv;
			iv = new IvParameterSpec(initVector.getBytes(strings[3]));

			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(strings[3]), strings[2]);

			Cipher cipher = Cipher.getInstance(strings[6]);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

			byte[] encrypted = cipher.doFinal(value.getBytes());

			return Base64.encodeBase64String(encrypted);

		} catch (Exception e) {
			Log.logger.debug(Log.stackTraceOf(e));
		}
		return null;
	}

	public static String decrypt(String key, String initVector, String encrypted) {

		try {
			if(key == null){key = CipherUtil.getDefaultKey();}

			if(initVector == null){initVector = CipherUtil.getDefaultIv();}
			IvParameterSpec iv;
			iv = new IvParameterSpec(initVector.getBytes(strings[0]));

			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(strings[3]), strings[5]);

			Cipher cipher = Cipher.getInstance(strings[1]);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

			byte[] original = cipher.doFinal(Base64.decodeBase64(encrypted));

			return new String(original);
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTraceOf(ex));
		}

		return null;
	}

}
