package com.zalvafen.vhealth.utils.ziputil;

import com.zalvafen.vhealth.codec.Base64Utils;

/**
 * Base64 encoder in the character-encoder form: lines of at most 76 characters.
 */
public class BASE64Encoder {

    private static final int LINE_LENGTH = 76;

    /**
     * Encodes the bytes; lines are separated by '\n', with no newline after the last one.
     */
    public String encode(byte[] data) {
        String flat = Base64Utils.encode(data == null ? new byte[0] : data);
        StringBuilder out = new StringBuilder(flat.length() + flat.length() / LINE_LENGTH + 1);
        for (int i = 0; i < flat.length(); i += LINE_LENGTH) {
            if (i > 0) {
                out.append('\n');
            }
            out.append(flat, i, Math.min(flat.length(), i + LINE_LENGTH));
        }
        return out.toString();
    }

    /**
     * Like encode, but every line, the last one too, ends with '\n'.
     */
    public String encodeBuffer(byte[] data) {
        String encoded = encode(data);
        return encoded.isEmpty() ? encoded : encoded + "\n";
    }
}
