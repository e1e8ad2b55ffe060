package com.cyvinor.negativeeffect;

public class Constant {
    // A placeholder: the real ad unit id is given by the ad network's console.
    public static final String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";
}
