/*
 * Gson maps the company list JSON onto a CompanyPage holding one page of Company rows. It maps
 * each row's nested city, country, industry and field objects onto Group or CountryData.Country.
 * The same classes serve every call that returns this shape. Absent keys leave object fields null
 * and number fields 0, and the getters return what Gson stored, with no copies or defaults.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.common.model.Group;
import com.jalrato.android.server.components.login.model.CountryData;

import java.util.List;

/**
 * Response of the company list calls (registered, search, placed work, internships, campus
 * recruitment, CSR support): one page of companies.
 */
public class CompanyData extends CommonResponse {

    @SerializedName("companies")
    CompanyPage companies;

    public CompanyPage getCompanies() {
        return companies;
    }

    /**
     * One page of companies and the total count.
     */
    public static class CompanyPage {

        @SerializedName("company_list")
        List<Company> companyList;

        /**
         * Counts companies across all pages, while companyList holds only the current page.
         */
        @SerializedName("total")
        int total;

        public List<Company> getCompanyList() {
            return companyList;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * One company row. worked is 1 when the user worked there.
     */
    public static class Company {

        /**
         * The Java field can be renamed freely, but the SerializedName string must match the JSON
         * key exactly, or the field stays null.
         */
        @SerializedName("slug")
        String slug;

        @SerializedName("name")
        String name;

        @SerializedName("company_name")
        String companyName;

        @SerializedName("alternate_name")
        String alternateName;

        @SerializedName("image")
        String image;

        @SerializedName("views")
        int views;

        /**
         * A missing worked key reads as 0, the same as an explicit 0.
         */
        @SerializedName("worked")
        int worked;

        /**
         * city, industry and field share the Group type, so only the JSON key tells them apart.
         */
        @SerializedName("city")
        Group city;

        @SerializedName("country")
        CountryData.Country country;

        @SerializedName("industry")
        Group industry;

        @SerializedName("field")
        Group field;

        public String getSlug() {
            return slug;
        }

        public String getName() {
            return name;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getAlternateName() {
            return alternateName;
        }

        public String getImage() {
            return image;
        }

        public int getViews() {
            return views;
        }

        public int getWorked() {
            return worked;
        }

        public Group getCity() {
            return city;
        }

        public CountryData.Country getCountry() {
            return country;
        }

        public Group getIndustry() {
            return industry;
        }

        public Group getField() {
            return field;
        }
    }
}
