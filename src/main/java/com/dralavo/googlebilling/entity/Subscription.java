/*
 * Serializable data holder with public fields; its constructor sets the id to an empty string and
 * the numeric fields to zero, leaving sDesc null.
 */
package com.dralavo.googlebilling.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Subscription implements Serializable {

    public String sSubId;
    public int iFreeTrial;
    public int iFee;
    public int iFeeType;
    public long  lBenefits;
    public  ArrayList<String> sDesc;

    public Subscription(){
        sSubId = "";
        iFreeTrial = 0;
        iFee = 0;
        iFeeType = 0;
        lBenefits = 0L;
    }
}
