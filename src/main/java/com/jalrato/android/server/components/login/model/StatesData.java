package com.jalrato.android.server.components.login.model;

import com.google.gson.annotations.SerializedName;
import com.jalrato.android.server.common.model.CommonResponse;

import java.util.List;
import java.util.Objects;

/**
 * Response of getStates: the states of one country.
 */
public class StatesData extends CommonResponse {

    @SerializedName("state_list")
    List<State> stateList;

    public List<State> getStateList() {
        return stateList;
    }

    /**
     * A state; equal to another state of the same name, so a name-only probe finds it by indexOf.
     */
    public class State {

        @SerializedName("id")
        int id;

        @SerializedName("state_name")
        String stateName;

        public State(String stateName) {
            this.stateName = stateName;
        }

        public int getId() {
            return id;
        }

        public String getStateName() {
            return stateName;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof State && Objects.equals(stateName, ((State) o).stateName);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(stateName);
        }
    }
}
