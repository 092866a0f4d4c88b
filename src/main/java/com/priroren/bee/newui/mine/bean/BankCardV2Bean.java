/*
 * Response wrapper extending ApiResult. Its data holds the default card and the list of all cards,
 * each a BankCardInfoBean, so the caller reads both from one reply.
 */
package com.priroren.bee.newui.mine.bean;

import com.priroren.bee.application.http.bean.ApiResult;

import java.io.Serializable;
import java.util.List;

public class BankCardV2Bean extends ApiResult implements Serializable {

    /**
     * data : {"defaultBankInfo":{"bankName":"中国人民银行","backgroudColor":"110-0-13","logo":"pbc","cardNumber":"0000"},"bankInfos":[{"bankName":"中国人民银行","backgroudColor":"110-0-13","logo":"pbc","cardNumber":"0000"}]}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    public static class DataBean {

        /**
         * defaultBankInfo : {"bankName":"中国人民银行","backgroudColor":"110-0-13","logo":"pbc","cardNumber":"0000"}
         * bankInfos : [{"bankName":"中国人民银行","backgroudColor":"110-0-13","logo":"pbc","cardNumber":"0000"}]
         */


        private List<BankCardInfoBean> bankInfos;

        public BankCardInfoBean getDefaultBankInfo() {
            return defaultBankInfo;
        }

        /**
         * The card must not be null. The next line calls setIs_defaul(true) on it without a check,
         * so null throws NullPointerException. Setting a card also marks that same object as the
         * default.
         */
        public void setDefaultBankInfo(BankCardInfoBean defaultBankInfo) {
            this.defaultBankInfo = defaultBankInfo;
            this.defaultBankInfo.setIs_defaul(true);
        }

        private BankCardInfoBean defaultBankInfo;

        public List<BankCardInfoBean> getBankInfos() {
            return bankInfos;
        }

        public void setBankInfos(List<BankCardInfoBean> bankInfos) {
            this.bankInfos = bankInfos;
        }
    }
}
