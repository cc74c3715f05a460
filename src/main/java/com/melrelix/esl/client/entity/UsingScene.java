/*
 * Wraps the scene answer. body carries one display name per goods field, label1 to label18, each
 * read through its own getter.
 */
package com.melrelix.esl.client.entity;

/**
 * The scene in use: body holds the names the scene gives the goods fields label1 to label18.
 */
public class UsingScene {

    /**
     * This is null when the answer has no body, so callers check it before reading labels.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    /**
     * GoodsSearchAdapter gets this body from LanguageUtil and passes it, with each goods item, to
     * the row holder.
     */
    public static class BodyBean {

        /**
         * A label the answer leaves out stays null. labelN here names the goods field labelN.
         */
        private String label1;
        private String label2;
        private String label3;
        private String label4;
        private String label5;
        private String label6;
        private String label7;
        private String label8;
        private String label9;
        private String label10;
        private String label11;
        private String label12;
        private String label13;
        private String label14;
        private String label15;
        private String label16;
        private String label17;
        /**
         * The set ends at label18, as in PrefixBean and PreviewingBean; a new label needs its own
         * field and getter here.
         */
        private String label18;

        public String getLabel1() {
            return label1;
        }

        public String getLabel2() {
            return label2;
        }

        public String getLabel3() {
            return label3;
        }

        public String getLabel4() {
            return label4;
        }

        public String getLabel5() {
            return label5;
        }

        public String getLabel6() {
            return label6;
        }

        public String getLabel7() {
            return label7;
        }

        public String getLabel8() {
            return label8;
        }

        public String getLabel9() {
            return label9;
        }

        public String getLabel10() {
            return label10;
        }

        public String getLabel11() {
            return label11;
        }

        public String getLabel12() {
            return label12;
        }

        public String getLabel13() {
            return label13;
        }

        public String getLabel14() {
            return label14;
        }

        public String getLabel15() {
            return label15;
        }

        public String getLabel16() {
            return label16;
        }

        public String getLabel17() {
            return label17;
        }

        public String getLabel18() {
            return label18;
        }
    }
}
