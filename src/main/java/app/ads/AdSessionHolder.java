/*
 * Holds one session configuration, fixed at construction; the field is final and may be null.
 */
package app.ads;

import app.session.AdSessionConfiguration;

public final class AdSessionHolder {
    public final AdSessionConfiguration configuration;

    public AdSessionHolder(AdSessionConfiguration adSessionConfiguration) {
        this.configuration = adSessionConfiguration;
    }
}
