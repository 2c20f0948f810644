package com.zalvafen.vhealth.business.event;

/**
 * 总线消息基类
 *
 */
public class BaseEvent
{
}
