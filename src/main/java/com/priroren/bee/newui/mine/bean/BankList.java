/*
 * API response extending ApiResult whose data field carries a list of BankTypeBean entries.
 */
package com.priroren.bee.newui.mine.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.io.Serializable;
import java.util.List;

public class BankList extends ApiResult implements Serializable {

    private List<BankTypeBean> data;

    public List<BankTypeBean> getData() {
        return data;
    }

    public void setData(List<BankTypeBean> data) {
        this.data = data;
    }
}
