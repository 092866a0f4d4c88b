package com.tencent.liteav.demo.play.controller;

/* 点播controller状态协议 */
public interface InterfaceController {
}
