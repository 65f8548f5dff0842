/*
 * Carries the third Konnect registration step: a total and one String per meeting option, from
 * after_work and weekends to coffee, calls, lunch and dinner. Gson serialises each field under its
 * annotated key. With setters only, the object is filled by the caller and sent, and the setters'
 * order has no effect on the JSON.
 */
package com.jalrato.android.server.components.home.buniness.model;

import com.google.gson.annotations.SerializedName;

public class KonnectStep3Request {

    @SerializedName("total")
    String total;

    @SerializedName("after_work")
    String afterWork;

    @SerializedName("weekends")
    String weekends;

    @SerializedName("coffee")
    String coffee;

    @SerializedName("video_call")
    String videoCall;

    @SerializedName("voice_call")
    String voiceCall;

    @SerializedName("lunch")
    String lunch;

    @SerializedName("dinner")
    String dinner;

    public void setTotal(String total) {
        this.total = total;
    }

    public void setAfterWork(String afterWork) {
        this.afterWork = afterWork;
    }

    public void setCoffee(String coffee) {
        this.coffee = coffee;
    }

    public void setDinner(String dinner) {
        this.dinner = dinner;
    }

    public void setLunch(String lunch) {
        this.lunch = lunch;
    }

    public void setVideoCall(String videoCall) {
        this.videoCall = videoCall;
    }

    public void setVoiceCall(String voiceCall) {
        this.voiceCall = voiceCall;
    }

    public void setWeekends(String weekends) {
        this.weekends = weekends;
    }
}
