package com.zalvafen.vhealth.utils.ziputil;

import java.io.IOException;

/**
 * 采用异常针对已经到达数据流的最后的情况
 */
public class CEStreamExhausted extends IOException {

}
