package com.valmero.bean;

/**
 * 系统通知：与 MessageComment 同样的 id、名称、内容、日期和已读状态
 */
public class Notification extends MessageComment {
}
