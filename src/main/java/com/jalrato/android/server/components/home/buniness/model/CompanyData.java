package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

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

        @SerializedName("worked")
        int worked;

        @SerializedName("city")
        Named city;

        @SerializedName("country")
        CountryName country;

        @SerializedName("industry")
        Named industry;

        @SerializedName("field")
        Named field;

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

        public Named getCity() {
            return city;
        }

        public CountryName getCountry() {
            return country;
        }

        public Named getIndustry() {
            return industry;
        }

        public Named getField() {
            return field;
        }
    }

    /**
     * A named item (city, industry, field of CSR).
     */
    public static class Named {

        @SerializedName("name")
        String name;

        public String getName() {
            return name;
        }
    }

    /**
     * A country, by name.
     */
    public static class CountryName {

        @SerializedName("country_name")
        String countryName;

        public String getCountryName() {
            return countryName;
        }
    }
}
