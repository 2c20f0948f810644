package com.zalvafen.vhealth.business.event.basic;

import com.zalvafen.vhealth.business.event.BaseEvent;

/**
 * 无参数的事件
 *
 *
 */
public class DefaultEvent extends BaseEvent
{
}
