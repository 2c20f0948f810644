/*
 * Turns strings into compact text and back: compress gzips the UTF-8 bytes and Base64-encodes
 * them, and decompress undoes those steps. Both return null for null input and swallow
 * IOException, returning an empty string instead.
 */
package com.zalvafen.vhealth.utils.ziputil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 进行压缩的算法的实现类
 * 
 */
public class ZipUtil {

	private static final String CHARSET = "UTF-8";
	
	/**
	 * 对于字符串进行压缩
	 * 
	 * @param s 输入的字符串
	 * @return 压缩之后的字符串，Zip+base64编码
	 */
	public static final String compress(String s) {
		if(s == null){
			return null;
		}
		String result = "";
		GZIPOutputStream gos = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();			 
			gos = new GZIPOutputStream(out);
			gos.write(s.getBytes(CHARSET));
			// Closing finishes the gzip stream and writes its trailer, so toByteArray sees
			// complete data; the close in finally then repeats it.
			gos.close();
			result = new BASE64Encoder().encodeBuffer(out.toByteArray());
		} catch (IOException ex) {
		} finally {
			if (gos != null) {
				try {
					gos.close();
				} catch (IOException ex) {
				}
			}
		}
		return result;
	}
	
	//相反的过程是先对进行进行解码，之后再进行相应的包装就可以解码压缩的内容
	/**
	 * 对字符串的压缩进行解压缩的操作
	 * 
	 * @param s 已经经过Zip+base64的字符串
	 * @return 相应的原始字符串
	 */
	public static final String decompress(String s) {
		if(s == null){
			return null;
		}
		String result = "";
		GZIPInputStream gin = null;
		ByteArrayOutputStream out = null;
		try 
		{
			out = new ByteArrayOutputStream();
			gin = new GZIPInputStream(new ByteArrayInputStream(new BASE64Decoder().decodeBuffer(s)));
			byte[] buffer = new byte[1024];
			int offset = -1;
			// read returns how many bytes it filled, which may be fewer than 1024, so only that
			// many are copied; -1 ends the loop.
			while((offset = gin.read(buffer))!=-1)
			{
				out.write(buffer, 0, offset);
			}
			// Decoding waits until all bytes are gathered, so a multi-byte UTF-8 character split
			// across reads stays whole.
			result = out.toString(CHARSET);
		} 
		catch (IOException ex) 
		{
			return result;
		}
		finally 
		{
			if (gin != null) 
			{
				try {
					gin.close();
				} catch (IOException ex) {
				}
			}
			if(out != null)
			{
				try
				{
					out.close();
				}catch(IOException ex)
				{
					
				}
			}
		}
		return result;
	}

	public static void main(String[] args) throws IOException {
		
	}
}
