/*
 * Gson maps the Konnect profile response onto a ConnectUser and an InterestName of labels that
 * sits beside it. The ConnectUser carries the nested current_professional, looking_for,
 * interest_list and way_to_meet objects. ConnectUser and Professional implement Serializable, so
 * the profile can be written with Java serialization. Absent keys leave objects and lists null and
 * the id 0.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the Konnect profile call: the user's Konnect profile and the interest labels.
 */
public class KonnectProfileData extends CommonResponse {

    /**
     * Null when the response carries no konnect_user object, so check it before calling the nested
     * getters.
     */
    @SerializedName("konnect_user")
    ConnectUser konnectUser;

    /**
     * Sits beside konnectUser rather than inside it, so the labels are read from this response,
     * not from ConnectUser.
     */
    @SerializedName("interest_name")
    InterestName interestName;

    public ConnectUser getKonnectUser() {
        return konnectUser;
    }

    public InterestName getInterestName() {
        return interestName;
    }

    /**
     * A Konnect user profile; also the current user of ExploreKonnectData. Serializable because
     * ExploreKonnectData is passed in a Bundle.
     */
    public static class ConnectUser implements Serializable {

        @SerializedName("id")
        long id;

        @SerializedName("first_name")
        String firstName;

        @SerializedName("middle_name")
        String middleName;

        @SerializedName("last_name")
        String lastName;

        @SerializedName("avatar")
        String avatar;

        /**
         * For Java serialization, every non-null nested object here, including LookingFor,
         * WayToMeet and each Interest, must itself be Serializable when written, or writing throws
         * NotSerializableException.
         */
        @SerializedName("current_professional")
        Professional currentProfessional;

        @SerializedName("looking_for")
        LookingFor lookingFor;

        /**
         * Each entry is an Interest wrapping a Group; the getter returns the stored list itself,
         * so changes made through it alter this profile.
         */
        @SerializedName("interest_list")
        List<Interest> interestList;

        @SerializedName("way_to_meet")
        WayToMeet wayToMeet;

        public long getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getAvatar() {
            return avatar;
        }

        public Professional getCurrentProfessional() {
            return currentProfessional;
        }

        public LookingFor getLookingFor() {
            return lookingFor;
        }

        public List<Interest> getInterestList() {
            return interestList;
        }

        public WayToMeet getWayToMeet() {
            return wayToMeet;
        }
    }

    /**
     * Current job of a Konnect user.
     */
    public static class Professional implements Serializable {

        @SerializedName("designation")
        String designation;

        @SerializedName("organization_name")
        String organizationName;

        public String getDesignation() {
            return designation;
        }

        public String getOrganizationName() {
            return organizationName;
        }
    }
}
