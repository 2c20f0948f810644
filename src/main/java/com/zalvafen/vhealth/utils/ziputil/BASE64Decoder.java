package com.zalvafen.vhealth.utils.ziputil;

import com.zalvafen.vhealth.codec.Base64Utils;

import java.io.IOException;

/**
 * Base64 decoder in the character-decoder form; line breaks and other white space are skipped.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String encoded) throws IOException {
        if (encoded == null) {
            throw new CEStreamExhausted();
        }
        byte[] data = Base64Utils.decode(encoded);
        if (data == null) {
            throw new CEFormatException("BASE64Decoder: malformed input");
        }
        return data;
    }
}
