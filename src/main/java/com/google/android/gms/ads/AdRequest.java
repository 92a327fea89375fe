/*
 * Builds an ad request whose parameters come from a builder. Every new builder starts with one
 * fixed test device id. That id is removed again when the extras for AdMobAdapter carry the flag
 * _emulatorLiveAds set to true.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.internal.ads.RequestParams;
import com.google.android.gms.internal.ads.RequestParamsBuilder;

public final class AdRequest
{
  public final RequestParams params;
  
  private AdRequest(Builder builder)
  {
    this.params = new RequestParams(builder.params);
  }
  
  public static final class Builder
  {
    public final RequestParamsBuilder params = new RequestParamsBuilder();
    
    public Builder()
    {
      this.params.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
    }
    
    public Builder addNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass, Bundle networkExtras)
    {
      this.params.addNetworkExtras(adapterClass, networkExtras);
      // The extras are added in every case. Only this adapter class, with the flag set to true,
      // removes the id.
      if ((adapterClass.equals(AdMobAdapter.class)) && (networkExtras.getBoolean("_emulatorLiveAds")))
      {
        this.params.removeTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        return this;
      }
      return this;
    }
    
    public AdRequest build()
    {
      return new AdRequest(this);
    }
  }
}
