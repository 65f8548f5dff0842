package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;
import java.util.Objects;

/**
 * Response of the CSR category call.
 */
public class CsrCategoryData extends CommonResponse {

    @SerializedName("csr_category_list")
    List<CsrCategory> csrCategoryList;

    public List<CsrCategory> getCsrCategoryList() {
        return csrCategoryList;
    }

    /**
     * A CSR category. Equal by name, so one built from a name finds its entry with List.indexOf.
     */
    public class CsrCategory {

        @SerializedName("id")
        int id;

        @SerializedName("name")
        String name;

        public CsrCategory(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CsrCategory && Objects.equals(name, ((CsrCategory) o).name);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(name);
        }
    }
}
