/*
 * Describes a response with an int error code and a body that wraps a list of DataBean rows, each
 * holding the screenSize, mac, demoName, result and demoData strings. BodyBean defines equality
 * and hash from its data list alone. Two bodies compare equal when both lists are null or when
 * List.equals finds their elements equal pair by pair.
 */
package com.melrelix.esl.client.entity;

import java.util.List;

public class GoodsTagLabel {

    private int errcode;
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public static class BodyBean {
        private List<DataBean> data;

        @Override
        public boolean equals(Object obj) {
            // The same instance returns true at once; instanceof rejects null and unrelated types
            // but accepts subclasses of BodyBean.
            if (this == obj) return true;
            if (!(obj instanceof BodyBean)) return false;
            BodyBean bodyBean = (BodyBean) obj;
            // Null-safe: two null lists count as equal. Otherwise List.equals compares elements in
            // order, and because DataBean keeps Object's identity equality, separate DataBean
            // instances with equal fields still differ.
            return getData() != null ? getData().equals(bodyBean.getData()) : bodyBean.getData() == null;
        }

        public List<DataBean> getData() {
            return data;
        }

        @Override
        public int hashCode() {
            // Matches equals: it returns 0 for a null list, otherwise the list hash, which is
            // built from the identity hashes of the DataBean elements.
            return getData() != null ? getData().hashCode() : 0;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * A plain row with no equals or hashCode of its own, so rows are only equal to themselves.
         */
        public static class DataBean {

            private String screenSize;
            private String mac;
            private String demoName;
            private String result;
            private String demoData;

            public String getDemoData() {
                return demoData;
            }

            public String getDemoName() {
                return demoName;
            }

            public String getMac() {
                return mac;
            }

            public String getResult() {
                return result;
            }

            public String getScreenSize() {
                return screenSize;
            }

            public void setDemoData(String demoData) {
                this.demoData = demoData;
            }

            public void setDemoName(String demoName) {
                this.demoName = demoName;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }

            public void setResult(String result) {
                this.result = result;
            }

            public void setScreenSize(String screenSize) {
                this.screenSize = screenSize;
            }
        }
    }
}
