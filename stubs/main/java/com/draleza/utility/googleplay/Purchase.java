// Stand-in for the Google Play billing helper classes (Purchase), for runs and tests here; it
// answers unpaid unless test code replaces the store. Not Google's code.
package com.draleza.utility.googleplay;

/** One bought item as the store reports it. Only a store (test code in this package) makes one. */
public class Purchase {
    private final String itemType;
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String token;
    private final String signature;
    private final boolean autoRenewing;

    /**
     * In this stub a purchase is built straight from its fields, and autoRenewing defaults to
     * false; the billing helper library's Purchase instead parses these values from the store's
     * JSON purchase data plus its signature.
     */
    Purchase(String itemType, String orderId, String packageName, String sku, long purchaseTime,
             int purchaseState, String developerPayload, String token, String signature) {
        this(itemType, orderId, packageName, sku, purchaseTime, purchaseState, developerPayload, token,
                signature, false);
    }

    Purchase(String itemType, String orderId, String packageName, String sku, long purchaseTime,
             int purchaseState, String developerPayload, String token, String signature,
             boolean autoRenewing) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
        this.token = token;
        this.signature = signature;
        this.autoRenewing = autoRenewing;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + ", sku " + sku + ", order " + orderId + ", state " + purchaseState + ")";
    }
}
