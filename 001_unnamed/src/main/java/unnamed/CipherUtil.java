/*
 * Encrypts and decrypts files, streams and strings with a symmetric cipher whose key comes from
 * hashing a password string. The static initializer must fill the shared string table first,
 * because algorithm names, charsets and messages are all looked up from it by index. The file and
 * stream entry points go through processFile to processStream, which derives the key and pushes
 * the input through the cipher in 1024-byte chunks. The open and transform methods buffer the
 * whole result in memory through processToBytesStream, and the transform methods then read it back
 * as text.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

public class CipherUtil {

	/**
	 * Length in bytes of the derived key; 16 bytes is a 128-bit key.
	 */
	public static final int KEY_SIZE = 16;

	private static final String keyAlias;
	private static final String algorithmName;
	private static final String transformation;
	private static final String transformationAlt;
	private static final String[] strings;

	static {
		// the string table is kept masked in two packed blobs
		String[] decoded = new String[18];
		// The first call returns how many slots it filled, and that count is where the second blob
		// starts writing, so both blobs fill the one 18-slot array in order.
		int count = unpack("", '\u0010', 97, decoded, 0);
		unpack("", '\\', 6, decoded, count);
		strings = decoded;
		keyAlias = strings[7];
		// transformation and transformationAlt both take entry 10, so they always hold the same
		// value.
		transformation = strings[10];
		algorithmName = strings[0];
		transformationAlt = strings[10];
	}

	// Each part is preceded by its length; every char is XOR-ed with the key and a position mask.
	private static int unpack(String packed, char firstLength, int key, String[] into, int count) {
		int packedLength = packed.length();
		char partLength = firstLength;
		// Starting at -1 lets the increment at the top of the loop land on 0 for the first part;
		// on later passes the same increment steps past the length char that comes before each
		// part.
		int position = -1;
		while (true) {
			position++;
			// For example, with firstLength 3 the first part is chars 0 to 2; position then moves
			// to 3, the char there gives the next part's length, and that part starts at 4.
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				// Each char is XOR-ed with the fixed key and with a mask that repeats every seven
				// positions, so the same char gives different output at different indexes.
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			into[count++] = new String(chars).intern();
			// The returned count is the next free slot in the array.
			if ((position += partLength) >= packedLength) {
				return count;
			}
			partLength = packed.charAt(position);
		}
	}

	private static int mask(int index) {
		// The mask cycles by index mod 7; for example index 9 gives 9 % 7 = 2 and uses the third
		// value.
		switch (index % 7) {
			case 0: return 84;
			case 1: return 36;
			case 2: return 56;
			case 3: return 45;
			case 4: return 22;
			case 5: return 114;
			default: return 8;
		}
	}

	public static String getDefaultKey(){return strings[12];}
	public static String getDefaultIv(){return strings[9];}
	
	/**
	 * Joins three table entries into one password and prints the key derived from it.
	 */
	public static void main(String[] args){
		String pass1 = strings[2];
		String pass2 = strings[6];
		String pass3 = strings[16];
		String finalString = pass1+pass2+pass3;
		try{
			SecretKeySpec key = CipherUtil.deriveKey(finalString);
			System.out.println(strings[11]+key.getEncoded().toString());
		}
		catch(Exception e){
			Log.logger.debug(Log.stackTraceOf(e));
		}		
	}


	public static SecretKeySpec deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException{

		MessageDigest digest = MessageDigest.getInstance(strings[15]);

		// Hashes the password bytes, encoded with the charset named in the table.
		byte[] baseKey = digest.digest(password.getBytes(strings[8]));

		if(baseKey.length >= CipherUtil.KEY_SIZE){        //keep only KEY_SIZE bytes:
			// Keeps the middle KEY_SIZE bytes of the digest; a 32-byte digest gives offset
			// (32-16)/2 = 8 and keeps bytes 8 to 23, and a 20-byte digest gives offset 2.
			int offset = (baseKey.length - CipherUtil.KEY_SIZE)/2; //derive middle of array
			byte[] shorted =	Arrays.copyOfRange(baseKey, offset, offset+CipherUtil.KEY_SIZE);
			return new SecretKeySpec(shorted,strings[3]);}

		// A digest shorter than KEY_SIZE is used whole.
		return new SecretKeySpec(baseKey,strings[3]);
	}

	
	public static void encryptStream(String keyString, InputStream unencrypted,OutputStream encrypted)
			throws CryptoException{
		processStream(Cipher.ENCRYPT_MODE,keyString,unencrypted,encrypted);
	}


	public static void decryptStream(String keyString, InputStream encrypted,OutputStream decrypted)
			throws CryptoException{
		processStream(Cipher.DECRYPT_MODE,keyString,encrypted,decrypted);
	}


	public static void encryptFile(String keyString, File inputFile, File outputFile)
			throws CryptoException{
		processFile(Cipher.ENCRYPT_MODE,keyString,inputFile,outputFile);
	}


	public static void decryptFile(String keyString, File inputFile, File outputFile)
			throws CryptoException{
		processFile(Cipher.DECRYPT_MODE,keyString,inputFile,outputFile);
	}


	public static InputStream openDecryptedFile(String keyString, File encryptedFile) throws CryptoException{
		// A null key falls back to the default key; the returned stream holds the whole decrypted
		// content in memory.
		if(keyString == null){keyString = CipherUtil.getDefaultKey();}
		return openProcessedFile(Cipher.DECRYPT_MODE, keyString,encryptedFile);
	}


	public static InputStream openDecryptedStream(String keyString, InputStream textStream) throws CryptoException{
		if(keyString == null){keyString = CipherUtil.getDefaultKey();}
		try {
			return processToBytesStream(Cipher.DECRYPT_MODE,keyString,textStream);
		} catch (	InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException |
				IllegalBlockSizeException |	BadPaddingException |	IOException   e  ) {
			throw new CryptoException(strings[17],e);
		}
	}


	private static void processFile(int cipherMode, String keyString, File inputFile,File outputFile)
			throws CryptoException {
		// Try-with-resources closes both files even when the cipher fails; the output file is
		// opened, and so created or truncated, before any input is read.
		try ( InputStream inputStream = new FileInputStream(inputFile);
				OutputStream outputStream = new FileOutputStream(outputFile)){
			processStream(cipherMode, keyString, inputStream, outputStream);
		}
		catch (IOException e) {throw new CryptoException(strings[5], e);}
	}


	private static void processStream(int cipherMode, String keyString,
			InputStream inputStream,OutputStream outputStream)
					throws CryptoException {
		try{
			SecretKeySpec key = deriveKey(keyString);
			// The cipher is set up with the key only; no IV is passed here.
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(cipherMode, key);

			byte[] inputBytes = new byte[1024];
			int bytesRead = 0;
			// The loop stops when read returns -1 at end of stream, and also if a read returns 0.
			while((bytesRead = inputStream.read(inputBytes)) > 0){
				outputStream.write(cipher.update(inputBytes, 0, bytesRead));
			}

			// doFinal emits the last buffered block and handles padding; without it the tail of
			// the output would be lost.
			outputStream.write(cipher.doFinal());
		}
		catch (	NoSuchPaddingException | NoSuchAlgorithmException |
				InvalidKeyException |	BadPaddingException |
				IllegalBlockSizeException | IOException   e   ) {
			throw new CryptoException(strings[1], e);
		}

	}


	private static InputStream processToBytesStream(int cipherMode, String keyString, InputStream inputStream)
			throws CryptoException,	NoSuchAlgorithmException, NoSuchPaddingException,
	InvalidKeyException,IOException,
	IllegalBlockSizeException,BadPaddingException {

		// The ByteArrayOutputStream grows as needed, so the whole result must fit in memory.
		ByteArrayOutputStream bao =	new ByteArrayOutputStream(1024); //provide initial value as this array grows
		processStream(cipherMode, keyString,inputStream,bao);
		return new ByteArrayInputStream(bao.toByteArray());

	}


	private static InputStream processQuietly(int cipherMode, String keyString, InputStream inputStream){
		try {
			return processToBytesStream(cipherMode, keyString, inputStream);
		} catch (	InvalidKeyException | NoSuchAlgorithmException	|
				NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException |
				IOException   e   ) {
			// Errors are logged and null is returned instead of thrown.
			Log.logger.error(Log.stackTraceOf(e));
			return null;
		}
	}


	private static InputStream openProcessedFile(int cipherMode, String keyString, File inputFile)
			throws CryptoException{

		InputStream inputStream = null;

		//CREATE THE OUTPUT STREAM INTO BYTES:
		try {
			inputStream = new FileInputStream(inputFile);				
			return processToBytesStream(cipherMode, keyString,inputStream);				

		} catch (	NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException |
				BadPaddingException    | IllegalBlockSizeException  | IOException   e   ) {
			throw new CryptoException(strings[4], e);
		}
	}




	public static String transformString(int cipherMode, String keyString, String inputString)
			throws CryptoException{
		return transformStringWithCharset(cipherMode, keyString, inputString, strings[13]);
	}
	


	public static String transformStringWithCharset(int cipherMode, String keyString,String inputString,	String encoding)
			throws CryptoException{
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try 
		{
			// The input string is encoded with the given charset, but the result is read back with
			// the platform default charset.
			InputStream is = processQuietly(cipherMode, keyString,IOUtils.toInputStream(inputString, encoding) );
			InputStreamReader isr = new InputStreamReader(is);
			br =  new BufferedReader(isr);			
			String line; 
			// readLine drops line terminators, so a result of "a\nb" comes back as "ab".
			while((line = br.readLine()) != null) 
			{
				sb.append(line);
			}					
		} 
		catch (IOException e1) 
		{
			// On a read error the text gathered so far is returned rather than an exception.
			Log.logger.error(strings[14]);
			Log.logger.error(Log.stackTraceOf(e1));
			Log.logger.error(e1.getMessage());
		}finally{
			if(br != null){try {br.close();} 		catch	(IOException e) {Log.logger.debug(Log.stackTraceOf(e));}}			

		}
		return sb.toString();
	}

	public static String transformFileToString(int cipherMode, String keyString, File inputFile)
			throws CryptoException{
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try 
		{
			InputStream is = openProcessedFile(cipherMode, keyString, inputFile);
			
			InputStreamReader isr = new InputStreamReader(is);
			
			br =  new BufferedReader(isr);			
			String line; 
			// As in transformStringWithCharset, line breaks are stripped as the lines are joined.
			while((line = br.readLine()) != null) 
			{
				sb.append(line);
			}					
		} 
		catch (IOException e1) 
		{
			Log.logger.debug(Log.stackTraceOf(e1));
		}finally{
			if(br != null){try {br.close();} 		catch	(IOException e) {Log.logger.debug(Log.stackTraceOf(e));}}			

		}
		// After a read error this holds whatever was read before it.
		return sb.toString();
	}

}
