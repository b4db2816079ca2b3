// Stand-in for the Play Billing library's BillingFlowParams. The purchase flow never runs
// here, so the product is taken and not kept.
package com.android.billingclient.api;

public final class BillingFlowParams {

    private BillingFlowParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {}

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
