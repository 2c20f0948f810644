/*
 * IOException subtype carrying a message, used to report input whose format is invalid.
 */
package com.zalvafen.vhealth.utils.ziputil;

import java.io.IOException;

/**
 * 采用异常针对不合法的数据格式进行处理
 */
public class CEFormatException extends IOException {

	public CEFormatException(String msg) {
		super(msg);
	}

}
