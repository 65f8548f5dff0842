package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;

/**
 * Response of the resource guide call: one page of guide files.
 */
public class ResourceGuideData extends CommonResponse {

    @SerializedName("business_resource")
    ResourceGuidePage businessResource;

    public ResourceGuidePage getBusinessResource() {
        return businessResource;
    }

    /**
     * One page of files and the total count.
     */
    public static class ResourceGuidePage {

        @SerializedName("resource_guide_list")
        List<ResourceGuide> resourceGuideList;

        @SerializedName("total")
        int total;

        public List<ResourceGuide> getResourceGuideList() {
            return resourceGuideList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One document, shaped like a business plan: title, description (HTML) and file path.
     */
    public static class ResourceGuide extends BusinessPlanData.BusinessPlan {
    }
}
