package com.jalrato.android.server.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of helpCenter: one page of help topics.
 */
public class HelpCenterData extends CommonResponse {

    @SerializedName("help_center")
    HelpCenterPage helpCenter;

    public HelpCenterPage getHelpCenter() {
        return helpCenter;
    }

    /**
     * One page of topics and the total count over all pages.
     */
    public static class HelpCenterPage {

        @SerializedName("help_center_list")
        List<HelpCenter> helpCenterList;

        @SerializedName("total")
        int total;

        public List<HelpCenter> getHelpCenterList() {
            return helpCenterList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One help topic.
     */
    public static class HelpCenter {

        @SerializedName("subject")
        String subject;

        @SerializedName("description")
        String description;

        public String getSubject() {
            return subject;
        }

        public String getDescription() {
            return description;
        }
    }
}
