/*
 * Data holder for a status summary made of two counters and one GroupCheckActivity, each reached
 * through a getter and a setter. GroupCheckActivity is a non-static inner class, so each instance
 * is tied to an enclosing PhyHomeStatus and is built in Java as outer.new GroupCheckActivity(). No
 * value is validated here. The counts start at 0 and the nested object at null until a setter
 * fills them.
 */
package com.zalvafen.vhealth.domain.appoint;

public class PhyHomeStatus {

    private int unreadReport;// 新报告
    private int unsignOrder;// 未签到的订单
    /**
     * Stays null until it is set, so callers must check it before reading its fields.
     */
    private GroupCheckActivity groupCheckActivity;// 体检 活动

    public GroupCheckActivity getGroupCheckActivity() {
        return groupCheckActivity;
    }

    public int getUnreadReport() {
        return unreadReport;
    }

    public int getUnsignOrder() {
        return unsignOrder;
    }

    /**
     * Accepts null, which clears the nested activity.
     */
    public void setGroupCheckActivity(GroupCheckActivity groupCheckActivity) {
        this.groupCheckActivity = groupCheckActivity;
    }

    public void setUnreadReport(int unreadReport) {
        this.unreadReport = unreadReport;
    }

    public void setUnsignOrder(int unsignOrder) {
        this.unsignOrder = unsignOrder;
    }

    /**
     * Fields are stored exactly as given: remainder and totality are not checked against each
     * other, and isValuable is a plain int with no fixed set of values here.
     */
    public class GroupCheckActivity {
        private String activityName;
        private String companyName;
        private String groupBatchId;
        private String imageUrl;
        private int isValuable;
        private String msg;
        private int remainder;
        private String reserOrderId;
        private int totality;

        public String getActivityName() {
            return activityName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getGroupBatchId() {
            return groupBatchId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getIsValuable() {
            return isValuable;
        }

        public String getMsg() {
            return msg;
        }

        public int getRemainder() {
            return remainder;
        }

        public String getReserOrderId() {
            return reserOrderId;
        }

        public int getTotality() {
            return totality;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setGroupBatchId(String groupBatchId) {
            this.groupBatchId = groupBatchId;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIsValuable(int isValuable) {
            this.isValuable = isValuable;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setRemainder(int remainder) {
            this.remainder = remainder;
        }

        public void setReserOrderId(String reserOrderId) {
            this.reserOrderId = reserOrderId;
        }

        public void setTotality(int totality) {
            this.totality = totality;
        }

        /**
         * Lists all nine fields in an order different from their declaration; a null string prints
         * as null inside the quotes, for example msg='null'.
         */
        @Override
        public String toString() {
            return "GroupCheckActivity{" +
                    "companyName='" + companyName + '\'' +
                    ", activityName='" + activityName + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", isValuable=" + isValuable +
                    ", totality=" + totality +
                    ", remainder=" + remainder +
                    ", msg='" + msg + '\'' +
                    ", groupBatchId='" + groupBatchId + '\'' +
                    ", reserOrderId='" + reserOrderId + '\'' +
                    '}';
        }
    }
}
