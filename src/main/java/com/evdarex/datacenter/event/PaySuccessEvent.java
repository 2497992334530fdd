package com.evdarex.datacenter.event;

//充值成功事件
public class PaySuccessEvent {
}
