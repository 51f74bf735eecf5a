/*
 * Keeps pending payment orders in a caller-supplied SharedPreferences file as orderId-to-productId
 * pairs. It reports new orders to the Unity GameObject named PaymentPollingManager and lists the
 * stored orders as JSON. It also wraps RSAUtils for encrypting and decrypting JSON with a public
 * key. One shared instance is reached through getInstance, and the caller must pass the same
 * preferences file to every call.
 */
package com.ixretor;

import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PaymentPollingManager
{
    private final static String TAG = "SkyNetSDKController";

    private static PaymentPollingManager _instance = new PaymentPollingManager();
    public static PaymentPollingManager getInstance()
    {
        return _instance;
    }

    public void CreateOrder(String orderId, String productId, SharedPreferences sharedPreferences)
    {
        // save orderId
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The store is cleared before the new pair is written, so after this call it holds only
        // this one order.
        editor.clear();
        editor.commit();
        editor.putString(orderId, productId);
        editor.commit();

        HashMap<String,String> result = new HashMap<String,String>();
        result.put("orderId", orderId);
        result.put("productId", productId);
        UnitySendMsg("CreateOrder", CreateJson(result));
    }

    public void DeleteOrder(String orderId, SharedPreferences sharedPreferences)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(orderId);
        editor.commit();
    }

    public String GetPreferencedOrderList(SharedPreferences sharedPreferences)
    {
        // Every stored value must be a String. Two entries give {"orderList":[{...},{...}]}, and
        // an empty store gives {"orderList":[]}.
        Map<String, ?> entities = sharedPreferences.getAll();
        Iterator<?> iterator = entities.entrySet().iterator();
        int length = entities.size();

        String result = "{";
        result += "\"orderList\":[";
        while (iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();

            result += "{\"orderId\":\"" + key + "\",\"productId\":\""+val+"\"}";
            // length counts down the remaining entries so a comma goes only between items. With 3
            // entries, commas follow the first two.
            if (--length > 0)
            {
                result += ",";
            }
        }
        result += "]}";

        return result;
    }

    public String EncryptJson(String jsonString, String publicKey) throws Exception
    {
        // encrypt with rsa
        return RSAUtils.encryptByPublicKey(jsonString, publicKey);
    }

    /**
     * Decrypting with a public key recovers only data that was encrypted with the matching private
     * key.
     */
    public String DecryptJson(String jsonString, String publicKey) throws Exception
    {
        // decrypt with rsa
        return RSAUtils.decryptByPublicKey(jsonString, publicKey);
    }

    public void UnitySendMsg(String methodName, String msg)
    {
        UnityPlayer.UnitySendMessage("PaymentPollingManager", methodName, msg);
    }


    // builds a flat JSON object from string key/value pairs
    String CreateJson(HashMap<String,String> hashMap)
    {
        Iterator<String> iterator = hashMap.keySet().iterator();

        String result = "{";
        // HashMap iteration order is unspecified, so key order in the output can differ from
        // insertion order. i only decides whether a comma precedes the pair.
        for(int i = 0; iterator.hasNext(); i++)
        {
            String dot = i == 0 ? "" : ",";

            String key = iterator.next();
            String value = hashMap.get(key);
            result = result + dot + "\"" + key + "\":\"" + value +"\"";
        }

        result = result + "}";

        return result;
    }
}
