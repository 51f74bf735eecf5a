package com.ms.sdk.plugin.channel.product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product the game pays for, from its "productResponseList" param: a JSON array of products,
 * each with an "amount" (its price); the first one is the product paid for.
 */
public class ProductResponse {
    private final String amount;

    private ProductResponse(JSONObject product) throws JSONException {
        amount = product.getString("amount");
    }

    public static ProductResponse createFromString(String json) throws JSONException {
        return new ProductResponse(new JSONArray(json).getJSONObject(0));
    }

    public String getAmount() {
        return amount;
    }
}
