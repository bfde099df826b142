/*
 * Groups the message read-status codes as fields of one lazily created Status object, read through
 * Status.getInstance().
 */
package com.rentato.qianbaocashloan.base;

public class MsgInfoDic {

    /**
     * Message read status codes (MsgInfo.readStatus).
     */
    public static class Status {
        private static Status instance;
        public String UNREAD = "0";
        public String READED = "1";
        public String DELETE = "2";

        public static Status getInstance() {
            if (instance == null) {
                instance = new Status();
            }
            return instance;
        }
    }
}
