package com.qihoo360.transfer.data.sms.model;

/**
 * State of one SIM slot.
 */
public class SimInfo {
    public int ID;
    public int SimState;
    public String SimCountryIso;
    public String SimOperator;
    public String SimOperatorName;
    public String SimSerialNumber;
    public int NetworkType;
    public String NetworkTypeName;
}
