package com.priroren.bee.newui.mine.bean;

import java.io.Serializable;

/**
 * Element of BankList's data. No code reads a bank type's fields, so it declares none; Gson
 * skips the unknown keys.
 */
public class BankTypeBean implements Serializable {
}
