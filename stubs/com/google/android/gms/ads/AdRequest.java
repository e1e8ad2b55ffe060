package com.google.android.gms.ads;

/**
 * A plain stand-in for the ads SDK's request, which is not served here; it carries nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
