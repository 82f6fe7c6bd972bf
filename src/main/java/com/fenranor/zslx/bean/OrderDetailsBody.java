/*
 * Wraps the order-details response in one nested holder. The presenters unwrap it with getDetails
 * and pass null on when the body is missing, and getDetails itself returns null when details was
 * not filled.
 */
package com.fenranor.zslx.bean;

/**
 * Order details answer: {"details": {...}}.
 */
public class OrderDetailsBody {

    private DetailsBean details;

    public DetailsBean getDetails() {
        return details;
    }

    /**
     * Static, so it exists without an enclosing OrderDetailsBody instance.
     */
    public static class DetailsBean {

        /**
         * All fields are strings except tcount and set_order_status, which read 0 when absent.
         */
        private String acount;
        private int tcount;
        private String duration;
        private String rep_type_exp;
        private String notice;
        private String callus;
        private String descr;
        private String title;
        private String goods_id;
        private int set_order_status;
        private String sign_notice;

        public String getAcount() {
            return acount;
        }

        public int getTcount() {
            return tcount;
        }

        public String getDuration() {
            return duration;
        }

        public String getRep_type_exp() {
            return rep_type_exp;
        }

        public String getNotice() {
            return notice;
        }

        public String getCallus() {
            return callus;
        }

        public String getDescr() {
            return descr;
        }

        public String getTitle() {
            return title;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public int getSet_order_status() {
            return set_order_status;
        }

        public String getSign_notice() {
            return sign_notice;
        }
    }
}
