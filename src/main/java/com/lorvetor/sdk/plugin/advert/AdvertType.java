/*
 * Provider codes for AdvertFactory.create; the negative Unknown makes it return the fallback.
 */
package com.lorvetor.sdk.plugin.advert;

public interface AdvertType {
    public static final int Unknown = -1;
    public static final int GroMore = 0;
    public static final int Sigmob = 1;
    public static final int HardCore = 2;
}
