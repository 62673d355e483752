/*
 * Stand-in for the ad service's AdRequest (an ad service is not rebuilt here): the builder takes
 * the targeting calls the app makes and sends them nowhere.
 */
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
    public static final int GENDER_MALE = 1;

    public static class Builder {
        /**
         * Ignores its argument, unlike the real Builder, which records it for the request.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
