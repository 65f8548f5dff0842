package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the business plan call: one page of business plan files.
 */
public class BusinessPlanData extends CommonResponse {

    @SerializedName("business_plan")
    BusinessPlanPage businessPlan;

    public BusinessPlanPage getBusinessPlan() {
        return businessPlan;
    }

    /**
     * One page of files and the total count.
     */
    public static class BusinessPlanPage {

        @SerializedName("business_plan_list")
        List<BusinessPlan> businessPlanList;

        @SerializedName("total")
        int total;

        public List<BusinessPlan> getBusinessPlanList() {
            return businessPlanList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One document: title, description (HTML) and file path.
     */
    public static class BusinessPlan {

        @SerializedName("title")
        String title;

        @SerializedName("description")
        String description;

        @SerializedName("file")
        String file;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getFile() {
            return file;
        }
    }
}
