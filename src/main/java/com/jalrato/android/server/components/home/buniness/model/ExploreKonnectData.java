package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.io.Serializable;

/**
 * Response of the explore Konnect call: one user's profile and the slugs of the previous and next
 * users. Serializable: passed to MyProfileFragment in a Bundle.
 */
public class ExploreKonnectData extends CommonResponse implements Serializable {

    @SerializedName("current_user")
    KonnectProfileData.ConnectUser currentUser;

    @SerializedName("interest_name")
    InterestName interestName;

    @SerializedName("pre_user")
    UserSlug preUser;

    @SerializedName("next_user")
    UserSlug nextUser;

    public KonnectProfileData.ConnectUser getCurrentUser() {
        return currentUser;
    }

    public InterestName getInterestName() {
        return interestName;
    }

    public UserSlug getPreUser() {
        return preUser;
    }

    public UserSlug getNextUser() {
        return nextUser;
    }

    /**
     * Reference to a neighbouring user by slug.
     */
    public static class UserSlug implements Serializable {

        @SerializedName("slug")
        String slug;

        public String getSlug() {
            return slug;
        }
    }
}
