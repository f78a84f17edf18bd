// Stand-in for the billing SDK's order description (com.xiaoao.pay.core.PayInfo): the public
// fields PayManager.onPayResult fills in and reads back.
package com.xiaoao.pay.core;

public class PayInfo {
    public String tag;
    public String message;
    public String failedMessage;
    public String cancelMessage;
    public String productCode;
    public String description;
    public int amount;
    public String itemCode;
    public String payItem;
}
