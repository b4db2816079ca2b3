// Stand-in for the Play Billing library's SkuDetails. Without a store there is no catalogue:
// a product is known only by the id it was asked for, which serves as its description too,
// and it has no price (an empty string).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return sku;
    }

    public String getPrice() {
        return "";
    }
}
