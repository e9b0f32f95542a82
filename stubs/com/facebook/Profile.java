package com.facebook;

/** Stand-in for Facebook's Profile: setCurrentProfile sets the current profile. */
public class Profile {
    public static Profile current;

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
