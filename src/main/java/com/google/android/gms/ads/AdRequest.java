package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.internal.ads.bta;
import com.google.android.gms.internal.ads.btb;

public final class AdRequest
{
  public final bta a;
  
  private AdRequest(Builder paramBuilder)
  {
    this.a = new bta(paramBuilder.a);
  }
  
  public static final class Builder
  {
    public final btb a = new btb();
    
    public Builder()
    {
      this.a.a("B3EEABB8EE11C2BE770B684D95219ECB");
    }
    
    public Builder a(Class<? extends MediationAdapter> paramClass, Bundle paramBundle)
    {
      this.a.a(paramClass, paramBundle);
      // Only the AdMobAdapter class reads "_emulatorLiveAds" from the bundle. For any other
      // adapter class the bundle is passed on and never read here.
      if ((paramClass.equals(AdMobAdapter.class)) && (paramBundle.getBoolean("_emulatorLiveAds")))
      {
        this.a.b("B3EEABB8EE11C2BE770B684D95219ECB");
        return this;
      }
      return this;
    }
    
    /**
     * Each call builds a new AdRequest from the builder's state at that moment.
     */
    public AdRequest a()
    {
      return new AdRequest(this);
    }
  }
}
