/*
 * Response body of four boolean status flags. The fields are primitive booleans, so they stay
 * false unless the response sets them, which matches the sample. Each getter has the same name as
 * its field, which Java allows because fields and methods use separate namespaces.
 */
package com.priroren.bee.newui.home.bean;

import com.priroren.bee.application.http.bean.ApiResult;

public class ReceiveStatusBean extends ApiResult {

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * data : {"isHoneycomb":false,"isBeePool":false,"isTeam":false,"isSign":false}
     * code : 00000
     * msg : 成功
     */

    public DataBean data;

    public static class DataBean {
        /**
         * isHoneycomb : false
         * isBeePool : false
         * isTeam : false
         * isSign : false
         */

        public boolean isHoneycomb;
        public boolean isBeePool;
        public boolean isTeam;
        public boolean isSign;

        public boolean isBeePool() {
            return isBeePool;
        }

        public void setBeePool(boolean beePool) {
            isBeePool = beePool;
        }

        public boolean isHoneycomb() {
            return isHoneycomb;
        }

        public void setHoneycomb(boolean honeycomb) {
            isHoneycomb = honeycomb;
        }

        public boolean isTeam() {
            return isTeam;
        }

        public void setTeam(boolean team) {
            isTeam = team;
        }

        public boolean isSign() {
            return isSign;
        }

        public void setSign(boolean sign) {
            isSign = sign;
        }
    }
}
