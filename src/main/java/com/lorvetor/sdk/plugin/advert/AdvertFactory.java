/*
 * Builds the ad provider object for a numeric provider code. It reads a debug flag and local app
 * id, key and ad id from a JSON extras string and passes them to the provider's four-argument
 * constructor. Provider classes are loaded by name through reflection. Unparsable input, an
 * unknown code or a caught reflection failure ends in an UndefinedAdvertImpl, so create never
 * returns null.
 */
package com.lorvetor.sdk.plugin.advert;

import android.text.TextUtils;

import com.lorvetor.sdk.plugin.advert.base.BaseAdvertImpl;
import com.lorvetor.sdk.plugin.advert.impl.UndefinedAdvertImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertFactory {
    public static BaseAdvertImpl create(String extras, int advertType){
        BaseAdvertImpl target = null;
        // Empty extras or a negative code such as AdvertType.Unknown skip parsing. Missing keys
        // read as false or empty strings; for example {"localAppId":"a"} gives debug false and an
        // empty key and ad id.
        if(!TextUtils.isEmpty(extras) && advertType >= 0){
            try{
                JSONObject dataObj = new JSONObject(extras);
                boolean adDebug = dataObj.optBoolean("adDebug");
                String adLocalAppId = dataObj.optString("localAppId");
                String adLocalAppKey = dataObj.optString("localAppKey");
                String adLocalAdId = dataObj.optString("localAdId");
                Class<?> advertImplClass = null;
                if(advertType == AdvertType.GroMore){
                    advertImplClass = Class.forName("com.lorvetor.sdk.plugin.advert.impl.GroMoreImpl");
                } else if (advertType == AdvertType.Sigmob) {
                    advertImplClass = Class.forName("com.lorvetor.sdk.plugin.advert.impl.SigmobImpl");
                } else if (advertType == AdvertType.HardCore) {
                    advertImplClass = Class.forName("com.lorvetor.sdk.plugin.advert.impl.HardCoreImpl");
                }
                if(advertImplClass == null){
                    target = new UndefinedAdvertImpl();
                } else {
                    // Each provider class must expose a public constructor taking (boolean,
                    // String, String, String) in this order; otherwise NoSuchMethodException leads
                    // to the fallback.
                    Constructor<?> advertImplConstructor = advertImplClass.getConstructor(boolean.class, String.class,String.class,String.class);
                    target = (BaseAdvertImpl) advertImplConstructor.newInstance(adDebug, adLocalAppId, adLocalAppKey, adLocalAdId);
                }
            } catch (JSONException | ClassNotFoundException | NoSuchMethodException
                    | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if(target == null){
            target = new UndefinedAdvertImpl();
        }
        return target;
    }
}
